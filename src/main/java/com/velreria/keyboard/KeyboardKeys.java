package com.velreria.keyboard;

/**
 * Key labels of a keyboard, index-aligned with the icons handed to KeyboardView.setKeys.
 */
public final class KeyboardKeys {

    /** The calculator keypad, 4 columns: digits, operators, "." and "del". */
    public static final String[] CALCULATOR = {
            "7", "8", "9", "÷",
            "4", "5", "6", "x",
            "1", "2", "3", "-",
            ".", "0", "del", "+"};
}
