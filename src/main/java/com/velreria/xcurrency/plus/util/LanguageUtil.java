/*
 * Reads and writes language and colour-sign settings in preferences and builds lists for display.
 * These are the selectable languages as name/tag maps and the fiat and crypto currency labels
 * filled in from string resources.
 */
package com.velreria.xcurrency.plus.util;

import android.content.Context;

import com.velreria.xcurrency.plus.ArrayIds;
import com.velreria.xcurrency.plus.StringIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LanguageUtil {
    public static List<HashMap<String, String>> getLanguageList() {
        // Holds flat name/tag pairs: index 2*i is the shown name and 2*i+1 is its language tag.
        String[] languageTiplesString = new String[] { "English", "en", "简体中文", "zh-CN", "繁体中文", "zh-HK" };



        List<HashMap<String, String>> languageInfoList = new ArrayList<HashMap<String, String>>();

        // A length of 6 halved gives 3 entries; for i = 1 the map holds the name from index 2 and
        // the language from index 3.
        for (int i = 0, total = languageTiplesString.length / 2; i < total; i++) {
            HashMap<String, String> languageInfo = new HashMap<String, String>();
            languageInfo.put("name", languageTiplesString[2 * i]);
            languageInfo.put("language", languageTiplesString[2 * i + 1]);
            languageInfoList.add(languageInfo);
        }

        return languageInfoList;
    }

    /**
     * 从偏好设置中读取语言，默认为当前的语言标签
     */
    public static String getLanguage(Context context) {
        // Falls back to the device's current tag only while nothing is stored under the key.
        String language = PreferenceHelper.getString(context, "SHARE_LANGUAGE_KEY", LocaleUtils.getLanguageTag(context));

        return language;
    }


    public static String[] getFiatCurrencyNames(Context context) {

        // Each entry is a format pattern that takes two string arguments.
        String[] currencyNames = context.getResources().getStringArray(ArrayIds.plus_fiat_currency_values);

        for(int i = 0, total = currencyNames.length; i < total; i++){
            String name = currencyNames[i];
            if(i == 0){
                // A String[] passed where varargs are expected supplies two separate arguments:
                // the "none" text and two spaces.
                currencyNames[i] = String.format(name,new String[]{context.getResources().getString(StringIds.plus_none),"  "});
            }else{
                // For tags containing "zh", such as "zh-HK", the bits label gets a leading space.
                String ss = LocaleUtils.getLanguageTag(context).contains("zh") ? " " + context.getResources().getString(StringIds.plus_bits) :
                        context.getResources().getString(StringIds.plus_bits);
                // Each formatted label replaces its pattern in the same array, and that array is
                // what is returned.
                currencyNames[i] = String.format(name,new String[]{ss,"  "});
            }
        }
        return currencyNames;
    }

    public static boolean isRedUpGreenDownSign(Context context) {
        // Defaults to true when never set.
        return PreferenceHelper.getBooleanOrTrue(context, "SHARE_RED_UP_GREEN_DOWN_SIGN");
    }

    public static String[] getCryptoCurrencyNames(Context context) {
        // Uses the same first-entry and spacing rules as getFiatCurrencyNames, applied to the
        // crypto array.
        String[] currencyNames = context.getResources().getStringArray(ArrayIds.plus_crypto_currency_values);

        for(int i = 0, total = currencyNames.length; i < total; i++){
            String name = currencyNames[i];
            if(i == 0){
                currencyNames[i] = String.format(name,new String[]{context.getResources().getString(StringIds.plus_none),"  "});
            }else{
                String ss = LocaleUtils.getLanguageTag(context).contains("zh") ? " " + context.getResources().getString(StringIds.plus_bits) :
                context.getResources().getString(StringIds.plus_bits);
                currencyNames[i] = String.format(name,new String[]{ss,"  "});
            }
        }
        return currencyNames;
    }

    public static void setRedUpGreenDownSign(Context context, Boolean flag) {
        PreferenceHelper.putBoolean(context, "SHARE_RED_UP_GREEN_DOWN_SIGN", flag);
    }
}
