package com.velreria.xcurrency.plus;

/**
 * The app's drawable resources the code names, read from aapt's R.
 */
public final class DrawableRes {
}
