/*
 * Deserializer for a badge entry that reads image, position and id from a JSON object, using
 * empty-string and zero defaults for missing keys.
 */
package com.velreria.xcurrency.plus.appconfig;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BadgeInfo {
    public static class BadgeInfoDeserializer implements JsonDeserializer<BadgeInfo> {
        @Override
        public BadgeInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            final JsonObject json2 = json.getAsJsonObject();
            final JsonElement imageEle = json2.get("image");
            final JsonElement positionEle = json2.get("position");
            final JsonElement idEle = json2.get("id");

            String image = "";
            int position = 0;
            String id = "";

            BadgeInfo badgeInfo = new BadgeInfo();
            // Only a missing key is skipped. Unlike the null checks in AppConfig, a key present
            // with JSON null makes getAsString throw UnsupportedOperationException.
            if (imageEle != null) {
                image = imageEle.getAsString();
            }
            if (positionEle != null) {
                // A non-integer value such as "top" makes getAsInt throw NumberFormatException.
                position = positionEle.getAsInt();
            }
            if (idEle != null) {
                id = idEle.getAsString();
            }
            return badgeInfo;
        }
    }
}
