/*
 * Holds the view id that the keyboard adapter looks up for each key button.
 */
package com.velreria.keyboard;

public final class KeyCodeRes {
    public static final int key_code = 2131296473;
}
