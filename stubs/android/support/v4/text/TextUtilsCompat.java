/* Stand-in for the support-v4 TextUtilsCompat: hands on to the framework (API 17+). */
package android.support.v4.text;

import android.text.TextUtils;

import java.util.Locale;

public class TextUtilsCompat {
    public static int getLayoutDirectionFromLocale(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }
}
