package com.velreria.xcurrency.plus;

/**
 * The app's layout resources the code names, read from aapt's R.
 */
public final class LayoutRes {
    public static final int adapter_dialog_rate_quotations = R.layout.adapter_dialog_rate_quotations;
    public static final int adapter_real_time_quotations_recycler = R.layout.adapter_real_time_quotations_recycler;
    public static final int dialog_rate_quotations = R.layout.dialog_rate_quotations;
    public static final int view_one_rate_detail = R.layout.view_one_rate_detail;
    public static final int view_real_time_quotations_data = R.layout.view_real_time_quotations_data;
    public static final int view_tab_layout_item = R.layout.view_tab_layout_item;
}
