/*
 * Keeps one process-wide cache of currency items and answers two questions: which items the user
 * saved as concerned, and which items match a search keyword. Saved codes are a JSON array in
 * preferences under "CONCERN_CURRENCY", matched against a list the caller passes. Search runs
 * inside an Observable that loads CurrencyManager, filters the cache filled by setItems, then
 * ranks the hits by where the keyword sits in each full name. setItems must run before a search
 * has anything to scan.
 */
package com.velreria.xcurrency.plus.currency.concern;

import android.content.Context;
import android.text.TextUtils;

import base.lib.currency.Currency;
import base.lib.currency.CurrencyManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.util.CurrencyCodeUtils;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import com.velreria.xcurrency.plus.util.PreferenceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConcernManager {

    public interface CurrencyFilter {
        boolean matches(CurrencyItem item);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that happen once.
     */
    private static final class InstanceHolder {
        private static final ConcernManager instance = new ConcernManager();
    }

    /**
     * Search cache. It is null until the first setItems call, and later calls refill the same list
     * object.
     */
    private List<CurrencyItem> items;

    private ConcernManager() {
    }

    public static ConcernManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Matches against the list passed in, not the cached field. The outer loop walks the saved
     * codes, so the result keeps saved order: saved ["USD","EUR"] against items [EUR, JPY, USD]
     * gives [USD, EUR]. Codes with no item are dropped, and every item sharing a code is added.
     */
    public List<CurrencyItem> getConcernedCurrencies(List<CurrencyItem> items) {
        String text = PreferenceHelper.getString(AppInitializer.getInstance().getContext(), "CONCERN_CURRENCY", "");
        List<String> current = parseCurrencyCodes(text);

        List<CurrencyItem> concern = new ArrayList<>();
        for (String c : current) {
            for (CurrencyItem i : items) {
                if (TextUtils.equals(c, i.getCode())) {
                    concern.add(i);
                }
            }
        }
        return concern;
    }

    // 更新缓存
    public void setItems(List<CurrencyItem> items) {
        // The first call copies the argument into a new list; later calls clear and refill it, so
        // the cache keeps one list object.
        if (this.items == null) {
            this.items = new ArrayList<>(items);
        } else {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    /**
     * Null or empty text yields a new empty list; any other text must be a JSON array of strings
     * for Gson.
     */
    public List<String> parseCurrencyCodes(String jsonText) {
        if (TextUtils.isEmpty(jsonText)) {
            return new ArrayList<>();
        }

        List<String> codes = new Gson().fromJson(jsonText, new TypeToken<List<String>>() {
        }.getType());
        // The parsed list itself is handed over, so the caller gets whatever this call leaves in
        // it.
        CurrencyCodeUtils.removeAliasedCodes(codes);
        return codes;
    }

    /**
     * Nothing runs until subscription, and each subscriber triggers a fresh load and search. One
     * list is emitted, then completion; an exception thrown in subscribe goes to onError.
     */
    public Observable<List<CurrencyItem>> searchCurrencies(final Context context, final String keyword) {
        return Observable.create(new ObservableOnSubscribe<List<CurrencyItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CurrencyItem>> emitter) throws Exception {

                CurrencyManager manager = CurrencyManager.getInstance();
                manager.load();

                String languageTag = LocaleUtils.getLanguageTag(context);
                List<CurrencyItem> list = searchItems("", keyword, languageTag);
                emitter.onNext(list);
                emitter.onComplete();
            }
        });
    }

    /**
     * 货币项的过滤、排序
     * @param code 货币代码
     * @param keyword 关键字
     * @param lang 设备的当前语言代码
     * @return List
     */
    private List<CurrencyItem> searchItems(final String code, final String keyword, final String lang) {

        final List<CurrencyItem> filter = filterItems(new CurrencyFilter() {
            @Override
            public boolean matches(CurrencyItem item) {
                Currency currency = item.getCurrency();
                String name = currency.getSearchName(keyword, lang);
                // An empty code accepts every group; otherwise the group code must equal it.
                if (!TextUtils.isEmpty(code)) {
                    if (!currency.getGroupCode().equals(code)) {
                        return false;
                    }
                }
                // An empty keyword accepts every item; otherwise the search name must be non-empty
                // and contain the keyword as given, case included.
                if (!TextUtils.isEmpty(keyword)) {
                    if (TextUtils.isEmpty(name)) {
                        return false;
                    } else if (!name.contains(keyword)) {
                        return false;
                    }
                }
                return true;
            }
        });

        // Buckets the hits by the lowercased keyword's position in the full name: for "dol",
        // "dollar" (index 0) goes to startedItems, "hong kong dollar" (index 10) to inItems, and a
        // name lacking it or an empty name to otherItems.
        List<CurrencyItem> startedItems = new ArrayList<>();
        List<CurrencyItem> inItems = new ArrayList<>();
        List<CurrencyItem> otherItems = new ArrayList<>();
        String fullname;
        for (CurrencyItem item : filter) {
            fullname = item.getCurrency().getFullName();
            if (!TextUtils.isEmpty(fullname)) {
                if (fullname.indexOf(keyword.toLowerCase()) == 0) { // 在开头
                    startedItems.add(item);
                } else if (fullname.indexOf(keyword.toLowerCase()) > 0) { // 在中间
                    inItems.add(item);
                } else { // 其他
                    otherItems.add(item);
                }
            } else {
                otherItems.add(item);
            }
        }

        // All three comparators are identical: each bucket is ordered by currency code in String
        // natural order, so "AUD" precedes "USD".
        Collections.sort(startedItems, new Comparator<CurrencyItem>() {
            @Override
            public int compare(CurrencyItem currencyItem1, CurrencyItem currencyItem2) {
                return currencyItem1.getCurrency().getCode().compareTo(currencyItem2.getCurrency().getCode());
            }
        });
        Collections.sort(inItems, new Comparator<CurrencyItem>() {
            @Override
            public int compare(CurrencyItem currencyItem1, CurrencyItem currencyItem2) {
                return currencyItem1.getCurrency().getCode().compareTo(currencyItem2.getCurrency().getCode());
            }
        });
        Collections.sort(otherItems, new Comparator<CurrencyItem>() {
            @Override
            public int compare(CurrencyItem currencyItem1, CurrencyItem currencyItem2) {
                return currencyItem1.getCurrency().getCode().compareTo(currencyItem2.getCurrency().getCode());
            }
        });

        // The filtered list is reused as the result, holding the buckets in rank order.
        filter.clear();
        filter.addAll(startedItems);
        filter.addAll(inItems);
        filter.addAll(otherItems);
        return filter;
    }

    /**
     * 触发过滤器，得到筛选后的货币列表
     * @param filter 过滤器
     * @return List
     */
    private List<CurrencyItem> filterItems(CurrencyFilter filter) {

        // Null when setItems has never run; otherwise a new list of cached items that pass the
        // filter, in cache order.
        if (items == null) {
            return null;
        }
        ArrayList<CurrencyItem> filtered = new ArrayList<>();
        for (CurrencyItem i : items) {
            if (filter.matches(i)) {
                filtered.add(i);
            }
        }
        return filtered;
    }
}
