/*
 * Integer codes for five skins, numbered 0 to 4 without gaps.
 */
package com.syvitia.android.util;

public interface SkinType {

    public static final int SKIN_WEGAMERS = 0;
    public static final int SKIN_VIOLET = 1;
    public static final int SKIN_DARK = 2;
    public static final int SKIN_LM = 3;
    public static final int SKIN_CC_COL2 = 4;
}
