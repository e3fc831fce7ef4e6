/* Stand-in for the support-v4 MarginLayoutParamsCompat: hands on to the framework (API 17+). */
package android.support.v4.view;

import android.view.ViewGroup;

public class MarginLayoutParamsCompat {
    public static void setMarginStart(ViewGroup.MarginLayoutParams lp, int marginStart) {
        lp.setMarginStart(marginStart);
    }

    public static void setMarginEnd(ViewGroup.MarginLayoutParams lp, int marginEnd) {
        lp.setMarginEnd(marginEnd);
    }
}
