/*
 * Maps retired or superseded currency codes to the codes that replace them, and lets callers look
 * up a replacement, test for one, or strip replaced codes from a list. Every lookup rebuilds the
 * table through getAliasMap.
 */
package com.velreria.xcurrency.plus.util;

import java.util.HashMap;
import java.util.List;

public class CurrencyCodeUtils {

     // 返回货币代码对应的别名，没有别名时返回原代码
     public static String getAlias(String code)
     {
             // An unknown or null code falls through to returning the input, so "MRO" gives "MRU"
             // and "JPY" gives "JPY".
             HashMap<String, String> aliasMap = getAliasMap();
             if (aliasMap.containsKey(code) == true) {
                 return aliasMap.get(code);
             }

             return code;
     }

    public static Boolean hasAlias(String code)
    {
        HashMap<String, String> aliasMap = getAliasMap();
        if (aliasMap.containsKey(code) == true) {
            return true;
        }

        return false;
    }

    public static List<String> removeAliasedCodes(List<String> originalCodeList)
    {
        if (originalCodeList == null) {
            return null;
        }

        HashMap<String, String> aliasMap = getAliasMap();
        for (String key : aliasMap.keySet()) {
            // List.remove removes only the first occurrence of each key and changes the caller's
            // list in place; the returned list is that same object.
            originalCodeList.remove(key);
        }

        return originalCodeList;
    }

    public static HashMap<String, String> getAliasMap()
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("ECS", "USD");
        map.put("SIT", "EUR");
        map.put("VEN", "VET");
        map.put("MRO", "MRU");
        map.put("LTL", "EUR");
        map.put("STD", "STN");

        map.put("PEPECASH", "BTC");

        return map;
    }
}
