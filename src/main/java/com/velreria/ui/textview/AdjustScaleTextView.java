/*
 * Recomputes the text size on every layout from the text's width at the preferred size.
 */
package com.velreria.ui.textview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A single-line text that shrinks to fit its width, down to the minimum text size; it never grows
 * past the size it was given (the preferred size). With the minimum at the preferred size it does
 * not shrink at all, which is the start.
 */
public class AdjustScaleTextView extends AppCompatTextView {

    private final float preferredTextSize;
    private float minTextSize;

    public AdjustScaleTextView(Context context) {
        this(context, null);
    }

    public AdjustScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taken once from the size set at construction, before any shrinking.
        preferredTextSize = getTextSize();
        minTextSize = preferredTextSize;
        setSingleLine();
    }

    public float getPreferredTextSize() {
        return preferredTextSize;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getPaddingLeft() - getPaddingRight();
        float size = preferredTextSize;
        // measureText uses the current size; scaling by preferred over current gives the width at
        // the preferred size even after a shrink.
        float textWidth = getPaint().measureText(getText().toString()) * preferredTextSize / getTextSize();
        if (width > 0 && textWidth > width) {
            // Text 300 px wide at 40 px in a 200 px view: 40 x 200 / 300 ≈ 26.7 px, unless the
            // minimum is higher.
            size = Math.max(minTextSize, preferredTextSize * width / textWidth);
        }
        // setTextSize requests another layout, so it runs only on a change.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
