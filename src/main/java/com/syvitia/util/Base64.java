package com.syvitia.util;

/**
 * Standard Base64 (RFC 4648) on byte arrays.
 */
public class Base64 {
    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    /**
     * Input that is not valid Base64 throws IllegalArgumentException. Line breaks are neither
     * added nor accepted.
     */
    public static byte[] decode(byte[] data) {
        return java.util.Base64.getDecoder().decode(data);
    }
}
