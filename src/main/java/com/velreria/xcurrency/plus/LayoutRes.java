package com.velreria.xcurrency.plus;

/**
 * The app's layout resources the code names, read from aapt's R.
 */
public final class LayoutRes {
    public static final int adapter_drawer = R.layout.adapter_drawer;
    public static final int adapter_real_rate = R.layout.adapter_real_rate;
    public static final int view_drawer = R.layout.view_drawer;
    public static final int view_real_rate_scrollview = R.layout.view_real_rate_scrollview;
}
