/*
 * Stand-in for Google Play services' API failure: why a call (here, a sign-in) failed.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
