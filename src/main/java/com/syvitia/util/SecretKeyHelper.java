package com.syvitia.util;

/**
 * Derives the translate API's signing key from the game's secret key: the lower-case hex MD5 of
 * the secret key (of "" when it is null).
 */
public class SecretKeyHelper {
    public String mix(String secretKey) {
        // mix(null) and mix("") give the same key.
        return new MD5().getMD5ofStr(secretKey == null ? "" : secretKey).toLowerCase();
    }
}
