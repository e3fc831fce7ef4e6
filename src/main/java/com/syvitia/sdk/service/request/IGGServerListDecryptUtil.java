package com.syvitia.sdk.service.request;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Opens the payload of the config servers' replies, which carry the config's metadata as Base64
 * text of its UTF-8 JSON.
 */
public class IGGServerListDecryptUtil {
    public String decrypt(Context context, String data) {
        // Only basic Base64 is accepted: line breaks or URL-safe characters throw
        // IllegalArgumentException.
        return new String(java.util.Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
    }
}
