package com.velreria.xcurrency.plus;

/**
 * The app's layout resources the code names, read from aapt's R.
 */
public final class LayoutRes {
    public static final int view_choose_currency_data = R.layout.view_choose_currency_data;
    public static final int view_choose_currency_item = R.layout.view_choose_currency_item;
    public static final int view_tab_layout_item = R.layout.view_tab_layout_item;
}
