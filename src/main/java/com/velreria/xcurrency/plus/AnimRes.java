/*
 * Gives the code fixed constant names for three animation resource ids by copying each one from R.
 */
package com.velreria.xcurrency.plus;

/**
 * The app's anim resources the code names, read from aapt's R.
 */
public final class AnimRes {
    public static final int plus_change_rate_downlower = R.anim.plus_change_rate_downlower;
    public static final int plus_change_rate_downstandard = R.anim.plus_change_rate_downstandard;
    public static final int plus_shake = R.anim.plus_shake;
}
