/*
 * Decides whether the app should ask for location permission by checking the fine and coarse
 * location grants and their rationale flags.
 */
package com.velreria.xcurrency.plus.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /// 是否需要显示 Request location permission RationaleDialog
    public static boolean shouldRequestLocationPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns true on API 23 and later when neither location permission is held and the
            // rationale is not due for both. For example, a rationale due for fine but not for
            // coarse still gives true.
            if (!(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission
                    .ACCESS_FINE_LOCATION)
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission
                    .ACCESS_COARSE_LOCATION))) {

                return true;
            }
        }

        return false;
    }
}
