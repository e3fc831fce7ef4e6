package com.syvitia.android.util;

import java.util.Locale;

/**
 * The language code the community pages and SkinManageUtil take, from the default Locale.
 */
public class LanguageUtil {

    /**
     * One of SkinManageUtil's codes; "en" for a language it does not list. Never null.
     */
    public static String getShowLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Locale gives lower-case language codes, which the cases match.
        switch (language) {
            case "ko":
                return "kr";
            case "ja":
                return "jp";
            case "ar":
                return "arb";
            case "vi":
                return "vn";
            case "id":
            // Java's Locale has long reported Indonesian as "in", so both forms are matched.
            case "in":
                return "in";
            case "zh":
                String country = locale.getCountry();
                // Only Taiwan and Hong Kong get zh_TW; any other or empty country gets zh_CN.
                return "TW".equals(country) || "HK".equals(country) ? "zh_TW" : "zh_CN";
            case "ru":
            case "de":
            case "es":
            case "fr":
            case "it":
            case "pt":
            case "th":
            case "tr":
                return language;
            default:
                return "en";
        }
    }
}
