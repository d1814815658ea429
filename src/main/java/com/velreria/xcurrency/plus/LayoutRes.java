package com.velreria.xcurrency.plus;

/**
 * The app's layout resources the code names, read from aapt's R.
 */
public final class LayoutRes {
    public static final int activity_about_us = R.layout.activity_about_us;
    public static final int activity_setting = R.layout.activity_setting;
    public static final int activity_web = R.layout.activity_web;
    public static final int base_textdialog_layout = R.layout.base_textdialog_layout;
    public static final int currency_values_cypto_dialog = R.layout.currency_values_cypto_dialog;
    public static final int currency_values_dialog = R.layout.currency_values_dialog;
    public static final int red_up_green_down_dialog = R.layout.red_up_green_down_dialog;
    public static final int view_langage_item = R.layout.view_langage_item;
}
