/*
 * Mirrors drawable resource ids from R as constants with the same names, so the rest of the code
 * has one list of the drawables it names. Each value is only read from R, so it matches whatever
 * ids the resource build generates; nothing here is computed.
 */
package com.velreria.xcurrency.plus;

/**
 * The app's drawable resources the code names, read from aapt's R.
 */
public final class DrawableRes {
    public static final int plus_leftbar_about = R.drawable.plus_leftbar_about;
    public static final int plus_leftbar_feedback = R.drawable.plus_leftbar_feedback;
    public static final int plus_leftbar_like = R.drawable.plus_leftbar_like;
    public static final int plus_leftbar_tips = R.drawable.plus_leftbar_tips;
    public static final int plus_list_ic_fav_active = R.drawable.plus_list_ic_fav_active;
    public static final int plus_list_ic_fav_default = R.drawable.plus_list_ic_fav_default;
    public static final int plus_list_ic_sort_default = R.drawable.plus_list_ic_sort_default;
    public static final int plus_list_ic_sort_down = R.drawable.plus_list_ic_sort_down;
    public static final int plus_list_ic_sort_up = R.drawable.plus_list_ic_sort_up;
    public static final int plus_ripple_rounded_oval_bg = R.drawable.plus_ripple_rounded_oval_bg;
    /**
     * The three amplitude shapes, like the other related entries, are separate resources with one
     * id each; this class holds no mapping between them.
     */
    public static final int plus_shape_green_amplitude = R.drawable.plus_shape_green_amplitude;
    public static final int plus_shape_grey_amplitude = R.drawable.plus_shape_grey_amplitude;
    public static final int plus_shape_red_amplitude = R.drawable.plus_shape_red_amplitude;
    public static final int plus_ripple_rounded_rectangle_bg = R.drawable.plus_ripple_rounded_rectangle_bg;
    public static final int shape_dialog = R.drawable.shape_dialog;
    public static final int plus_list_selector = R.drawable.plus_list_selector;
    public static final int plus_search_ic_clear = R.drawable.plus_search_ic_clear;
    public static final int plus_shape_cursor = R.drawable.plus_shape_cursor;
    /**
     * The base_ entries sit beside the plus_ ones under their own R names, and each constant's
     * name always matches the field it copies.
     */
    public static final int base_arrow_right = R.drawable.base_arrow_right;
    public static final int base_ripple_rounded_rectangle_bg = R.drawable.base_ripple_rounded_rectangle_bg;
    public static final int base_shape_dialog = R.drawable.base_shape_dialog;
}
