/*
 * Both methods scale by the density and add 0.5 before truncating to int, which rounds
 * non-negative values to the nearest whole number.
 */
package lib.base.ui.util;

import android.content.Context;

/**
 * Converts between dp and pixels with the display density of the given context, rounding to the
 * nearest whole pixel (or dp).
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, truncated to 26 px.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
