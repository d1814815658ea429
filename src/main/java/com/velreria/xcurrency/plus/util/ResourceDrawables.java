package com.velreria.xcurrency.plus.util;

import android.content.Context;

public class ResourceDrawables {
    public static a.b.d.a.i loadVectorDrawable(Context context, int resourceId) {
        // Passes the context's theme so the resource is resolved against it.
        return a.b.d.a.i.a(context.getResources(), resourceId, context.getTheme());
    }
}
