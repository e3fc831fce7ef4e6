package com.syvitia.sdk.account.iggpassport.bean;

/**
 * How the passport sign-in is shown: in the browser.
 */
public enum IGGPassportLoginBehavior {
    /**
     * The only constant; setLoginBehavior ignores whatever is passed.
     */
    IGGPassportLoginBehaviorBrowser
}
