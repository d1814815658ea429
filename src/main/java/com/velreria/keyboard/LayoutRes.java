package com.velreria.keyboard;

/**
 * Layout inflated for every key cell in KeyboardAdapter.getView.
 */
public final class LayoutRes {
    public static final int xc_keyboard_adapter = 2131493003;
}
