/*
 * Static helpers that make layout and text code follow right-to-left direction across API levels.
 * Many branch on Build.VERSION.SDK_INT: they use the start/end APIs from API 17 or 19 and fall
 * back to left/right methods and fields below that. Direction comes from sources that can
 * disagree: the default Locale, a Configuration or Context's resources, or a single View. The
 * count helpers build "from/total" strings, reversed to "total/from" under a right-to-left default
 * locale, and can wrap each part in a caller-supplied span.
 */
package com.syvitia.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.MarginLayoutParamsCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class RtlCompat {
    /**
     * Holds U+200E, the Unicode left-to-right mark, which dateFormat prefixes in right-to-left
     * locales.
     */
    public static final String RTL_RLM = "\u200E";
    /**
     * Holds U+200F, the Unicode right-to-left mark.
     */
    public static final String RTL_LRM = "\u200f";
    private static final String COUNT_SEPARATOR = "/";

    /**
     * From API 17 a left/right key also adds its start/end counterpart with the same value, so
     * addRules(lp, LEFT_OF, id) adds START_OF id and LEFT_OF id. Other keys only get the raw rule.
     */
    public static void addRules(RelativeLayout.LayoutParams lp, int key, int value) {
        // Also add the start/end counterpart of a left/right rule
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            switch (key) {
                case RelativeLayout.LEFT_OF:
                    lp.addRule(RelativeLayout.START_OF, value);
                    break;
                case RelativeLayout.RIGHT_OF:
                    lp.addRule(RelativeLayout.END_OF, value);
                    break;
                case RelativeLayout.ALIGN_LEFT:
                    lp.addRule(RelativeLayout.ALIGN_START, value);
                    break;
                case RelativeLayout.ALIGN_RIGHT:
                    lp.addRule(RelativeLayout.ALIGN_END, value);
                    break;
                case RelativeLayout.ALIGN_PARENT_LEFT:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_START, value);
                    break;
                case RelativeLayout.ALIGN_PARENT_RIGHT:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_END, value);
                    break;
            }
        }
        // Always added, so devices below API 17 still get the left/right rule.
        lp.addRule(key, value);
    }

    public static String dateFormat(String str) {
        // Reads the default locale, so the result can differ from isRtlLayout(Context) when the
        // app overrides its configuration.
        if (isRtlLayout())
            return RTL_RLM + str;
        return str;
    }

    public static Drawable[] getCompoundDrawables(TextView tv) {
        // From API 19 the array is start, top, end, bottom; below that it is left, top, right,
        // bottom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return tv.getCompoundDrawablesRelative();
        else
            return tv.getCompoundDrawables();
    }

    /**
     * Example: (3, 10) gives "3/10", or "10/3" when the default locale is right-to-left.
     */
    public static String getCountFormat(int fromCount, int totalCount) {
        if (isRtlLayout()) {
            return new StringBuilder().append(totalCount).append(COUNT_SEPARATOR).append(fromCount).toString();
        } else {
            return new StringBuilder().append(fromCount).append(COUNT_SEPARATOR).append(totalCount).toString();
        }
    }

    public static String getCountFormat(long fromCount, long totalCount) {
        if (isRtlLayout()) {
            return new StringBuilder().append(totalCount).append(COUNT_SEPARATOR).append(fromCount).toString();
        } else {
            return new StringBuilder().append(fromCount).append(COUNT_SEPARATOR).append(totalCount).toString();
        }
    }

    public static int getLayoutDirection() {
        // Depends only on Locale.getDefault(), not on any view or configuration.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    public static int getMarginEnd(ViewGroup.MarginLayoutParams layoutParams) {
        // Below API 19 the end margin is read as rightMargin, which is only correct for
        // left-to-right layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return layoutParams.getMarginEnd();
        else
            return layoutParams.rightMargin;
    }

    public static int getMarginStart(ViewGroup.MarginLayoutParams layoutParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return layoutParams.getMarginStart();
        else
            return layoutParams.leftMargin;
    }

    /**
     * For "3" and "10", left-to-right builds "3/10", so spanOne covers [0,1) and spanTwo covers
     * [1,4), "/10". Right-to-left builds "10/3", so spanTwo covers [0,3), "10/", and spanOne
     * covers [3,4). totalCountLength adds 1 so the total's span always includes the separator.
     */
    private static Spannable getSpannable(Object spanOne, Object spanTwo, String fromCount, String totalCount) {
        boolean isRtlLayout = isRtlLayout();
        String strCounts;
        if (isRtlLayout) {
            StringBuilder st = new StringBuilder().append(totalCount).append(COUNT_SEPARATOR).append(fromCount);
            strCounts = st.toString();
        } else {
            StringBuilder st = new StringBuilder().append(fromCount).append(COUNT_SEPARATOR).append(totalCount);
            strCounts = st.toString();
        }

        SpannableString sp = new SpannableString(strCounts);
        int fromCountLength = fromCount.length();
        int totalCountLength = totalCount.length() + 1;
        int fromCountStart = isRtlLayout ? totalCountLength : 0;
        int totalCountStart = isRtlLayout ? 0 : fromCountLength;
        // A null span is skipped, leaving that part unstyled.
        if (spanOne != null) {
            sp.setSpan(spanOne, fromCountStart, fromCountStart + fromCountLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (spanTwo != null) {
            sp.setSpan(spanTwo, totalCountStart, totalCountStart + totalCountLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    public static boolean isRtlLayout() {
        int direction = getLayoutDirection();
        if (direction == View.LAYOUT_DIRECTION_RTL)
            return true;
        else
            return false;
    }

    public static void setCompoundDrawables(TextView tv, @Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        // Below API 19, start maps to left and end to right whatever the direction; the drawables
        // need bounds already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            tv.setCompoundDrawablesRelative(start, top, end, bottom);
        else
            tv.setCompoundDrawables(start, top, end, bottom);
    }

    /**
     * Resource ids; 0 leaves that side without a drawable.
     */
    public static void setCompoundDrawablesWithIntrinsicBounds(TextView tv, @DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        else
            tv.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
    }

    public static void setCompoundDrawablesWithIntrinsicBounds(TextView tv, @Nullable Drawable start, @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        else
            tv.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
    }

    /**
     * Below API 19 rightMargin is also written, so the value applies as a plain right margin
     * there.
     */
    public static void setMarginEnd(ViewGroup.MarginLayoutParams layoutParams, int margin) {
        MarginLayoutParamsCompat.setMarginEnd(layoutParams, margin);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            layoutParams.rightMargin = margin;
        }
    }

    public static void setMarginStart(ViewGroup.MarginLayoutParams layoutParams, int margin) {
        MarginLayoutParamsCompat.setMarginStart(layoutParams, margin);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            layoutParams.leftMargin = margin;
        }
    }

    /**
     * The single span styles only the from-count.
     */
    public static Spannable getCountFormat(int fromCount, int totalCount, Object span) {
        return getSpannable(span, null, String.valueOf(fromCount), String.valueOf(totalCount));
    }

    public static Spannable getCountFormat(int fromCount, int totalCount, Object spanOne, Object spanTwo) {
        return getSpannable(spanOne, spanTwo, String.valueOf(fromCount), String.valueOf(totalCount));
    }

    public static Spannable getCountFormat(long fromCount, long totalCount, Object span) {
        return getSpannable(span, null, String.valueOf(fromCount), String.valueOf(totalCount));
    }

    public static Spannable getCountFormat(long fromCount, long totalCount, Object spanOne, Object spanTwo) {
        return getSpannable(spanOne, spanTwo, String.valueOf(fromCount), String.valueOf(totalCount));
    }

    /**
     * Below API 17 this always reports left-to-right.
     */
    public static boolean isRtlLayout(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        return false;
    }

    public static boolean isRtlLayout(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return View.LAYOUT_DIRECTION_RTL == view.getLayoutDirection();
        else
            return false;
    }

    /**
     * Reads the direction from the context's resource configuration rather than from the default
     * locale.
     */
    public static boolean isRtlLayout(Context context) {

        // Any failure while reading the configuration counts as left-to-right

        boolean res = false;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                res = context.getResources().getConfiguration()
                        .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        } catch (Throwable t) {
        }

        return res;
    }
}
