/*
 * Replaces a color's alpha with a 0 to 1 value scaled to 0 to 255 and truncated, keeping red,
 * green and blue; 0.5 gives 127.
 */
package com.velreria.xcurrency.plus.util;

import android.graphics.Color;

public class ColorUtils {
    public static int withAlpha(int color, float alpha) {
        int a = (int) (255.0F * alpha);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a, r, g, b);
    }
}
