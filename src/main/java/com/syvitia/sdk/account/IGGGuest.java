/*
 * Base guest user with a plain settable identifier whose readable form is the identifier itself;
 * subclasses override these methods to derive it.
 */
package com.syvitia.sdk.account;

/**
 * 游客用户。
 */
public class IGGGuest {

    public static final String TAG = "IGGGuest";

    protected String identifier;

 
    public String getReadableIdentifier() {
        return identifier;
    }


    public String getIdentifier() throws Exception {
        return identifier;
    }

   
    public void setIdentifier(String identifier) throws Exception {
        this.identifier = identifier;
    }
}
