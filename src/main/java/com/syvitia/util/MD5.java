package com.syvitia.util;

import com.syvitia.android.util.WeGamersUtil;

/**
 * MD5 digests as upper-case hex text.
 */
public class MD5 {
    public String getMD5ofStr(String text) {
        // This is upper-cased here; callers needing lower case, such as the request sign, lower it
        // again.
        return WeGamersUtil.getMD5OfString(text).toUpperCase();
    }
}
