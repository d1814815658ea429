/*
 * Holds one style id copied from R, kept under the same name.
 */
package com.velreria.xcurrency.plus;

/**
 * The app's style resources the code names, read from aapt's R.
 */
public final class StyleIds {
    public static final int base_common_dialog = R.style.base_common_dialog;
}
