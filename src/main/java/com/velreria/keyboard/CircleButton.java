/*
 * Swaps its background between an oval GradientDrawable while pressed and nothing otherwise, each
 * time the drawable state changes; setPressedColor sets the oval's fill.
 */
package com.velreria.keyboard;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Key cell of KeyboardView: shows the key icon and, while pressed, a circle in the pressed color.
 */
public class CircleButton extends ImageView {

    private final GradientDrawable circle = new GradientDrawable();

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // OVAL fills the view's bounds, so it is a circle only when the view is square.
        circle.setShape(GradientDrawable.OVAL);
    }

    public void setPressedColor(int color) {
        circle.setColor(color);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // circle is not yet made while the super constructor sets the first state.
        if (circle != null) setBackground(isPressed() ? circle : null);
    }
}
