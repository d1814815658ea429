/*
 * Supplies locale-dependent default currency codes: a ten-code list for the main screen and a
 * six-code list for search, both chosen from the tag that LocaleUtils.getLanguageTag returns.
 * Every main list ends with BTC. Every search list is the first five codes of the matching main
 * list followed by BTC, so keeping that relation means editing both methods together. Order
 * matters, because CurrencySettings.getFallbackCurrencies keeps it when it builds the shown list.
 */
package com.velreria.xcurrency.plus.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DefaultCurrencies {
    public static List<String> getDefaultCurrencies(Context context){
        // A fresh list is built on each call, so callers may change it without affecting later
        // calls.
        List<String> currencies = new ArrayList<>();
        String lang = LocaleUtils.getLanguageTag(context);

        // Tags are compared exactly; getLanguageTag yields "zh-CN" or "zh-HK" for Chinese and a
        // bare code such as "ja" or "ko" for any other language.
        if (TextUtils.equals(lang, "zh-CN")) {
            currencies.clear();
            currencies.add("CNY");
            currencies.add("USD");
            currencies.add("HKD");
            currencies.add("EUR");
            currencies.add("JPY");
            currencies.add("SGD");
            currencies.add("AUD");
            currencies.add("GBP");
            currencies.add("CHF");
            // BTC closes every list and is the only crypto code among the defaults.
            currencies.add("BTC");
        } else if (TextUtils.equals(lang, "zh-HK")) {
            currencies.clear();
            currencies.add("HKD");
            currencies.add("CNY");
            currencies.add("USD");
            currencies.add("GBP");
            currencies.add("EUR");
            currencies.add("SGD");
            currencies.add("AUD");
            currencies.add("CAD");
            currencies.add("CHF");
            currencies.add("BTC");
        } else if (TextUtils.equals(lang, "zh-MO")) {
            currencies.clear();
            currencies.add("MOP");
            currencies.add("CNY");
            currencies.add("USD");
            currencies.add("GBP");
            currencies.add("JPY");
            currencies.add("HKD");
            currencies.add("SGD");
            currencies.add("CAD");
            currencies.add("CHF");
            currencies.add("BTC");
        } else if (TextUtils.equals(lang, "zh-TW")) {
            currencies.clear();
            currencies.add("TWD");
            currencies.add("CNY");
            currencies.add("USD");
            currencies.add("JPY");
            currencies.add("GBP");
            currencies.add("HKD");
            currencies.add("SGD");
            currencies.add("AUD");
            currencies.add("CAD");
            currencies.add("BTC");
        } else if (TextUtils.equals(lang, "ja")) {
            currencies.clear();
            currencies.add("JPY");
            currencies.add("USD");
            currencies.add("EUR");
            currencies.add("GBP");
            currencies.add("CNY");
            currencies.add("KRW");
            currencies.add("HKD");
            currencies.add("SGD");
            currencies.add("AUD");
            currencies.add("BTC");
        } else if (TextUtils.equals(lang, "ko")) {
            currencies.clear();
            currencies.add("KRW");
            currencies.add("CNY");
            currencies.add("USD");
            currencies.add("JPY");
            currencies.add("EUR");
            currencies.add("HKD");
            currencies.add("VND");
            currencies.add("SGD");
            currencies.add("PHP");
            currencies.add("BTC");
        } else if (TextUtils.equals(lang, "en")) {
            currencies.clear();
            currencies.add("USD");
            currencies.add("CNY");
            currencies.add("SGD");
            currencies.add("EUR");
            currencies.add("GBP");
            currencies.add("MXN");
            currencies.add("JPY");
            currencies.add("KRW");
            currencies.add("CHF");
            currencies.add("BTC");
        } else if ("nl-BE,fi-rFI,fr-rFR,de-rDE,en-rIE,it-rIT,nl-rNL,pt-rPT,es-rES,sl-rSI,sk-rSK".contains(lang)) {
            currencies.clear();
            currencies.add("EUR");
            currencies.add("CNY");
            currencies.add("USD");
            currencies.add("GBP");
            currencies.add("JPY");
            currencies.add("CHF");
            currencies.add("AUD");
            currencies.add("CAD");
            currencies.add("HKD");
            currencies.add("BTC");
        } else {
            currencies.clear();
            currencies.add("CNY");
            currencies.add("USD");
            currencies.add("HKD");
            currencies.add("EUR");
            currencies.add("JPY");
            currencies.add("SGD");
            currencies.add("AUD");
            currencies.add("GBP");
            currencies.add("CHF");
            currencies.add("BTC");
        }

        return currencies;
    }

    /**
     * Uses the same branch order and tests as getDefaultCurrencies, with six codes per locale.
     */
    public static List<String> getSearchDefaultCurrencies(Context context){
        List<String> currencies = new ArrayList<>();
        String lang = LocaleUtils.getLanguageTag(context);

        if (TextUtils.equals(lang, "zh-CN")) {
            currencies.clear();
            currencies.add("CNY");
            currencies.add("USD");
            currencies.add("HKD");
            currencies.add("EUR");
            currencies.add("JPY");
            currencies.add("BTC");
        } else if (TextUtils.equals(lang, "zh-HK")) {
            currencies.clear();
            currencies.add("HKD");
            currencies.add("CNY");
            currencies.add("USD");
            currencies.add("GBP");
            currencies.add("EUR");
            currencies.add("BTC");
        } else if (TextUtils.equals(lang, "zh-MO")) {
            currencies.clear();
            currencies.add("MOP");
            currencies.add("CNY");
            currencies.add("USD");
            currencies.add("GBP");
            currencies.add("JPY");
            currencies.add("BTC");
        } else if (TextUtils.equals(lang, "zh-TW")) {
            currencies.clear();
            currencies.add("TWD");
            currencies.add("CNY");
            currencies.add("USD");
            currencies.add("JPY");
            currencies.add("GBP");
            currencies.add("BTC");
        } else if (TextUtils.equals(lang, "ja")) {
            currencies.clear();
            currencies.add("JPY");
            currencies.add("USD");
            currencies.add("EUR");
            currencies.add("GBP");
            currencies.add("CNY");
            currencies.add("BTC");
        } else if (TextUtils.equals(lang, "ko")) {
            currencies.clear();
            currencies.add("KRW");
            currencies.add("CNY");
            currencies.add("USD");
            currencies.add("JPY");
            currencies.add("EUR");
            currencies.add("BTC");
        } else if (TextUtils.equals(lang, "en")) {
            currencies.clear();
            currencies.add("USD");
            currencies.add("CNY");
            currencies.add("SGD");
            currencies.add("EUR");
            currencies.add("GBP");
            currencies.add("BTC");
        } else if ("nl-BE,fi-rFI,fr-rFR,de-rDE,en-rIE,it-rIT,nl-rNL,pt-rPT,es-rES,sl-rSI,sk-rSK".contains(lang)) {
            currencies.clear();
            currencies.add("EUR");
            currencies.add("CNY");
            currencies.add("USD");
            currencies.add("GBP");
            currencies.add("JPY");
            currencies.add("BTC");
        } else {
            currencies.clear();
            currencies.add("CNY");
            currencies.add("USD");
            currencies.add("HKD");
            currencies.add("EUR");
            currencies.add("JPY");
            currencies.add("BTC");
        }

        return currencies;
    }
}
