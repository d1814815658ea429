/*
 * Holds the widget row height dimension id, copied from R under the same name.
 */
package com.velreria.xcurrency.plus;

/**
 * The app's dimen resources the code names, read from aapt's R.
 */
public final class DimenIds {
    public static final int plus_widget_row_height = R.dimen.plus_widget_row_height;
}
