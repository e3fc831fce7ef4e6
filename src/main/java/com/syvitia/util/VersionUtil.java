/*
 * Reports the SDK version from a fixed constant.
 */
package com.syvitia.util;

public class VersionUtil {
    private static final String IGG_SDK_VERSION = "3.0.0";

    public static String getIGGSDKVersion() {
        return IGG_SDK_VERSION;
    }
}
