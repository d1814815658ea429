/*
 * Converts between Android locales and the short language tags the app stores and compares.
 * getLanguageTag reduces the current configuration's locale to a tag. applySavedLanguage prefers a
 * tag saved in preferences over that tag. setLocale turns a tag back into a Locale and pushes it
 * into the context's resources.
 */
package com.velreria.xcurrency.plus.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {
    /**
     * Only Chinese gets a region suffix: zh_TW, zh_HK, zh_MO and traditional script give "zh-HK",
     * any other Chinese (zh, zh_CN, zh_SG) gives "zh-CN". Every other locale gives its bare
     * language, e.g. en_US gives "en".
     */
    public static String getLanguageTag(Context context) {
        // "en" is returned only when the configuration has no locale.
        String currLocale = "en";

        if (context.getResources().getConfiguration().locale != null) {
            currLocale = context.getResources().getConfiguration().locale.getLanguage();
            if (currLocale.equals("zh")) {
                String country = context.getResources().getConfiguration().locale.getCountry();

                if (country == null || country.equals("TW") || country.equals("MO")
                        || context.getResources().getConfiguration().locale.getScript().equals("Hant")) {
                    country = "HK";
                } else if (!country.equals("HK")) {
                    country = "CN";
                }

                currLocale = currLocale + "-" + country;
            }
        }

        return currLocale;
    }

    public static void applySavedLanguage(Context context) {
        String savedLanguage = PreferenceHelper.getStringOrEmpty(context, "SHARE_LANGUAGE_KEY");
        String defaultLanguage = getLanguageTag(context);
        // A non-empty saved tag wins; otherwise the current tag is applied again as it is.
        setLocale(savedLanguage.length() > 0 ? savedLanguage : defaultLanguage, context);
    }

    public static Locale getSystemLocale() {
        // Read from the system resources, so it reflects the device setting rather than any locale
        // applied through setLocale; the JVM default fills in when it is null.
        Locale systemLocale = Resources.getSystem().getConfiguration().locale;

        if (systemLocale == null) {
            systemLocale = Locale.getDefault();
        }

        return systemLocale;
    }

    public static void setLocale(String lang, final Context context) {
        final Configuration configuration = new Configuration();
        Locale targetLocale = null;
        if (lang.equals("zh-HK")) {
            // The two Chinese tags map back to full locales: "zh-HK" becomes zh_TW, which
            // getLanguageTag turns into "zh-HK" again, and "zh-CN" becomes zh_CN. Any other tag
            // becomes a language-only Locale.
            targetLocale = Locale.TAIWAN;
        } else if (lang.equals("zh-CN")) {
            targetLocale = Locale.CHINA;
        } else {
            targetLocale = new Locale(lang);
        }
        // Configuration.setLocale exists from API 24; older releases take the public field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(targetLocale);
        } else {
            configuration.locale = targetLocale;
        }

        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
