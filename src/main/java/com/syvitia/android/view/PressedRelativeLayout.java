/*
 * A relative layout that paints pressColor as its background while pressed or focused and makes it
 * transparent otherwise. Unlike the image button, the optional disabled tint also uses this
 * background, so pressing, focus and enabled changes all overwrite one another. The last of these
 * calls decides the color.
 */
package com.syvitia.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A relative layout that highlights when touched.
 */

public class PressedRelativeLayout extends RelativeLayout {
    /**
     * Starts at 0, a fully transparent ARGB color, so nothing shows until setPressColorId is
     * called.
     */
    private int pressColor;
    private boolean mTintSelected = false;
    private boolean mTintDisabled = false;

    public PressedRelativeLayout(Context context) {
        super(context);
    }
    public PressedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PressedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setTint(boolean visible) {
        if (visible) {
            setBackgroundColor(pressColor);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        setTint(gainFocus);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // With mTintDisabled set, disabling shows pressColor and enabling clears it; a later focus
        // or press event can replace that background.
        if (mTintDisabled)
            setTint(!enabled);
    }

    public void setPressColorId(int color) {
        // Only stored; the background changes on the next press, focus, enable or selection event.
        pressColor = color;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        setTint(pressed);
    }

    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (mTintSelected)
            setTint(selected);
    }
}
