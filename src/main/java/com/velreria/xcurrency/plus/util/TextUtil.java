/*
 * Holds text helpers that limit the length of decimal input and URL-encode strings.
 */
package com.velreria.xcurrency.plus.util;

import java.net.URLEncoder;

public class TextUtil {


    public static boolean isDecimalWithinLimit(String str, int length) {
        boolean inLimit = false;
        if (!str.contains(".")) {
            // Without a dot, the whole string, signs included, must be under 14 characters.
            inLimit = str.length() < 14;
        } else {
            String highDig = str.substring(str.indexOf(".")+1, str.length());
            // Counts the characters after the first dot: "12.345" with length 3 gives false, while
            // "12.34" gives true.
            inLimit = highDig.length() < length;
        }
        return inLimit;
    }


    public static String urlEncode(String str) {
        String newStr = "";
        if (str == null || str.equals("")) {
            // Null and "" both give "", and so does a failed encode.
            return "";
        }
        try {
            // URLEncoder uses form encoding, so a space becomes "+".
            newStr = URLEncoder.encode(new String(str.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newStr;
    }
}
