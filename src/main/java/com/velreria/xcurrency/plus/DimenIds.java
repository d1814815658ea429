package com.velreria.xcurrency.plus;

/**
 * The app's dimen resources the code names, read from aapt's R.
 */
public final class DimenIds {
}
