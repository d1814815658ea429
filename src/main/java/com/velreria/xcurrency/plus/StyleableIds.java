/*
 * Copies the VerticalIndexView attribute array from R together with three attribute positions.
 * Each int is an index into that array, which is the form aapt gives styleable entries for reading
 * a TypedArray.
 */
package com.velreria.xcurrency.plus;

/**
 * The app's styleable resources the code names, read from aapt's R.
 */
public final class StyleableIds {
    public static final int[] VerticalIndexView = R.styleable.VerticalIndexView;
    public static final int VerticalIndexView_viv_textColor = R.styleable.VerticalIndexView_viv_textColor;
    public static final int VerticalIndexView_viv_textSize = R.styleable.VerticalIndexView_viv_textSize;
    public static final int VerticalIndexView_viv_textVerticalSpace = R.styleable.VerticalIndexView_viv_textVerticalSpace;
}
