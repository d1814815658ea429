package com.velreria.xcurrency.plus;

/**
 * The app's drawable resources the code names, read from aapt's R.
 */
public final class DrawableRes {
    public static final int plus_ripple_rounded_oval_bg = R.drawable.plus_ripple_rounded_oval_bg;
}
