/*
 * Parses the app's remote configuration JSON into an AppConfig. The deserializer looks up five
 * keys on the root object and treats a missing key and a JSON null alike as absent. Nested objects
 * are turned into their types with the shared Gson from GsonProvider. The upgrade section ends up
 * on the result's upgrade field, which UpgradeAppDialog reads to decide whether to show an upgrade
 * prompt.
 */
package com.velreria.xcurrency.plus.appconfig;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.velreria.xcurrency.plus.util.GsonProvider;

import java.lang.reflect.Type;

public class AppConfig {
    /**
     * Null when the config has no upgrade section or that section is JSON null.
     */
    public UpgradeInfo upgrade;

    public static class AppConfigDeserializer implements JsonDeserializer<AppConfig> {
        @Override
        public AppConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Gson gson = GsonProvider.getInstance().getGson();
            // A root that is not a JSON object makes getAsJsonObject throw IllegalStateException.
            final JsonObject jsonObject = json.getAsJsonObject();
            final JsonElement jsonCountryCode = jsonObject.get("countryCode");
            final JsonElement jsonCity = jsonObject.get("city");
            final JsonElement jsonPop = jsonObject.get("pop");
            final JsonElement jsonBadge = jsonObject.get("badge");
            final JsonElement jsonUpgrade = jsonObject.get("upgrade");

            PopInfo pop = null;
            BadgeInfo badge = null;
            UpgradeInfo upgrade = null;
            String countryCode = "";
            String city = "";

            AppConfig appConfig = new AppConfig();

            // A key present with JSON null keeps the empty default, as getAsString on it throws.
            // The same holds for city.
            if (jsonCountryCode != null && !jsonCountryCode.isJsonNull()) {
                countryCode = jsonCountryCode.getAsString();
            }

            if (jsonCity != null && !jsonCity.isJsonNull()) {
                city = jsonCity.getAsString();
            }

            if (jsonPop != null && !jsonPop.isJsonNull()) {
                pop = gson.fromJson(jsonPop, PopInfo.class);
            }

            if (jsonBadge != null && !jsonBadge.isJsonNull()) {
                badge = gson.fromJson(jsonBadge, BadgeInfo.class);
            }

            if (jsonUpgrade != null && !jsonUpgrade.isJsonNull()) {
                // This goes through the shared Gson, so the UpgradeInfo parsing used is whatever
                // that instance has registered.
                upgrade = gson.fromJson(jsonUpgrade, UpgradeInfo.class);
                appConfig.upgrade = upgrade;
            }

            return appConfig;
        }
    }
}
