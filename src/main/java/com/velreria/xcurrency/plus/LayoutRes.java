package com.velreria.xcurrency.plus;

/**
 * The app's layout resources the code names, read from aapt's R.
 */
public final class LayoutRes {
    public static final int view_main_currency_item = R.layout.view_main_currency_item;
}
