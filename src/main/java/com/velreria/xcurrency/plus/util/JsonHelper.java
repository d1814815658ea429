/*
 * Reads a value from nested JSON objects by a dot-separated path such as
 * "jsonObject.nameValuePairs.symbol", returning null when a step is missing or is not an object.
 */
package com.velreria.xcurrency.plus.util;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonHelper {

    public static JsonElement getByPath(JsonObject root, String path) {
        if (TextUtils.isEmpty(path)) {
            return root;
        }

        String[] paths = path.split("\\.");

        JsonObject parent = root;
        for (int i = 0; i < paths.length; i++) {
            JsonElement e = parent.get(paths[i]);
            // The last segment is returned as found, whatever its JSON kind, or null when absent;
            // an empty path returns root itself.
            if (i == paths.length - 1) {
                return e;
            }

            if (e == null || !e.isJsonObject()) {
                break;
            }
            parent = e.getAsJsonObject();
        }

        return null;
    }

    public static String getStringByPath(JsonObject root, String path) {
        final JsonElement e = getByPath(root, path);
        // Arrays and objects give null; numbers and booleans come back as text.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }
}
