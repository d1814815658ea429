package com.velreria.xcurrency.plus;

/**
 * The app's drawable resources the code names, read from aapt's R.
 */
public final class DrawableRes {
    public static final int base_arrow_right = R.drawable.base_arrow_right;
    public static final int base_ripple_rounded_rectangle_bg = R.drawable.base_ripple_rounded_rectangle_bg;
    public static final int base_shape_dialog = R.drawable.base_shape_dialog;
    public static final int plus_ripple_rounded_oval_bg = R.drawable.plus_ripple_rounded_oval_bg;
    public static final int plus_ripple_rounded_rectangle_bg = R.drawable.plus_ripple_rounded_rectangle_bg;
}
