/*
 * Reads the uid from private shared preferences and, only when none is stored yet, makes a random
 * UUID, saves it and returns it; every later call returns the saved value.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The uid of the uploads: a random UUID made on the first call and kept in the analytics prefs
 * file, so it stays the same across sessions.
 */
public class DeviceId {
    private static final String cacheKey = "com.zt.cache";
    private static final String cacheUidKey = "com.zt.cache.uid";
    private Context context;

    public DeviceId(Context context) {
        this.context = context;
    }

    public String get() {
        SharedPreferences preferences = context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
        String uid = preferences.getString(cacheUidKey, "");
        if (uid.length() == 0) {
            uid = UUID.randomUUID().toString();
            // commit writes synchronously, so the uid is stored before it is returned.
            preferences.edit().putString(cacheUidKey, uid).commit();
        }
        return uid;
    }
}
