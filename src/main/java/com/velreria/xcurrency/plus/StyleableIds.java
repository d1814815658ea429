package com.velreria.xcurrency.plus;

/**
 * The app's styleable resources the code names, read from aapt's R.
 */
public final class StyleableIds {
}
