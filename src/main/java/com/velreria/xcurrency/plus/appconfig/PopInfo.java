/*
 * Deserializer for a pop-up entry of the app config. It reads fourteen flat keys from the JSON
 * object, plus an optional nested size object with width and height. Each value starts as an empty
 * string, zero or false and is overwritten only when its key is present.
 */
package com.velreria.xcurrency.plus.appconfig;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PopInfo {
    public static class PopInfoDeserializer implements JsonDeserializer<PopInfo> {
        @Override
        public PopInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A non-object element makes this throw IllegalStateException before any key is read.
            final JsonObject json2 = json.getAsJsonObject();
            final JsonElement idEle = json2.get("id");
            final JsonElement imgRatioEle = json2.get("imgRatio");
            final JsonElement categoryEle = json2.get("category");
            final JsonElement imageEle = json2.get("image");
            final JsonElement titleEle = json2.get("title");
            final JsonElement subTitleEle = json2.get("subTitle");
            final JsonElement textEle = json2.get("text");
            final JsonElement linkEle = json2.get("link");
            final JsonElement btnOKTextEle = json2.get("btnOKText");
            // The key is matched exactly as spelled, so renaming it stops the value from being
            // read.
            final JsonElement btnBackgroupColorEle = json2.get("btnBackgroupColor");
            final JsonElement btnColorEle = json2.get("btnColor");
            final JsonElement showAdEle = json2.get("showAd");
            final JsonElement logEle = json2.get("log");
            final JsonElement durationEle = json2.get("duration");
            final JsonElement sizeEle = json2.get("size");

            String id = "";
            double imgRatio = 0.0;
            String category = "";
            String image = "";
            String title = "";
            String subTitle = "";
            String text = "";
            String link = "";
            String btnOKText = "";
            String btnBackgroupColor = "";
            String btnColor = "";
            boolean showAd = false;
            String log = "";
            String duration = "";

            PopInfo popInfo = new PopInfo();

            // Flat keys are skipped only when missing. A key present with JSON null makes the
            // getAs call throw UnsupportedOperationException.
            if (idEle != null) {
                id = idEle.getAsString();
            }
            if (imgRatioEle != null) {
                // Gson accepts a number or a numeric string here, so 1.5 and "1.5" both give 1.5.
                // A non-numeric string throws NumberFormatException.
                imgRatio = imgRatioEle.getAsDouble();
            }
            if (categoryEle != null) {
                category = categoryEle.getAsString();
            }
            if (imageEle != null) {
                image = imageEle.getAsString();
            }
            if (titleEle != null) {
                title = titleEle.getAsString();
            }
            if (subTitleEle != null) {
                subTitle = subTitleEle.getAsString();
            }
            if (textEle != null) {
                text = textEle.getAsString();
            }
            if (linkEle != null) {
                link = linkEle.getAsString();
            }
            if (btnOKTextEle != null) {
                btnOKText = btnOKTextEle.getAsString();
            }
            if (btnBackgroupColorEle != null) {
                btnBackgroupColor = btnBackgroupColorEle.getAsString();
            }
            if (btnColorEle != null) {
                btnColor = btnColorEle.getAsString();
            }
            if (showAdEle != null) {
                // A JSON boolean is read directly, while anything else goes through
                // Boolean.parseBoolean, so "true" gives true but "yes" or the number 1 give false.
                showAd = showAdEle.getAsBoolean();
            }
            if (logEle != null) {
                log = logEle.getAsString();
            }
            if (durationEle != null) {
                // Read as a string, so a numeric value such as 30 comes back as "30".
                duration = durationEle.getAsString();
            }
            // size is the only key also checked for JSON null. Any other non-object value makes
            // getAsJsonObject throw IllegalStateException.
            if (sizeEle != null && !sizeEle.isJsonNull()) {
                final JsonObject json3 = sizeEle.getAsJsonObject();
                final JsonElement widthEle = json3.get("width");
                final JsonElement heightEle = json3.get("height");

                double height = 0;
                double width = 0;

                // A side missing from the size object keeps 0, so {"width": 320} gives width 320
                // and height 0.
                if (widthEle != null) {
                    width = widthEle.getAsDouble();
                }
                if (heightEle != null) {
                    height = heightEle.getAsDouble();
                }
            }
            return popInfo;
        }
    }
}
