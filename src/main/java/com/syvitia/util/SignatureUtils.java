/*
 * Computes keyed MD5 signatures through the platform's Mac provider.
 */
package com.syvitia.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signatures.
 */
public class SignatureUtils {
    /**
     * HMAC-MD5 of data (UTF-8) with key (UTF-8), as lower-case hex text.
     */
    public static String hamcMD5(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            // BigInteger with sign 1 reads the 16 digest bytes as unsigned, and %032x pads with
            // leading zeros. A digest starting with byte 0x0a therefore prints as "0a…", not "a…".
            return String.format("%032x", new BigInteger(1, mac.doFinal(data.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            // Checked provider errors are rethrown unchecked, so callers need no handler.
            throw new IllegalStateException(e);
        }
    }
}
