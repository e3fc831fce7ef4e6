/*
 * Provides null-tolerant unboxing, lenient parsing of any object into a number, and small
 * comparison and bit-mask helpers. Each is a standalone static method, and the parsers return a
 * fixed fallback instead of throwing.
 */
package com.syvitia.android.util;

import java.io.UnsupportedEncodingException;

public class TypeUtil {

    public static int getInt( Integer n){
        if ( n != null)
            return n;

        return 0;
    }

    /**
     * Every element must be non-null, because unboxing a null Integer throws NullPointerException.
     */
    public static int[] getIntArray( Integer[] pData){
        final int nSize = pData.length;
        int[] nRet = new int[nSize];
        for( int i = 0;i < nSize;i++)
            nRet[i] = pData[i];
        return nRet;
    }

    public static boolean isBool( Boolean v){
        if ( v != null)
            return v;

        return false;
    }

    /**
     * The argument goes through String.valueOf, so null becomes "null", fails to parse and yields
     * 0.0f.
     */
    public static float parseFloat(Object pStr) {
        float v = 0.0f;
        try {
            String text = String.valueOf(pStr);
            v = Float.valueOf(text);
        } catch (Exception e) {
        }
        return v;
    }

    /**
     * Falls back to -1, so a real -1 and an unparseable value look the same; both "12.5" and null
     * give -1.
     */
    public static int parseInt(Object pStr) {
        int v = -1;
        try {
            String text = String.valueOf(pStr);
            v = Integer.valueOf(text);
        } catch (Exception e) {
        }
        return v;
    }

    public static long parseLong(Object pStr) {
        long v = -1;
        try {
            String text = String.valueOf(pStr);
            v = Long.valueOf(text);
        } catch (Exception e) {
        }
        return v;
    }

    public static String parseString(byte[] buf, String encoding) {
        String str;

        if ( buf == null)
            return null;

        try {
            str = new String(buf, "Utf-8");
        } catch (UnsupportedEncodingException e) {
            str = encoding;
        }

        return str;
    }

    /**
     * Returns exactly -1, 0 or 1, never the raw difference.
     */
    public static int compare(int v1, int v2) {
        if (v1 < v2) {
            return -1;
        } else if (v1 == v2) {
            return 0;
        } else {
            return 1;
        }
    }

    public static int compare(long v1, long v2) {
        if (v1 < v2) {
            return -1;
        } else if (v1 == v2) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * True if any bit of mask is set in value.
     */
    public static boolean isBitEnabled(long value, long mask) {
        if ((value & mask) != 0)
            return true;
        else
            return false;
    }

    /**
     * Value 0b1010 with mask 0b0011 gives 0b1011 when enabled and 0b1000 when disabled.
     */
    public static long setBitVal(long value, long mask, boolean enabled) {
        if (enabled) {
            return value | mask;
        } else {
            return value & (~mask);
        }
    }
}
