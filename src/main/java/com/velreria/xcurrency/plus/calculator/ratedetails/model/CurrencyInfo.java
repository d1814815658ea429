/*
 * Describes one currency with its code, name, icon URL, optional description and a low and high
 * price. A Gson deserializer builds it from JSON with the keys name, code, icon and desc, and copy
 * makes a field-by-field duplicate.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CurrencyInfo {
    public String code;
    public String name;
    public String iconUrl;
    public String description;
    /**
     * The deserializer never sets low or high, so parsed instances start at 0.0 for both.
     */
    public double low;
    public double high;

    /**
     * A copy for one quotation page, so that the prices set for another page leave it alone.
     */
    public CurrencyInfo copy() {
        CurrencyInfo copy = new CurrencyInfo();
        copy.code = code;
        copy.name = name;
        copy.iconUrl = iconUrl;
        copy.description = description;
        copy.low = low;
        copy.high = high;
        return copy;
    }

    public static class CurrencyInfoDeserializer implements JsonDeserializer<CurrencyInfo> {

        @Override
        public CurrencyInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            JsonElement name = jsonObject.get("name");
            JsonElement code = jsonObject.get("code");
            JsonElement icon = jsonObject.get("icon");
            JsonElement desc = jsonObject.get("desc");

            // name, code and icon are required, and if any of these keys is absent from the
            // object, parsing fails.
            if (name == null || code == null || icon == null) {
                throw new JsonParseException("invalid data");
            }

            CurrencyInfo currencyInfo = new CurrencyInfo();
            currencyInfo.name = name.getAsString();
            currencyInfo.code = code.getAsString();
            currencyInfo.iconUrl = icon.getAsString();
            // "desc" is optional
            if (desc != null && !desc.isJsonNull()) {
                currencyInfo.description = desc.getAsString();
            }

            return currencyInfo;
        }
    }

}
