package com.syvitia.sdk.error.utils;

import com.syvitia.sdk.error.IGGException;

public class IGGExceptionUtils {
    /**
     * An exception with code and situation whose underlying exception carries the base code.
     */
    public static IGGException instantiatedIGGException(String code, String situation, int baseCode) {
        // E.g. ("120101", "", 5001) gives code 120101 over an underlying 5001.
        return IGGException.exception(code, situation).underlyingException(IGGException.exception(String.valueOf(baseCode)));
    }
}
