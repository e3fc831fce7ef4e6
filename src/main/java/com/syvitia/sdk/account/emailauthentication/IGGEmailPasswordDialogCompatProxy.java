package com.syvitia.sdk.account.emailauthentication;

/**
 * Supplies the values of the password pages' URL parameters.
 */
public interface IGGEmailPasswordDialogCompatProxy {
    String getGameId();

    String getAccessKey();

    String getLang();
}
