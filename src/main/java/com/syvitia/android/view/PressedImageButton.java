/*
 * An image view that paints pressColor as its background while pressed or focused and clears it to
 * transparent otherwise. Optionally it also darkens the image itself through a shared color filter
 * while disabled. setPressColorId and setTintDisabled only store values, so call them before the
 * state changes they should affect. Pressing and focus write the same background, so whichever
 * event fires last decides what is shown.
 */
package com.syvitia.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A improved button that highlights when touched.
 */

public class PressedImageButton extends ImageView {

    /**
     * Defaults to 0, which as an ARGB color is fully transparent, so no highlight shows until
     * setPressColorId is called.
     */
    private int pressColor;
    /**
     * Selection tints the background only when this is true; it starts false.
     */
    private boolean mTintSelected = false;
    /**
     * When true, setEnabled(false) applies colorFilter to the image and setEnabled(true) removes
     * it.
     */
    private boolean mTintDisabled = false;

    /**
     * Static, so one filter object is shared by every instance; SRC_ATOP draws its color only over
     * the image's non-transparent pixels.
     */
    static ColorFilter colorFilter = new PorterDuffColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);

    public PressedImageButton(Context context) {
        super(context);
    }
    public PressedImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PressedImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Shows or hides the highlight through the view background. pressColor is passed as-is to
     * setBackgroundColor, so it must be a color value, not a resource id.
     */
    private void setTint(boolean visible) {
        if (visible) {
            setBackgroundColor(pressColor);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void setImageTint(boolean visible) {
        // Passing null removes whatever filter is on the view, not only colorFilter.
        setColorFilter(visible?colorFilter:null);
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

        // Checked only inside setEnabled, so turning it on for an already-disabled view has no
        // effect until setEnabled is called again.
        if (mTintDisabled)
            setImageTint(!enabled);
    }

    public void setPressColorId(int color) {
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

    public void setTintDisabled(boolean disabled) {
        mTintDisabled = disabled;
    }

}
