/*
 * Inflates a vector drawable resource through VectorDrawableCompat, styled with the given
 * context's theme.
 */
package com.velreria.xcurrency.plus.util;

import android.content.Context;
import android.support.graphics.drawable.VectorDrawableCompat;

public class ResourceDrawables {
    public static VectorDrawableCompat loadVectorDrawable(Context context, int resourceId) {
        return VectorDrawableCompat.create(context.getResources(), resourceId, context.getTheme());
    }
}
