/*
 * Supplies typefaces for the app by loading bundled font files from assets through the app-wide
 * context. It falls back to the system default typeface when the current language tag is exactly
 * "zh-CN".
 */
package com.velreria.xcurrency.plus.util;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.velreria.xcurrency.plus.AppInitializer;

public class FontUtil {

    //加载字体文件
    public static Typeface getMediumFont() {

        // Each call builds a new Typeface from the asset rather than reusing one.
        return Typeface.createFromAsset(AppInitializer.getInstance().getContext().getAssets(), "DINRoundPro-Medium.otf");
    }

    public static Typeface getRegularFont() {

        return Typeface.createFromAsset(AppInitializer.getInstance().getContext().getAssets(), "DINRoundPro-Regular.otf");
    }


    public static Typeface getLocalizedFont() {

        // Only the exact tag "zh-CN" matches, so "zh-HK" still gets the bundled font.
        if (TextUtils.equals(LocaleUtils.getLanguageTag(AppInitializer.getInstance().getContext()), "zh-CN")) {
            return Typeface.DEFAULT;
        } else {
            return Typeface.createFromAsset(AppInitializer.getInstance().getContext().getAssets(), "DINRoundPro-Medium.otf");
        }
    }

    public static Typeface getDefaultFont() {

        if (TextUtils.equals(LocaleUtils.getLanguageTag(AppInitializer.getInstance().getContext()), "zh-CN")) {
            return Typeface.DEFAULT;
        } else {
            return getRegularFont();
        }
    }
}
