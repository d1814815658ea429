/*
 * Stores and reads currency preferences through PreferenceHelper: the default crypto and fiat
 * picks kept as even codes, the main and search currency lists kept as symbol lists, the visible
 * item count, the last located currency and the last rate update time. List loads resolve each
 * stored code through CurrencyManager and return null as soon as one code is blank or unknown;
 * when nothing is stored they fall back to the locale defaults from DefaultCurrencies. Rate and
 * change lookups resolve both codes first, return 0 when either is unknown, and otherwise ask
 * EventTracker for a fiat or a crypto figure.
 */
package com.velreria.xcurrency.plus.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.AppInitializer;
import base.lib.currency.Currency;
import base.lib.currency.CurrencyManager;
import base.lib.rate.data.EventTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CurrencySettings {

    // Stores the selected position as twice its index
    public static void saveDefaultCrypto(Context context, String[] currencies, String defaultCurrency) {

        // Stays 0 when no entry equals defaultCurrency. The loop does not stop at a match, so with
        // duplicates the last matching index wins, and a match at index 7 or beyond leaves the
        // value unchanged. Example: "BTC" at index 4 stores 8, which getDefaultCryptoName reads
        // back as currencies[4].
        int defaultValue = 0;
        for (int i = 0; i < currencies.length; i++) {
            if (TextUtils.equals(currencies[i], defaultCurrency)) {
                switch (i) {
                    case 0:
                        defaultValue = 0;
                        break;
                    case 1:
                        defaultValue = 2;
                        break;
                    case 2:
                        defaultValue = 4;
                        break;
                    case 3:
                        defaultValue = 6;
                        break;
                    case 4:
                        defaultValue = 8;
                        break;
                    case 5:
                        defaultValue = 10;
                        break;
                    case 6:
                        defaultValue = 12;
                        break;
                }
            }
        }
        PreferenceHelper.putInt(context, "KEY_DEFAULT_CRYPTO_VALUE", defaultValue);

    }

    // Stores the selected position as twice its index
    public static void saveDefaultFiat(Context context, String[] currencies, String defaultCurrency) {

        // Same mapping as saveDefaultCrypto, but only indices 0 to 4 are mapped, matching the five
        // cases of getDefaultFiatName; a match at index 5 or later keeps the earlier value.
        // Example: index 2 stores 4, which is also the value read when nothing is saved.
        int defaultValue = 0;
        for (int i = 0; i < currencies.length; i++) {
            if (TextUtils.equals(currencies[i], defaultCurrency)) {
                switch (i) {
                    case 0:
                        defaultValue = 0;
                        break;
                    case 1:
                        defaultValue = 2;
                        break;
                    case 2:
                        defaultValue = 4;
                        break;
                    case 3:
                        defaultValue = 6;
                        break;
                    case 4:
                        defaultValue = 8;
                        break;
                }
            }
        }
        PreferenceHelper.putInt(context, "KEY_NEW_DEFAULT_FIAT_VALUE", defaultValue);
    }

    public static List<Currency> getCommonCurrencies(Context context) {
        // An absent preference arrives as an empty string, which takes the fallback branch below
        // instead of the parser.
        String json = PreferenceHelper.getStringOrEmpty(context, "COMMON_CURRENCY_LIST");
        try {
            if (!TextUtils.isEmpty(json)) {
                // Malformed JSON throws inside fromJson and lands in the catch below, so the
                // caller gets null; a top level that is not an array also gives null.
                JsonElement root = GsonProvider.getInstance().getGson().fromJson(json, JsonElement.class);
                if (!root.isJsonArray()) {
                    return null;
                }

                JsonArray array = root.getAsJsonArray();
                List<Currency> currencies = new ArrayList<>(array.size());
                for (int i = 0, size = array.size(); i < size; ++i) {
                    String code = null;
                    JsonElement element = array.get(i);
                    // Elements may be objects holding the symbol under
                    // jsonObject.nameValuePairs.symbol, or bare strings; any other kind leaves
                    // code null.
                    if (element.isJsonObject()) {
                        code = JsonHelper.getStringByPath(element.getAsJsonObject(), "jsonObject.nameValuePairs.symbol");

                    } else if (element.isJsonPrimitive()) {
                        code = element.getAsString();
                    }

                    // One blank or unreadable entry discards the whole list: the method returns
                    // null, never a partial list.
                    if (TextUtils.isEmpty(code)) {
                        return null;
                    } else {
                        // Codes pass through CurrencyCodeUtils before lookup, so a saved alias
                        // resolves to its mapped currency.
                        final String currencyCode = CurrencyCodeUtils.getAlias(code);

                        Currency currency = CurrencyManager.getInstance().getCurrency(currencyCode);
                        // A code that CurrencyManager does not know also voids the whole list.
                        if (currency == null) {
                            return null;
                        } else {
                            currencies.add(currency);
                        }
                    }
                }

                return currencies;
            } else {
                // Only an empty stored value reaches the locale defaults; a stored list that fails
                // to parse or resolve gives null, not the defaults.
                List<Currency> fallbacks = getFallbackCurrencies(context);
                if (fallbacks == null) {
                    return null;
                } else {
                    return fallbacks;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<Currency> getSearchCommonCurrencies(Context context) {
        // Same parsing and all-or-nothing rules as getCommonCurrencies, applied to the search
        // list's own preference.
        String json = PreferenceHelper.getStringOrEmpty(context, "SEARCH_COMMON_CURRENCY_LIST");
        try {
            if (!TextUtils.isEmpty(json)) {
                JsonElement root = GsonProvider.getInstance().getGson().fromJson(json, JsonElement.class);
                if (!root.isJsonArray()) {
                    return null;
                }

                JsonArray array = root.getAsJsonArray();
                List<Currency> currencies = new ArrayList<>(array.size());
                for (int i = 0, size = array.size(); i < size; ++i) {
                    String code = null;
                    JsonElement element = array.get(i);
                    if (element.isJsonObject()) {
                        code = JsonHelper.getStringByPath(element.getAsJsonObject(), "jsonObject.nameValuePairs.symbol");

                    } else if (element.isJsonPrimitive()) {
                        code = element.getAsString();
                    }

                    if (TextUtils.isEmpty(code)) {
                        return null;
                    } else {
                        // Codes that have an alias are skipped here rather than translated, so
                        // they drop out of the result without failing it; every other code must
                        // resolve or the method returns null.
                        if(!CurrencyCodeUtils.hasAlias(code)){
                            Currency currency = CurrencyManager.getInstance().getCurrency(code);
                            if (currency == null) {
                                return null;
                            } else {
                                currencies.add(currency);
                            }
                        }

                    }
                }

                return currencies;
            } else {

                // With nothing stored, the search list starts from the ten-code main defaults, not
                // from getSearchDefaultCurrencies.
                List<Currency> fallbacks = getFallbackCurrencies(context);
                if (fallbacks == null) {
                    return null;
                } else {
                    return fallbacks;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDefaultValue(Context context) {
        // Kept as a string and read with a default of "100"; mapAmountToCode maps amount strings
        // like this one onto the even code scale.
        return PreferenceHelper.getString(context, "KEY_DEFAULT_VALUE", "100");
    }

    public static List<Currency> getFallbackCurrencies(Context context) {
        // Builds Currency objects from the locale's default codes, keeping their order; a blank or
        // unknown code returns null for the whole list, which both list loaders pass straight on.
        List<String> currencyStrings = DefaultCurrencies.getDefaultCurrencies(context);

        final List<Currency> fallbacks = new ArrayList<>(currencyStrings.size());
        for (int i = 0, size = currencyStrings.size(); i < size; ++i) {
            String code = currencyStrings.get(i);
            if (TextUtils.isEmpty(code)) {
                return null;
            } else {
                Currency currency = CurrencyManager.getInstance().getCurrency(code);
                if (currency == null) {
                    return null;
                } else {
                    fallbacks.add(currency);
                }
            }
        }

        return fallbacks;
    }

    public static String getRateUpdateTimeText(Context context) {

        // Without a saved time (0 or less), the date stays at now, so the age is about zero and
        // the text shows the current time with the today label.
        Date date = new Date();
        long dateTime = PreferenceHelper.getLong(context, "UPDATE_RATE_TIME");
        if (dateTime > 0) {
            date.setTime(dateTime);
        }

        long tsTime = new Date().getTime() - date.getTime();

        // Any age under one hour, including a negative age from a saved time in the future, gives
        // the today label followed by "HH:mm". For example, an update 20 minutes ago at 09:15
        // shows the label and "09:15", while one 3 hours ago shows month, day and time as "MM-dd
        // HH:mm". SimpleDateFormat uses the device's default locale and time zone.
        String pattern = tsTime < TimeUnit.HOURS.toMillis(1) ? "HH:mm" : "MM-dd HH:mm";
        String timeText = new SimpleDateFormat(pattern).format(date);
        if (tsTime < TimeUnit.HOURS.toMillis(1)) {
            timeText = context.getResources().getString(StringIds.pius_time_today) + " " + timeText;
        }

        return timeText;
    }

    public static String getLastLocation(Context context) {
        // "###" is returned when no location has been saved.
        return PreferenceHelper.getString(context, "SHARE_LAST_LOCATION_KEY", "###");
    }

    /**
     * The currency of the country the device was last found in; see LocatedCurrencyFinder.
     */
    public static void setLastLocation(Context context, String code) {
        PreferenceHelper.putString(context, "SHARE_LAST_LOCATION_KEY", code);
    }

    public static int getMainShowItemCount(Context context) {
        // 4 rows until setMainShowItemCount stores another count.
        return PreferenceHelper.getInt(context, "MAIN_SHOW_ITEM_COUNT", 4);
    }

    public static boolean isLocationEnabled(Context context) {
        return PreferenceHelper.getBooleanOrTrue(context, "SHARE_LOCATION_ENABLE_KEY");
    }

    public static int getDefaultCryptoValue(Context context) {
        // The default 8 points at currencies[4] through getDefaultCryptoName; the fiat default 4
        // below points at currencies[2].
        return PreferenceHelper.getInt(context, "KEY_DEFAULT_CRYPTO_VALUE", 8);
    }

    public static int getDefaultFiatValue(Context context) {
        return PreferenceHelper.getInt(context, "KEY_NEW_DEFAULT_FIAT_VALUE", 4);
    }

    public static String getDefaultCryptoName(Context context, String[] currencies) {

        String defaultName = "";

        // Turns the stored even code back into an index (code / 2): 0 gives currencies[0] and so
        // on up to 12, which gives currencies[6]. Odd or unlisted codes fall back to
        // currencies[0]. The array must be long enough for the stored code, or the read throws
        // ArrayIndexOutOfBoundsException.
        switch (getDefaultCryptoValue(context)) {
            case 0:
                defaultName = currencies[0];
                break;
            case 2:
                defaultName = currencies[1];
                break;
            case 4:
                defaultName = currencies[2];
                break;
            case 6:
                defaultName = currencies[3];
                break;
            case 8:
                defaultName = currencies[4];
                break;
            case 10:
                defaultName = currencies[5];
                break;
            case 12:
                defaultName = currencies[6];
                break;
            default:
                defaultName = currencies[0];
                break;
        }

        return defaultName;
    }

    public static String getDefaultFiatName(Context context, String[] currencies) {

        String defaultName = "";

        // Same decoding with codes 0 to 8, so currencies needs at least five entries when code 8
        // is stored.
        switch (getDefaultFiatValue(context)) {
            case 0:
                defaultName = currencies[0];
                break;
            case 2:
                defaultName = currencies[1];
                break;
            case 4:
                defaultName = currencies[2];
                break;
            case 6:
                defaultName = currencies[3];
                break;
            case 8:
                defaultName = currencies[4];
                break;
            default:
                defaultName = currencies[0];
                break;
        }

        return defaultName;
    }

    public static int getDefaultValueForCurrency(String code) {
        // Picks the fiat or crypto default code by the currency's kind and reads the preferences
        // through the app-wide context from AppInitializer; an unknown code gives 0.
        Currency currency = CurrencyManager.getInstance().getCurrency(code);
        if (currency != null) {
            return currency.isFiat()
                    ? CurrencySettings.getDefaultFiatValue(AppInitializer.getInstance().getContext())
                    : CurrencySettings.getDefaultCryptoValue(AppInitializer.getInstance().getContext());
        }
        return 0;
    }

    public static int mapAmountToCode(String amount) {
        // "1" gives 0, "10" gives 2, "100" gives 4, "1000" gives 6 and "10000" gives 8; any other
        // amount gets 4, the same as "100". A null amount throws NullPointerException from the
        // string switch.
        int position = 0;
        switch (amount) {
            case "1":
                position = 0;
                break;
            case "10":
                position = 2;
                break;
            case "100":
                position = 4;
                break;
            case "1000":
                position = 6;
                break;
            case "10000":
                position = 8;
                break;
            default:
                position = 4;
                break;
        }
        return position;
    }

    public static void saveCommonCurrencies(Context context, List<Currency> currencies) {
        // Only symbols are written, in list order; getCommonCurrencies rebuilds Currency objects
        // from them.
        List<String> currencyStrings = new ArrayList<>(currencies.size());
        for (int i = 0, size = currencies.size(); i < size; ++i) {
            currencyStrings.add(currencies.get(i).getSymbol());
        }

        PreferenceHelper.putList(context, "COMMON_CURRENCY_LIST", currencyStrings);
    }

    public static void addSearchCurrency(Context context, Currency current) {
        try {
            // If the stored search list cannot be loaded, this is null, the loop throws, and the
            // catch leaves the saved list as it was.
            List<Currency> currency = getSearchCommonCurrencies(context);
            List<String> currencyStrings = new ArrayList<>();

            // Moves current to the front and drops its older copy: a stored [USD, EUR, BTC] plus
            // EUR saves [EUR, USD, BTC]. The list is not capped in length.
            for(Currency curr : currency) {
                if(!TextUtils.equals(current.getSymbol(),curr.getSymbol()))
                    currencyStrings.add(curr.getSymbol());
            }
            currencyStrings.add(0,current.getSymbol());
            PreferenceHelper.putList(context, "SEARCH_COMMON_CURRENCY_LIST", currencyStrings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getMultiplierFor(String currencyCode) {
        // 100 only for a known fiat currency that does not use a single unit; crypto, unknown
        // codes and single-unit fiat get 1.
        int multiplier = 1;

        Currency currency = CurrencyManager.getInstance().getCurrency(currencyCode);
        if (currency != null && currency.isFiat()) {
            if (!currency.usesSingleUnit()) {
                multiplier = 100;
            }
        }

        return multiplier;
    }

    public static double getExchangeRate(Context context, String fromCode, String toCode) {
        Currency from = CurrencyManager.getInstance().getCurrency(fromCode);
        Currency to = CurrencyManager.getInstance().getCurrency(toCode);

        // An unknown code on either side yields 0.0 without any rate lookup.
        if (from == null || to == null) {
            return 0.0;
        }

        // With a context, only a pair of two fiat currencies uses the fiat rate. Any pair with a
        // non-fiat side uses the crypto rate. Both calls pass the language tag from LocaleUtils.
        if (from.isFiat() && to.isFiat()) {
            return EventTracker.getInstance().getFiatRate(fromCode, toCode, LocaleUtils.getLanguageTag(context));
        } else {
            return EventTracker.getInstance().getCryptoRate(fromCode, toCode, LocaleUtils.getLanguageTag(context));
        }
    }

    public static double getExchangeRate(String fromCode, String toCode) {
        Currency from = CurrencyManager.getInstance().getCurrency(fromCode);
        Currency to = CurrencyManager.getInstance().getCurrency(toCode);

        if (from == null || to == null) {
            return 0.0;
        }

        // Without a context the test is on crypto: any crypto side selects the crypto rate,
        // otherwise the fiat rate is used, and no language tag is passed.
        if (from.isCrypto() || to.isCrypto()) {
            return EventTracker.getInstance().getCryptoRate(fromCode, toCode);
        } else {
            return EventTracker.getInstance().getFiatRate(fromCode, toCode);
        }
    }

    public static void setMainShowItemCount(Context context, int count) {
        PreferenceHelper.putInt(context, "MAIN_SHOW_ITEM_COUNT", count);
    }

    /**
     * The pair's change against yesterday in percent; 0 when either code is unknown. Like the
     * rate, a fiat–fiat pair uses the fiat change.
     */
    public static double getRateChangePercent(String fromCode, String toCode) {
        Currency from = CurrencyManager.getInstance().getCurrency(fromCode);
        Currency to = CurrencyManager.getInstance().getCurrency(toCode);

        if (from == null || to == null) {
            return 0.0;
        }

        if (from.isFiat() && to.isFiat()) {
            return EventTracker.getInstance().getFiatChange(fromCode, toCode);
        } else {
            return EventTracker.getInstance().getChange(fromCode, toCode);
        }
    }
}
