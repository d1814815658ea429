/*
 * Looks up app resources by name at runtime: a drawable from its resource name, and the installed
 * version name of this package.
 */
package com.velreria.xcurrency.plus.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class AppResources {
    public static Drawable getDrawableByName(Context context, String name) {
        Drawable drawable = null;
        // getIdentifier returns 0 when no drawable has this name, and getDrawable(0) then throws
        // NotFoundException, so an unknown name yields null.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        try {
            drawable = context.getResources().getDrawable(id);
        } catch (Resources.NotFoundException e) {
            return drawable;
        }
        return drawable;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            // On NameNotFoundException the method falls back to the empty string set above.
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
