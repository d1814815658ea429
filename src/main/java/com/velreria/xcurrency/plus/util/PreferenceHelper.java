/*
 * Wraps one private SharedPreferences file shared by every key the app stores. Typed getters
 * supply defaults and setters write synchronously.
 */
package com.velreria.xcurrency.plus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

public class PreferenceHelper {
    public static String getString(Context context, String key, String defaultValue) {
        // Reading a key that was stored with a different type throws ClassCastException from
        // SharedPreferences.
        SharedPreferences prefs = context.getSharedPreferences("COM.TRAVELTAO", Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public static Boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("COM.TRAVELTAO", Context.MODE_PRIVATE).edit();

        editor.putString(key, value);

        // commit writes before returning and reports success, so callers block on the write.
        return editor.commit();
    }

    public static String getStringOrEmpty(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("COM.TRAVELTAO", Context.MODE_PRIVATE);
        // Missing keys read as "", which callers treat as unset.
        return prefs.getString(key, "");
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("COM.TRAVELTAO", Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public static boolean getBooleanOrTrue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("COM.TRAVELTAO", Context.MODE_PRIVATE);
        // Missing keys read as true, for settings that stay on until turned off.
        return prefs.getBoolean(key, true);
    }

    public static Boolean putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("COM.TRAVELTAO", Context.MODE_PRIVATE).edit();

        editor.putInt(key, value);

        return editor.commit();
    }

    public static boolean getBooleanOr(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("COM.TRAVELTAO", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public static Boolean putLong(Context context, String key, Long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("COM.TRAVELTAO", Context.MODE_PRIVATE).edit();

        // The Long is unboxed here, so a null value throws NullPointerException.
        editor.putLong(key, value);

        return editor.commit();
    }

    public static Long getLong(Context context, String key){
        SharedPreferences prefs = context.getSharedPreferences("COM.TRAVELTAO", Context.MODE_PRIVATE);
        // Missing keys read as 0.
        return prefs.getLong(key, 0);
    }


    public static Boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("COM.TRAVELTAO", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static <T> boolean putList(Context context, String key, List<T> datalist) {
        // The list becomes a JSON string such as ["EUR","USD"] under the key, and this method
        // returns true whatever putString reports.
        putString(context, key, new Gson().toJson(datalist));
        return true;
    }

}
