/*
 * Keeps the user's list of frequently used currencies as a JSON array in preferences, reads it
 * back into Currency objects, and moves a newly chosen currency to its front. It also parses
 * display amounts and sorts currency items for list screens. getCommonUsualList is both the reader
 * and the first step of addToCommonUsualList, so any entry it rejects makes the whole stored list
 * unusable for both.
 */
package com.velreria.xcurrency.plus.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.velreria.xcurrency.plus.currency.concern.CurrencyItem;

import base.lib.currency.Currency;
import base.lib.currency.CurrencyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CurrencyListUtil {

    public static List<Currency> getCommonUsualList(Context context) {
        // An empty value means nothing was stored yet, which selects the default list below.
        String commonUsualList = PreferenceHelper.getStringOrEmpty(context, "DENOMINATED_SEARCH_COMMONUSUALLIST");
        List<Currency> commonUsualCurrencies = new ArrayList<Currency>();
        try {
            if(!TextUtils.isEmpty(commonUsualList)) {
                Gson gson = GsonProvider.getInstance().getGson();
                JsonElement jsonElement = gson.fromJson(commonUsualList, JsonElement.class);
                if(jsonElement.isJsonArray()) {
                    JsonArray commonUsualArray = jsonElement.getAsJsonArray();
                    commonUsualCurrencies = new ArrayList<Currency>(commonUsualArray.size());

                    for(int i = 0, total = commonUsualArray.size(); i < total; i++) {
                        JsonElement currecyElement = commonUsualArray.get(i);
                        String currencyCode = null;
                        // Entries may be objects, read through the nested symbol path, or plain
                        // strings such as "USD", which is the form addToCommonUsualList writes.
                        if(currecyElement.isJsonObject()){
                            currencyCode = JsonHelper.getStringByPath(currecyElement.getAsJsonObject(), "jsonObject.nameValuePairs.symbol");
                        }else{
                            // An entry that is neither an object nor a primitive, an empty code,
                            // or a code CurrencyManager does not know discards the whole list with
                            // null rather than skipping that entry.
                            if(!currecyElement.isJsonPrimitive()){
                                return null;
                            }
                            currencyCode = currecyElement.getAsString();
                        }
                        if(TextUtils.isEmpty(currencyCode)){
                            return null;
                        }
                        // 忽略有别名的货币代码
                        if (CurrencyCodeUtils.hasAlias(currencyCode) == true) {
                           // Aliased codes such as "LTL" are dropped without error, so they also
                           // disappear from storage on the next addToCommonUsualList save.
                           continue;
                        }
                        Currency cur = CurrencyManager.getInstance().getCurrency(currencyCode);
                        if(cur != null){
                            commonUsualCurrencies.add(cur);
                        }else{
                            return null;
                        }

                    }
                }
                else {
                    return null;
                }
            }else{
                // With no stored value the built-in defaults are used, and a null from
                // getDefaultUsualList is passed on as null.
                commonUsualCurrencies = getDefaultUsualList(context);
                if(commonUsualCurrencies == null){
                    return null;
                }
            }
        } catch (Exception e) {
            // Parse errors and other runtime failures are printed and reported as null, the same
            // as an invalid entry.
            e.printStackTrace();
            return null;
        }

        return commonUsualCurrencies;
    }

    private static List<Currency> getDefaultUsualList(Context context) {
        List<Currency> defaultCurrencys = new ArrayList<Currency>();
        // Follows the same all-or-nothing rule as the stored list: one empty or unknown default
        // code gives null.
        List<String> defaultCurrencyStrings = DefaultCurrencies.getSearchDefaultCurrencies(context);

        for(int i = 0, total = defaultCurrencyStrings.size(); i < total; i++) {
            String defaultCurrencyString = defaultCurrencyStrings.get(i);
            if(TextUtils.isEmpty(defaultCurrencyString)){
                return null;
            }
            Currency cr = CurrencyManager.getInstance().getCurrency(defaultCurrencyString);
            if(cr != null){
                defaultCurrencys.add(cr);
            }else{
                return null;
            }
        }
        return defaultCurrencys;
    }

    public static void addToCommonUsualList(Context context, Currency currency) {
        try {
            // A null result here makes the loop throw, and the catch below absorbs it, so nothing
            // is written in that case.
            List<Currency> commonUsualList = getCommonUsualList(context);
            List<String> commonUsualStringList = new ArrayList<>();
            for (Currency item : commonUsualList) {
                // Skipping the matching code and then inserting it at index 0 moves an existing
                // entry to the front instead of duplicating it. For example, stored
                // ["JPY","USD","EUR"] plus EUR saves ["EUR","JPY","USD"].
                if (TextUtils.equals(currency.getCode(), item.getCode())) {
                    continue;
                }
                commonUsualStringList.add(item.getCode());
            }
            commonUsualStringList.add(0, currency.getCode());
            // Saved as a JSON array of plain codes, which the primitive branch of
            // getCommonUsualList reads back.
            PreferenceHelper.putList(context, "DENOMINATED_SEARCH_COMMONUSUALLIST", commonUsualStringList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Double parseAmount(String amount) {

        // Thousands separators and outer spaces are removed before parsing, so " 1,234.5 " becomes
        // 1234.5; text that is still not a number throws NumberFormatException.
        String changed = amount.replace(",", "").trim();
        return Double.valueOf(changed);
    }

    public static void sortCurrencies(Context context, String sort, List<CurrencyItem> currencyItems, String sortTag) {

        // Unmatched sort values leave the list as it is. Collections.sort is stable, so items with
        // equal keys keep their order.
        if (TextUtils.equals(sort, "SORT_DEFAULT")) {
            // With the "collect" tag the default mode keeps the incoming order.
            if(!TextUtils.equals(sortTag, "collect")) {
                //name
                Collections.sort(currencyItems, new Comparator<CurrencyItem>() {

                    @Override
                    public int compare(CurrencyItem lhs,
                                       CurrencyItem rhs) {
                        String collator_lhs_name = lhs.getLocalizedName(context);
                        String collator_rhs_name = rhs
                                .getLocalizedName(context);

                        // String.compareTo orders by UTF-16 code units, not by locale collation,
                        // so uppercase Latin names come before lowercase ones.
                        return collator_lhs_name.compareTo(collator_rhs_name);
                    }
                });
            }


        } else if (TextUtils.equals(sort, "SORT_AMPLITUDE_UP")) {
            //按涨幅从高到低排序
            Collections.sort(currencyItems, new Comparator<CurrencyItem>() {

                @Override
                public int compare(CurrencyItem lhs,
                                   CurrencyItem rhs) {

                    // The value sorted on is getSymbol parsed as a number; any item whose text
                    // fails parseAmount aborts the sort with an exception.
                    Double lhs_Amplitude = parseAmount(lhs.getSymbol());
                    Double rhs_Amplitude = parseAmount(rhs.getSymbol());

                    // lhs and rhs are swapped, so the result is in descending order
                    return rhs_Amplitude.compareTo(lhs_Amplitude);
                }
            });

        } else if (TextUtils.equals(sort, "SORT_AMPLITUDE_LOW")) {

            //按涨幅从低到高排序
            Collections.sort(currencyItems, new Comparator<CurrencyItem>() {

                @Override
                public int compare(CurrencyItem lhs,
                                   CurrencyItem rhs) {

                    Double lhs_Amplitude = parseAmount(lhs.getSymbol());
                    Double rhs_Amplitude = parseAmount(rhs.getSymbol());

                    // Ascending order, so values 2.5, -1 and 0 sort to -1, 0, 2.5.
                    return lhs_Amplitude.compareTo(rhs_Amplitude);
                }
            });
        }
    }
}
