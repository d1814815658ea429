/*
 * Persists a raw JSON config string through PreferenceHelper under the key APP_CONFIG and reads it
 * back under that same key.
 */
package com.velreria.xcurrency.plus.util;

import android.content.Context;

public class AppConfigStore {
    public static void saveAppConfig(Context context, String configJSON) {
        PreferenceHelper.putString(context, "APP_CONFIG", configJSON);
    }

    public static String getAppConfig(Context context) {
        return PreferenceHelper.getStringOrEmpty(context, "APP_CONFIG");
    }
}
