package com.syvitia.android.core.model;

/**
 * A link prefix the browser opens without asking.
 */
public class WhiteUrlList {
    /**
     * Gson reads and writes this under the name url.
     */
    public String url;
}
