/*
 * Picks a help or tips page address from a menu id and a language tag. zh-CN gets one page, zh-TW
 * and zh-HK share a second, and any other tag, null included, gets a third.
 */
package com.velreria.xcurrency.plus.util;

import android.text.TextUtils;

import com.velreria.xcurrency.plus.realrate.drawer.DrawerManager;

public class HelpUrls {
    public static String getHelpUrl(int menuId, String languageTag) {
        // Menu ids 0 and 1 each have their own three pages; any other id returns null, so callers
        // need a null check.
        if (menuId == 0) {
            if (TextUtils.equals(languageTag, "zh-CN")) {
                return "https://help.example/page/4fca671084a043c096239bdac41949db";
            } else if (TextUtils.equals(languageTag, "zh-TW") || TextUtils.equals(languageTag, "zh-HK")) {
                return "https://help.example/page/6c395df82a93498fb1cfe6e0325fb53f";
            } else {
                return "https://help.example/page/68ae27992dac48788e54f8ec3b99c7af";
            }
        } else if (menuId == 1) {
            if (TextUtils.equals(languageTag, "zh-CN")) {
                return "https://help.example/page/5b30a46fb5e5489cb6fb19ef26f7eae0";
            } else if (TextUtils.equals(languageTag, "zh-TW") || TextUtils.equals(languageTag, "zh-HK")) {
                return "https://help.example/page/b584cf102b5443e3bc5e93a2108e8906";
            } else {
                return "https://help.example/page/098ad7af48d647279927808511fd68f0";
            }
        }
        return null;
    }

    public static String getTipsUrl(int menuId, String languageTag) {
        // The first branch is chosen by the ordinal of DrawerMenuId.TIPS, so reordering that enum
        // changes which id selects these pages. The second branch compares against the literal 1
        // and is tested only after the first.
        if (menuId == DrawerManager.DrawerMenuId.TIPS.ordinal()) {
            if (TextUtils.equals(languageTag, "zh-CN")) {
                return "https://help.example/page/dc2a05e76d6142c9ac2178ca8e97850a";
            } else if (TextUtils.equals(languageTag, "zh-TW") || TextUtils.equals(languageTag, "zh-HK")) {
                return "https://help.example/page/18037256967c4ebcbc8088c788947cec";
            } else {
                return "https://help.example/page/b374f010c8ee407b8d9fd98799754327";
            }
        } else if (menuId == 1) {
            if (TextUtils.equals(languageTag, "zh-CN")) {
                return "https://help.example/page/48b27de7737b4837935344fa764d7018";
            } else if (TextUtils.equals(languageTag, "zh-TW") || TextUtils.equals(languageTag, "zh-HK")) {
                return "https://help.example/page/df454ef724394b2c862eb027d86d555a";
            } else {
                return "https://help.example/page/2b2660f2cbba4d548dd94a39076e377b";
            }
        }
        // An id matching neither branch gives null, as in getHelpUrl.
        return null;
    }
}
