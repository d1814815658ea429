/*
 * Stores and reads the widget's base currency unit index as an int preference under one key,
 * passing 0 as the default when reading.
 */
package com.velreria.xcurrency.plus.util;

import android.content.Context;

public class WidgetPrefs {
    public static int getWidgetBaseCurrencyUnit(Context context) {
        return PreferenceHelper.getInt(context, "KEY_WIDGET_BASE_CURR_UNIT", 0);
    }

    public static void setWidgetBaseCurrencyUnit(Context context, int index) {
        PreferenceHelper.putInt(context, "KEY_WIDGET_BASE_CURR_UNIT", index);
    }
}
