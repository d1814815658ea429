/*
 * Wraps one private SharedPreferences file for the analytics client. It holds a JSON list of batch
 * keys, one JSON event list per key, the last reported app version, the device-reported flag and
 * the server's opened flag. Values are converted with a lenient Gson, and every write commits
 * synchronously. generateSessionKey adds a batch key and removeKey drops it together with its
 * data; the key list is read back and rewritten on each change.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

public class LocalCache {
    /**
     * The name of the SharedPreferences file. The other constants are entry keys within it, stored
     * beside the per-session batch entries keyed by UUID.
     */
    private static final String cacheKey = "com.zt.cache";
    private static final String cacheKeyKey = "com.zt.cache.key";
    private static final String cacheVersionKey = "com.zt.cache.app.version";
    private static final String cachePostedKey = "com.zt.cache.post.device";
    private static final String cacheAppSettingKey = "com.zt.cache.app.setting";
    private Context context;
    private Gson gson;

    public LocalCache(Context appContext) {
        context = appContext;
        gson = new GsonBuilder().setLenient().create();
    }

    /**
     * commit writes to disk before returning, so every write here blocks the calling thread; its
     * boolean result is ignored.
     */
    private void commitEditor(SharedPreferences.Editor editor) {
        editor.commit();
    }

    /**
     * Read-modify-write of the stored key list. There is no duplicate check; the key is appended
     * at the end, which makes it the newest for uploadPending.
     */
    private void addKey(String key) {
        SharedPreferences preferences = context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        ArrayList<String> keys = getKeys();
        keys.add(key);
        String json = gson.toJson(keys);
        editor.putString(cacheKeyKey, json);
        commitEditor(editor);
    }

    /**
     * Deletes the batch stored under the key and the key's first occurrence in the key list, in
     * one commit.
     */
    public void removeKey(String key) {
        SharedPreferences preferences = context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        ArrayList<String> keys = getKeys();
        keys.remove(key);
        String json = gson.toJson(keys);
        editor.putString(cacheKeyKey, json);
        commitEditor(editor);
    }

    /**
     * Returns a new list on each call. A missing entry or blank text gives an empty list. Text
     * that fails to parse is reported as an error_key event holding that text, and also gives an
     * empty list.
     */
    public ArrayList<String> getKeys() {
        SharedPreferences preferences = context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
        String jsonText = preferences.getString(cacheKeyKey, "");
        jsonText = jsonText.trim();
        ArrayList<String> result = null;
        if (jsonText.length() == 0) {
            result = new ArrayList<>();
        } else {
            try {
                Type listType = new TypeToken<ArrayList<String>>() {
                }.getType();
                result = gson.fromJson(jsonText, listType);
            } catch (Exception ex) {
                ex.printStackTrace();
                Analytics.trackEventValue("error_key", jsonText);
                result = new ArrayList<>();
            }
        }

        return result;
    }

    public String generateSessionKey() {
        String id = UUID.randomUUID().toString();
        addKey(id);
        return id;
    }

    public void markDeviceReported() {
        SharedPreferences preferences = context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(cachePostedKey, true);
        commitEditor(editor);
    }

    public void saveJson(Object obj, String key) {
        SharedPreferences preferences = context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String json = gson.toJson(obj);
        editor.putString(key, json);
        commitEditor(editor);
    }

    /**
     * Missing, blank or unparseable text each give an empty list, which uploadPending treats as
     * nothing to send. Gson reads untyped numbers back as Double, so an Integer 3 saved earlier
     * returns as 3.0.
     */
    public ArrayList<LinkedHashMap<String, Object>> loadList(String key) {
        SharedPreferences preferences = context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
        String jsonText = preferences.getString(key, "");
        jsonText = jsonText.trim();
        ArrayList<LinkedHashMap<String, Object>> items = null;
        if (jsonText.length() == 0) {
            items = new ArrayList<>();
        } else {
            try {
                Type listType = new TypeToken<ArrayList<LinkedHashMap<String, Object>>>() {
                }.getType();
                items = gson.fromJson(jsonText, listType);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Reported through the queued path, so the bad text lands in the current session's
                // batch.
                Analytics.trackEventValue("error_data", jsonText);
                items = new ArrayList<>();
            }
        }

        return items;
    }

    public boolean isDeviceReported() {
        SharedPreferences preferences = context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
        return preferences.getBoolean(cachePostedKey, false);
    }

    /**
     * Returns an empty string until a version has been saved.
     */
    public String getAppVersion() {
        SharedPreferences preferences = context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
        return preferences.getString(cacheVersionKey, "");
    }

    public void saveAppVersion(String appVersion) {
        SharedPreferences preferences = context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(cacheVersionKey, appVersion);
        commitEditor(editor);
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public void saveOpened(boolean open) {
        SharedPreferences preferences = context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(cacheAppSettingKey, open);
        commitEditor(editor);
    }

    public boolean isOpened() {
        SharedPreferences preferences = context.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
        // Defaults to true, so logging stays on until a settings response stores false.
        return preferences.getBoolean(cacheAppSettingKey, true);
    }
}
