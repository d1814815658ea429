/*
 * Holds seventeen int resource ids for key icons, ten of them named by digit and the rest by key
 * name. Because they are static final ints, the compiler inlines them into every class that reads
 * them, so changing a value here means recompiling those classes as well.
 */
package com.velreria.keyboard;

public final class KeyIconRes {
    public static final int xc_key_ic_0 = 2131231245;
    public static final int xc_key_ic_1 = 2131231246;
    public static final int xc_key_ic_2 = 2131231247;
    public static final int xc_key_ic_3 = 2131231248;
    public static final int xc_key_ic_4 = 2131231249;
    public static final int xc_key_ic_5 = 2131231250;
    public static final int xc_key_ic_6 = 2131231251;
    public static final int xc_key_ic_7 = 2131231252;
    public static final int xc_key_ic_8 = 2131231253;
    public static final int xc_key_ic_9 = 2131231254;
    public static final int xc_key_ic_backspace = 2131231255;
    public static final int xc_key_ic_divide = 2131231256;
    public static final int xc_key_ic_minus = 2131231257;
    public static final int xc_key_ic_multiply = 2131231258;
    public static final int xc_key_ic_plus = 2131231259;
    public static final int xc_key_ic_point = 2131231260;
    public static final int xc_keyboard_ic_backspace = 2131231261;
}
