/* Stand-in for Google Play services' ConnectionResult: the availability code that means "usable". */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
