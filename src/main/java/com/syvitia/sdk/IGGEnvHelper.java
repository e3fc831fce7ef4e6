/*
 * Picks service base URLs by a process-wide environment code and builds passport entry, auditing
 * and result URLs from them. switchEnv sets the static currentEnv, and every EnvUrls.getURL call
 * reads it, so each later call follows the latest setting.
 */
package com.syvitia.sdk;

/**
 * 模块环境插换，拼接各种URL,接口名称
 */
public final class IGGEnvHelper {
    private static final String authEntryFormat = "embed/entry?scenario=%s&timezone=%s";
    private static final String authEntryAuditingFormat = "embed/entry?scenario=%s&timezone=%s&for_audting=%d";
    private static final String resultPath = "embed/result";

    private static final EnvUrls passportUrls = new EnvUrls("http://accounts-dev.example/", "https://accounts.example/", "https://accounts.example/");
    private static final EnvUrls httpsStandbyUrls = new EnvUrls("https://standby-cgi.example", "https://standby-cgi.example", "https://standby-cgi.example");
    private static final EnvUrls httpStandbyUrls = new EnvUrls("http://standby-cgi.example", "http://standby-cgi.example", "http://standby-cgi.example");

    public static class EnvUrls {
        String developUrl;
        String testUrl;
        String productUrl;
        public EnvUrls(String developUrl, String testUrl, String productUrl) {
            this.developUrl = developUrl;
            this.testUrl = testUrl;
            this.productUrl = productUrl;
        }

        public String getURL() {
            // Any code other than 0, 1 or 2 falls through to the production URL.
            if (IGGEnvHelper.currentEnv == IGGEnvHelper.ENV_PRODUCT) {
                return productUrl;
            } else if (IGGEnvHelper.currentEnv == IGGEnvHelper.ENV_DEV) {
                return developUrl;
            } else if (IGGEnvHelper.currentEnv == IGGEnvHelper.ENV_TEST) {
                return testUrl;
            }
            return productUrl;
        }
    }

    public static final int ENV_PRODUCT = 0, ENV_DEV = 1, ENV_TEST = 2;

    /**
     * Starts at 0, which is ENV_PRODUCT, until switchEnv is called.
     */
    private static int currentEnv;

    public static void switchEnv(int env) {
        currentEnv = env;
    }

    public static String getIGGPassportHost() {
        return passportUrls.getURL();
    }

    public static String getIGGPassportAuthURL() {
        // The passport host ends with a slash in every environment, so the path is appended as is.
        // The result still holds two %s placeholders, for scenario and timezone, for String.format
        // to fill.
        return getIGGPassportHost() + authEntryFormat;
    }

    public static String getIGGPassportAuthURLWtihAudting() {
        // Adds a %d placeholder for the for_audting value after scenario and timezone.
        return getIGGPassportHost() + authEntryAuditingFormat;
    }

    public static String getIGGPassportResultURL() {
        return getIGGPassportHost() + resultPath;
    }

    /**
     * Unlike the passport host, the standby URLs carry no trailing slash.
     */
    public static String getHTTPSStandbyCGIURL() {
        return httpsStandbyUrls.getURL();
    }

    public static String getHTTPStandbyCGIURL() {
        return httpStandbyUrls.getURL();
    }

}
