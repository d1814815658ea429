package com.velreria.xcurrency.plus;

/**
 * The app's anim resources the code names, read from aapt's R.
 */
public final class AnimRes {
}
