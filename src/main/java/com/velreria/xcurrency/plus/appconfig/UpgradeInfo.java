/*
 * Holds the upgrade section of the app config, together with its JSON deserializer. The
 * deserializer sets enforce, version, okButtonText, way, title and text from their keys. A missing
 * key leaves its field at the Java default, so enforce stays 0 and the strings stay null.
 */
package com.velreria.xcurrency.plus.appconfig;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class UpgradeInfo {

    /**
     * Only the value 1 counts as enforced, so 0, 2 or a missing key do not.
     */
    public int enforce;

    public String version;

    public String okButtonText;

    /**
     * Matched against the key passed to UpgradeAppDialog to decide which prompt this upgrade
     * belongs to.
     */
    public String way;

    public String title;

    public String text;

    public boolean isEnforced() {
        return 1 == enforce;
    }

    public static class UpgradeInfoDeserializer implements JsonDeserializer<UpgradeInfo> {
        @Override
        public UpgradeInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A non-object element throws IllegalStateException here.
            final JsonObject json2 = json.getAsJsonObject();
            final JsonElement categoryEle = json2.get("category");
            final JsonElement enforceEle = json2.get("enforce");
            final JsonElement composingEle = json2.get("composing");
            final JsonElement txtVersionEle = json2.get("txtVersion");
            final JsonElement btnOKTextEle = json2.get("btnOKText");
            final JsonElement wayEle = json2.get("way");
            final JsonElement titleEle = json2.get("title");
            final JsonElement idEle = json2.get("id");
            final JsonElement versionEle = json2.get("version");
            final JsonElement textEle = json2.get("text");

            String category = "";
            int enforce = 0;
            String composing = "";
            String version = "";
            String okButtonText = "";
            String way = "";
            String title = "";
            String id = "";
            String txtVersion = "";
            String text = "";

            // Fields not found in the JSON keep their Java defaults on this fresh object.
            UpgradeInfo upgradeInfo = new UpgradeInfo();

            // Each key is skipped only when missing. A present JSON null makes its getAs call
            // throw UnsupportedOperationException.
            if (categoryEle != null) {
                category = categoryEle.getAsString();
            }
            if (enforceEle != null) {
                // A numeric string such as "1" is parsed to 1, while a non-numeric one throws
                // NumberFormatException.
                enforce = enforceEle.getAsInt();
                upgradeInfo.enforce = enforce;
            }
            if (composingEle != null) {
                composing = composingEle.getAsString();
            }
            if (txtVersionEle != null) {
                // The version field comes from the txtVersion key, not from the version key read
                // further down.
                version = txtVersionEle.getAsString();
                upgradeInfo.version = version;
            }
            if (btnOKTextEle != null) {
                okButtonText = btnOKTextEle.getAsString();
                upgradeInfo.okButtonText = okButtonText;
            }
            if (wayEle != null) {
                way = wayEle.getAsString();
                upgradeInfo.way = way;
            }
            if (titleEle != null) {
                title = titleEle.getAsString();
                upgradeInfo.title = title;
            }
            if (idEle != null) {
                id = idEle.getAsString();
            }
            if (versionEle != null) {
                txtVersion = versionEle.getAsString();
            }
            if (textEle != null) {
                text = textEle.getAsString();
                upgradeInfo.text = text;
            }
            return upgradeInfo;
        }
    }
}
