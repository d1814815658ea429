/*
 * Lists the layout ids the code inflates or sets as content, as constants named after their R
 * fields, so layout references go through one class. The values come straight from R, so adding a
 * layout to the code means adding a line here with the same name.
 */
package com.velreria.xcurrency.plus;

/**
 * The app's layout resources the code names, read from aapt's R.
 */
public final class LayoutRes {
    public static final int adapter_drawer = R.layout.adapter_drawer;
    public static final int adapter_real_rate = R.layout.adapter_real_rate;
    public static final int view_drawer = R.layout.view_drawer;
    public static final int view_real_rate_scrollview = R.layout.view_real_rate_scrollview;
    /**
     * FeedbackActivity, SettingActivity and WebActivity set these activity_ layouts as content;
     * MainActivity uses R.layout.activity_main directly, which has no entry here.
     */
    public static final int activity_feedback = R.layout.activity_feedback;
    public static final int adapter_picture = R.layout.adapter_picture;
    public static final int dialog_common = R.layout.dialog_common;
    public static final int dialog_loading = R.layout.dialog_loading;
    /**
     * Each right-hand side must keep the resource's exact spelling, or the build fails.
     */
    public static final int dialog_permission_feedback_aler = R.layout.dialog_permission_feedback_aler;
    public static final int plus_dialog_upgrade = R.layout.plus_dialog_upgrade;
    public static final int adapter_dialog_rate_quotations = R.layout.adapter_dialog_rate_quotations;
    public static final int adapter_real_time_quotations_recycler = R.layout.adapter_real_time_quotations_recycler;
    public static final int dialog_rate_quotations = R.layout.dialog_rate_quotations;
    public static final int view_one_rate_detail = R.layout.view_one_rate_detail;
    public static final int view_real_time_quotations_data = R.layout.view_real_time_quotations_data;
    public static final int view_choose_currency_data = R.layout.view_choose_currency_data;
    public static final int view_choose_currency_item = R.layout.view_choose_currency_item;
    public static final int view_tab_layout_item = R.layout.view_tab_layout_item;
    public static final int view_main_currency_item = R.layout.view_main_currency_item;
    public static final int activity_about_us = R.layout.activity_about_us;
    public static final int activity_setting = R.layout.activity_setting;
    public static final int activity_web = R.layout.activity_web;
    public static final int base_textdialog_layout = R.layout.base_textdialog_layout;
    public static final int currency_values_cypto_dialog = R.layout.currency_values_cypto_dialog;
    public static final int currency_values_dialog = R.layout.currency_values_dialog;
    public static final int red_up_green_down_dialog = R.layout.red_up_green_down_dialog;
    public static final int view_langage_item = R.layout.view_langage_item;
    public static final int plus_widget_layout = R.layout.plus_widget_layout;
    public static final int settingactivity_permission_dialog = R.layout.settingactivity_permission_dialog;
}
