package com.velreria.xcurrency.plus;

/**
 * The app's drawable resources the code names, read from aapt's R.
 */
public final class DrawableRes {
    public static final int plus_list_selector = R.drawable.plus_list_selector;
    public static final int plus_ripple_rounded_oval_bg = R.drawable.plus_ripple_rounded_oval_bg;
    public static final int plus_search_ic_clear = R.drawable.plus_search_ic_clear;
    public static final int plus_shape_cursor = R.drawable.plus_shape_cursor;
}
