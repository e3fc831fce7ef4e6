/*
 * Groups four string status codes as constants for real-name verification.
 */
package com.syvitia.sdk.realname.status;

public interface StatusCodes {
    String CODE_290101 = "290101";
    String CODE_290102 = "290102";
    String CODE_290103 = "290103";
    String CODE_290104 = "290104";
}
