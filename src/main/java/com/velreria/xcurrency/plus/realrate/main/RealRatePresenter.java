/*
 * Builds the rate rows for the live-rates screen and hands them to the view as three lists:
 * collected, fiat and crypto. Each row is built from the currency catalogue, the base currency and
 * the tracker's rates, and all rows sit in one cached list that every load filters, so
 * setBaseCurrency, loadRates and stop clear that cache to force a rebuild. fetchRates asks the
 * network for rates and, once the request completes, starts the first load of the chosen list,
 * while loadRates re-filters every list for a refresh. Starring and unstarring change the
 * collected list, store its codes as JSON in preferences and redraw the view. Background work runs
 * on the io scheduler and reaches the view on the main thread, with one live subscription kept per
 * kind of load.
 */
package com.velreria.xcurrency.plus.realrate.main;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velreria.xcurrency.plus.BasePresenter;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.calculator.main.CurrencyRequest;
import com.velreria.xcurrency.plus.currency.concern.ConcernBase;
import com.velreria.xcurrency.plus.currency.concern.ConcernManager;
import com.velreria.xcurrency.plus.currency.concern.CurrencyItem;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.CurrencyListUtil;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import com.velreria.xcurrency.plus.util.PreferenceHelper;
import com.velreria.xcurrency.plus.util.rx.SchedulerProvider;
import com.velreria.xcurrency.plus.util.user.UserHelper;
import base.lib.currency.Currency;
import base.lib.currency.CurrencyManager;
import base.lib.rate.data.EventTracker;
import base.core.util.BaseUtils;
import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Presenter that loads and manages the collected, fiat and crypto currency lists.
 */
public class RealRatePresenter extends BasePresenter implements RealRateMarker {
    private RealRateView view;
    private Context context;
    private Gson gson;
    /**
     * One holder per kind of load: the base-currency name, the refresh, and the per-type list.
     * Before a new subscription of a kind is stored, the holder already stored for that kind is
     * released.
     */
    private ConcernBase nameSubscription, ratesSubscription, typeListSubscription;
    /**
     * Collected (favourite) currency items.
     */
    private List<CurrencyItem> collectedCurrencies;
    /**
     * Whether each list still waits for its first load.
     */
    private boolean collectPending = true, //
            fiatPending = true, //
            cryptoPending = true;
    /**
     * Keep record for which type of data has been fully loaded.
     */
    private boolean collectLoaded = false, //
            fiatLoaded = false, //
            cryptoLoaded = false;

    /**
     * Currently configured base currency.
     */
    private String baseCurrency;
    /**
     * Cache all currencies available.
     */
    private List<CurrencyItem> cachedCurrencies;
    /**
     * Show if the collected currencies have been reported to analytics.
     */
    private boolean collectReported = false;
    /**
     * Show if current user type has unlimited collection quota.
     */
    private boolean unlimitedCollect = false;

    /**
     * The quota flag is read once here, so a change of user type reaches addToCollection only
     * through a new presenter.
     */
    public RealRatePresenter(Context context, RealRateView view) {
        this.context = context;
        this.view = view;
        this.gson = new Gson();
        this.unlimitedCollect = UserHelper.hasUnlimitedCollect(context);
        // The first common currency is the base currency, CNY if there is none.
        List<Currency> commonCurrencies = CurrencyListUtil.getCommonUsualList(context);
        // With no common currencies, the base is fixed to the code given here; otherwise the first
        // entry of the common list is used.
        baseCurrency = commonCurrencies != null && commonCurrencies.size() > 0
                ? commonCurrencies.get(0).getCode()
                : "CNY";
        view.setPresenter(this);
    }

    /**
     * Builds a crypto row priced per single unit in the base currency, with the change passed
     * through formatRate. The row counts as collected when its code appears anywhere in codes; the
     * loop does not stop at the first match, but extra matches change nothing.
     */
    private CurrencyItem createCryptoItem(List<String> codes, Currency item) {
        double exchangeRate = EventTracker.getInstance().getCryptoRate(item.getCode(),
                baseCurrency, LocaleUtils.getLanguageTag(context));
        int digits = CurrencySettings.getDefaultValueForCurrency(baseCurrency);
        // Crypto and metal rows show the price of one unit, while fiat rows show one hundred,
        // using the digit count configured for the base currency.
        String from = BaseUtils.format(1 * exchangeRate, digits);
        String value = formatRate(EventTracker.getInstance().getCryptoChange(item.getCode(),
                baseCurrency));
        boolean collected = false;
        for (String code : codes) {
            if (TextUtils.equals(item.getCode(), code)) {
                collected = true;
            }
        }
        return new CurrencyItem(item, baseCurrency, from, value, collected,
                "CRYPTO");
    }

    /**
     * A metal row has no price against a crypto base currency: the price becomes "/" and the
     * change "0" instead of a looked-up rate.
     */
    private CurrencyItem createMetalItem(List<String> codes, Currency item) {
        String price;
        String rate;
        if (CurrencyManager.getInstance().getCurrency(baseCurrency).isCrypto()) {
            price = "/";
            rate = "0";
        } else {
            double exchangeRate = EventTracker.getInstance().getRate(item.getCode(),
                    baseCurrency, LocaleUtils.getLanguageTag(context));
            // Format local amount.
            int digits = CurrencySettings.getDefaultValueForCurrency(baseCurrency);
            price = BaseUtils.format(1 * exchangeRate, digits);
            rate = formatRate(EventTracker.getInstance().getChange(item.getCode(),
                    baseCurrency));
        }
        boolean collected = false;
        for (String code : codes) {
            if (TextUtils.equals(item.getCode(), code)) {
                collected = true;
            }
        }
        return new CurrencyItem(item, baseCurrency, price, rate, collected,
                "METAL");
    }

    /**
     * Builds a fiat row showing what one hundred units cost in the base currency, using the same
     * collected-code check as the other builders.
     */
    private CurrencyItem createFiatItem(List<String> codes, Currency item) {
        double exchangeRate = EventTracker.getInstance().getRate(item.getCode(),
                baseCurrency, LocaleUtils.getLanguageTag(context));
        // Format local amount.
        int digits = CurrencySettings.getDefaultValueForCurrency(baseCurrency);
        // For example, a rate of 0.14 gives an amount of 14.0, which is then formatted to the base
        // currency's digit count.
        String from = BaseUtils.format(100 * exchangeRate, digits);
        String to = formatRate(EventTracker.getInstance().getChange(item.getCode(),
                baseCurrency));
        boolean collected = false;
        for (String code : codes) {
            if (TextUtils.equals(item.getCode(), code)) {
                collected = true;
            }
        }
        return new CurrencyItem(item, baseCurrency, from, to, collected,
                "FIAT");
    }

    /**
     * Turns the whole catalogue into rows, marking each row collected when its code is among the
     * favourites stored in preferences. When nothing is stored, the stored string is empty and its
     * parsed result decides the marks.
     */
    private List<CurrencyItem> buildItems(List<Currency> source) {
        List<CurrencyItem> items = new ArrayList<>();
        String hold = PreferenceHelper.getString(context, "CONCERN_CURRENCY", "");
        List<String> holds = ConcernManager.getInstance().parseCurrencyCodes(hold);
        for (Currency item : source) {
            if (item.isMetal()) {
                items.add(createMetalItem(holds, item));
            }
            // The metal check comes first and fiat excludes metal, so a metal currency never also
            // gets a fiat row. The crypto check is separate, so a currency that is both metal and
            // crypto yields two rows.
            if (item.isFiat() && !item.isMetal()) {
                items.add(createFiatItem(holds, item));
            }
            if (item.isCrypto()) {
                items.add(createCryptoItem(holds, item));
            }
        }
        return items;
    }

    /**
     * Sends the collected codes to analytics three times: category 1 with every code, category 2
     * with the fiat codes, and category 3 with the crypto codes. A code that is fiat lands only in
     * the fiat group, even if it is also crypto.
     */
    private void reportCollectedCurrencies() {
        if (collectedCurrencies != null) {
            // The flag is set before logging, and nothing clears it, so callers that check it
            // report only once per presenter.
            collectReported = true;
            List codes = new ArrayList();
            List fiatCodes = new ArrayList();
            List cryptoCodes = new ArrayList();
            for (CurrencyItem item : collectedCurrencies) {
                codes.add(item.getCode());
                if (item.getCurrency().isFiat()) {
                    fiatCodes.add(item.getCode());
                } else if (item.getCurrency().isCrypto()) {
                    cryptoCodes.add(item.getCode());
                }
            }
            AnalyticsEvents.logLiveRatesAttentionCurrency(1, codes);
            AnalyticsEvents.logLiveRatesAttentionCurrency(2, fiatCodes);
            AnalyticsEvents.logLiveRatesAttentionCurrency(3, cryptoCodes);
        }
    }

    /**
     * Keeps the rows marked selected, then lets ConcernManager decide which of those form the
     * collected list, and in what order.
     */
    private List<CurrencyItem> filterCollected(List<CurrencyItem> list) {
        List<CurrencyItem> items = new ArrayList<>();
        for (CurrencyItem item : list) {
            if (item.isSelected())
                items.add(item);
        }
        return ConcernManager.getInstance().getConcernedCurrencies(items);
    }

    /**
     * Fiat and crypto are checked independently, so a currency flagged as both appears in both
     * filtered lists.
     */
    private List<CurrencyItem> filterFiat(List<CurrencyItem> list) {
        List<CurrencyItem> items = new ArrayList<>();
        for (CurrencyItem item : list) {
            if (item.getCurrency().isFiat())
                items.add(item);
        }
        return items;
    }

    private List<CurrencyItem> filterCrypto(List<CurrencyItem> list) {
        List<CurrencyItem> items = new ArrayList<>();
        for (CurrencyItem item : list) {
            if (item.getCurrency().isCrypto())
                items.add(item);
        }
        return items;
    }

    /**
     * Load all {@link CurrencyItem} and stores in memory.
     */
    private Observable<List<CurrencyItem>> loadCurrencyList() {
        return Observable.create(new ObservableOnSubscribe<List<CurrencyItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CurrencyItem>> e) throws Exception {
                // A subscriber that has already disposed gets neither a value nor completion, so
                // the map step downstream never runs.
                if (e.isDisposed())
                    return;

                // Items hold the base currency and rates current at build time. The cache is
                // rebuilt only after setBaseCurrency, loadRates or stop set it to null. It is set
                // only once built, so a load running meanwhile never takes it half filled.
                List<CurrencyItem> currencies = cachedCurrencies;
                if (currencies == null) {
                    currencies = new ArrayList<>();
                    List<Currency> items = CurrencyManager.getInstance().getAllCurrencies();
                    currencies.addAll(buildItems(items));
                    cachedCurrencies = currencies;
                }
                e.onNext(currencies);
                e.onComplete();
            }
        });
    }

    /**
     * First load of one list ("collect", "FIAT" or "CRYPTO"). It takes the cached rows or builds
     * them off the main thread, filters and sorts them for that type, and delivers them to the
     * matching view setter on the main thread. Any other type yields an empty list that no setter
     * receives.
     */
    private void loadTypeList(final String type) {
        DisposableObserver<List<CurrencyItem>> subscriber = new DisposableObserver<List<CurrencyItem>>() {
            @Override
            public void onNext(List<CurrencyItem> value) {
                // Runs on the main thread because of observeOn below, so view calls are made here
                // rather than in the map step.
                if (TextUtils.equals(type, "collect")) {
                    view.setCollectData(value);
                } else if (TextUtils.equals(type, "FIAT")) {
                    view.setFiatData(value);
                } else if (TextUtils.equals(type, "CRYPTO")) {
                    view.setCryptoData(value);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        loadCurrencyList()
                .subscribeOn(SchedulerProvider.getInstance().io())
                .map(new Function<List<CurrencyItem>, List<CurrencyItem>>() {
                    @Override
                    public List<CurrencyItem> apply(List<CurrencyItem> items) throws Exception {
                        List<CurrencyItem> list = new ArrayList<>();
                        if (TextUtils.equals(type, "collect")) {
                            // The loaded flag is set on the io thread before the view has the
                            // data. fetchRates reads it to decide whether a later network failure
                            // still needs an error shown.
                            collectLoaded = true;
                            // A new list, filled before it replaces the one startCollect set, so
                            // a load running meanwhile neither empties nor adds into it.
                            List<CurrencyItem> collected = new ArrayList<>();
                            collected.addAll(filterCollected(items));
                            collectedCurrencies = collected;
                            list.addAll(collected);
                            // collectReported is never reset, so the collected lists reach analytics
                            // at most once per presenter.
                            if (!collectReported) {
                                reportCollectedCurrencies();
                            }
                        } else if (TextUtils.equals(type, "FIAT")) {
                            fiatLoaded = true;
                            list.addAll(filterFiat(items));
                            // Only fiat and crypto are sorted here, with the default order; the
                            // collected list keeps the order from filterCollected.
                            CurrencyListUtil.sortCurrencies(context,
                                    "SORT_DEFAULT",
                                    list,
                                    "FIAT");
                        } else if (TextUtils.equals(type, "CRYPTO")) {
                            cryptoLoaded = true;
                            list.addAll(filterCrypto(items));
                            CurrencyListUtil.sortCurrencies(context,
                                    "SORT_DEFAULT",
                                    list,
                                    "CRYPTO");
                        }
                        return list;
                    }
                })
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(subscriber);
        // The holder stored by an earlier call is released before this load's subscriber takes its
        // place, so only the newest per-type load is kept.
        if (typeListSubscription != null) {
            typeListSubscription.release();
            typeListSubscription = null;
        }
        typeListSubscription = new ConcernBase(subscriber);
        typeListSubscription.addSubscription();
    }

    /**
     * Stars an item. It succeeds only when the collection accepts it, and then saves, optionally
     * redraws the item in its type list, and pushes the whole collected list to the view. It
     * returns false, with nothing saved, when the quota is full.
     */
    public boolean collectCurrency(CurrencyItem currencyItem, boolean update) {
        if (addToCollection(currencyItem)) {
            saveCollectedCurrencies("CONCERN_CURRENCY");
            if (update) {
                refreshCurrencyView(currencyItem);
            }

            // The view gets the same list object that later adds and removes change.
            view.setCollectData(collectedCurrencies);

            return true;
        }

        return false;
    }

    /**
     * Adds the item at the front, so the newest favourite comes first and is saved first.
     */
    private boolean addToCollection(CurrencyItem item) {
        if (collectedCurrencies == null) {
            // Before the collected list has loaded, the favourites are the cached items marked
            // collected; an empty list would be saved over them.
            collectedCurrencies = cachedCurrencies == null ? new ArrayList<CurrencyItem>() : filterCollected(cachedCurrencies);
        }
        if (unlimitedCollect) {
            item.setSelected(true);
            collectedCurrencies.add(0, item);
        } else {
            // A limited user can hold at most ten favourites: the add is refused, with a toast,
            // only when the list holds exactly ten. For example, with ten favourites an eleventh
            // star shows the limit message and returns false.
            if (collectedCurrencies.size() == 10) {
                Toast.makeText(context, StringIds.plus_limit_collect_real_rate, Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
            item.setSelected(true);
            collectedCurrencies.add(0, item);
        }
        // Operation 1 logs an add; uncollectCurrency logs operation 2 for a removal.
        AnalyticsEvents.logLiveRatesAttentionOperate(1, item.getCode());
        return true;
    }

    /**
     * Chooses the scroll view by comparing the item's icon name with the "FIAT" and "CRYPTO" tags;
     * any other value redraws neither list.
     */
    private void refreshCurrencyView(CurrencyItem item) {
        String type = item.getIconName();
        if (TextUtils.equals(type, "FIAT")) {
            view.fiatScrollView.refreshItem(item);
        } else if (TextUtils.equals(type, "CRYPTO")) {
            view.cryptoScrollView.refreshItem(item);
        }
    }

    /**
     * Notify currently managed currencies to {@link ConcernManager}.
     */
    public void publishCachedCurrencies() {
        // Update cached data to manager.
        if (cachedCurrencies != null) {
            ConcernManager.getInstance().setItems(cachedCurrencies);
        }
    }

    /**
     * Writes the collected codes in list order as a JSON array under the given key, which is the
     * same key buildItems reads to mark collected rows. With no collected list, it stores an empty
     * array.
     */
    private void saveCollectedCurrencies(String key) {
        if (collectedCurrencies == null) {
            collectedCurrencies = new ArrayList<>();
        }
        List list = new ArrayList();
        for (CurrencyItem item : collectedCurrencies) {
            list.add(item.getCode());
        }
        // Needs gson, which stop sets to null and start creates again.
        PreferenceHelper.putString(context, key, gson.toJson(list));
    }

    /**
     * Unstars an item: it clears the mark, removes the item from the collected list, saves and
     * redraws. remove drops only the first matching entry, and if the item is not in the list, the
     * list is unchanged but is still saved.
     */
    public void uncollectCurrency(CurrencyItem currencyItem) {
        currencyItem.setSelected(false);
        // Before the collected list has loaded, the favourites left are the cached items marked
        // collected.
        if (collectedCurrencies == null) {
            collectedCurrencies = cachedCurrencies == null ? new ArrayList<CurrencyItem>() : filterCollected(cachedCurrencies);
        }
        collectedCurrencies.remove(currencyItem);
        saveCollectedCurrencies("CONCERN_CURRENCY");
        refreshCurrencyView(currencyItem);
        view.setCollectData(collectedCurrencies);
        AnalyticsEvents.logLiveRatesAttentionOperate(2, currencyItem.getCode());
    }

    /**
     * The chooser gets a one-element list holding the current base code.
     */
    public void showBaseCurrency() {
        List<String> codes = new ArrayList<>();
        codes.add(baseCurrency);
        view.showCurrencyChooser(codes);
    }

    /**
     * Sorts the list in place with the chosen order, then shows it on the current tab. For the
     * collected tab, the sorted rows first pass through ConcernManager, and the view receives its
     * result.
     */
    public void sortCurrencies(String sortType, List<CurrencyItem> list, String type) {
        if (TextUtils.equals(type, "collect")) {
            CurrencyListUtil.sortCurrencies(context, sortType, list, type);
            view.setDataForCurrentTab(ConcernManager.getInstance().getConcernedCurrencies(list));
        } else {
            CurrencyListUtil.sortCurrencies(context, sortType, list, type);
            view.setDataForCurrentTab(list);
        }
    }

    /**
     * Switches the base currency and resolves the label shown for prices on a background thread.
     * Rows already cached keep the old base until the next load rebuilds them.
     */
    public void setBaseCurrency(final Currency item) {
        baseCurrency = item.getCode();
        // The cache holds items built for the old base currency, so it is dropped and the next
        // load rebuilds it. The collected list stays until that load replaces it, so a star
        // tapped meanwhile still saves every favourite.
        cachedCurrencies = null;

        // The emitter sends one name and does not signal completion.
        Observable<String> resolveName = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                if (e.isDisposed())
                    return;
                String language = LocaleUtils.getLanguageTag(context);
                // Chinese locales get the translated display name, others the code.
                String name;
                if (TextUtils.equals(language, "zh-CN") //
                        || TextUtils.equals(language, "zh-HK")) {
                    name = item.getLocalizedName(language);
                } else {
                    name = item.getCode();
                }
                e.onNext(name);
            }
        });
        DisposableObserver<String> nameSubscriber = new DisposableObserver<String>() {
            @Override
            public void onNext(String value) {
                view.setPriceCurrency(value);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        };
        // The lookup runs on the io scheduler and the label is set on the main thread; the
        // previous name subscription is released after the new one is started.
        resolveName.subscribeOn(SchedulerProvider.getInstance().io()).observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(nameSubscriber);
        if (nameSubscription != null) {
            nameSubscription.release();
            nameSubscription = null;
        }
        nameSubscription = new ConcernBase(nameSubscriber);
        nameSubscription.addSubscription();
    }

    @Override
    public void start() {
        // The catalogue is loaded before the current base code is looked up in it.
        CurrencyManager.getInstance().load();
        // stop() drops the serializer that saving the collected codes needs.
        gson = new Gson();
        setBaseCurrency(CurrencyManager.getInstance().getCurrency(baseCurrency));
    }

    /**
     * Releases every live subscription and drops the cached rows and the collected list, so the
     * next load rebuilds them. The pending flags are not reset, so startCollect, loadFiat and
     * loadCrypto do not load again after a stop.
     */
    @Override
    public void stop() {
        if (nameSubscription != null) {
            nameSubscription.release();
        }
        if (ratesSubscription != null) {
            ratesSubscription.release();
        }
        if (typeListSubscription != null) {
            typeListSubscription.release();
        }
        gson = null;
        collectedCurrencies = null;
        cachedCurrencies = null;
    }

    /**
     * Refresh entry point: it rebuilds the rows with current rates and delivers the list named by
     * type, or all three lists for any other type. A failure reports a failed refresh to the view.
     */
    public void loadRates(final String type) {
        // Clearing the cache forces fresh items with current rates instead of reusing it. The
        // collected list stays until the mapping below replaces it.
        cachedCurrencies = null;
        DisposableObserver<Map<String, List<CurrencyItem>>> subscriber = new DisposableObserver<Map<String, List<CurrencyItem>>>() {
            @Override
            public void onNext(Map<String, List<CurrencyItem>> value) {
                // The refresh indicator is closed before the data is set, for every type.
                view.onRefreshComplete(type);
                if (TextUtils.equals(type, "collect")) {
                    collectLoaded = true;
                    view.setCollectData(value.get("collect"));
                } else if (TextUtils.equals(type, "FIAT")) {
                    fiatLoaded = true;
                    view.setFiatData(value.get("FIAT"));
                } else if (TextUtils.equals(type, "CRYPTO")) {
                    cryptoLoaded = true;
                    view.setCryptoData(value.get("CRYPTO"));
                } else {
                    // Any type other than the three tags is treated as a full refresh, which marks
                    // every list loaded and sets all three.
                    collectLoaded = true;
                    fiatLoaded = true;
                    cryptoLoaded = true;
                    view.setCollectData(value.get("collect"));
                    view.setFiatData(value.get("FIAT"));
                    view.setCryptoData(value.get("CRYPTO"));
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showRefreshFailed();
            }

            @Override
            public void onComplete() {
            }
        };

        // The map step always fills all three lists, even when only one is shown. The 200 ms delay
        // holds each result back before it reaches the main thread.
        loadCurrencyList()
                .subscribeOn(SchedulerProvider.getInstance().io())
                .map(new Function<List<CurrencyItem>, Map<String, List<CurrencyItem>>>() {
                    @Override
                    public Map<String, List<CurrencyItem>> apply(List<CurrencyItem> items) throws Exception {
                        // A new list, filled before it replaces the old one, so no other load
                        // adds into it.
                        List<CurrencyItem> collected = new ArrayList<>();
                        collected.addAll(filterCollected(items));
                        collectedCurrencies = collected;
                        if (!collectReported) {
                            reportCollectedCurrencies();
                        }
                        // The map keys are the same type tags the subscriber reads back, so a key
                        // that differed would give the view null.
                        Map<String, List<CurrencyItem>> map = new HashMap<>();
                        map.put("collect", collected);
                        map.put("FIAT", filterFiat(items));
                        map.put("CRYPTO", filterCrypto(items));
                        return map;
                    }
                })
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(SchedulerProvider.getInstance().mainThread()).subscribe(subscriber);
        // Releasing the holder from an earlier refresh keeps only the newest refresh subscribed.
        if (ratesSubscription != null) {
            ratesSubscription.release();
            ratesSubscription = null;
        }
        ratesSubscription = new ConcernBase(subscriber);
        ratesSubscription.addSubscription();
    }

    /**
     * Requests fresh rates for the system country and language. On success, it starts the first
     * load of the named list; on failure, it shows a network error for that list if the list never
     * loaded.
     */
    public void fetchRates(final String type) {
        CurrencyRequest request = new CurrencyRequest();
        request.setCountryCode(LocaleUtils.getSystemLocale().getCountry());
        request.setLanguage(LocaleUtils.getLanguageTag(context));
        request.request().observeOn(SchedulerProvider.getInstance().mainThread()).subscribe(new Observer<Response<String>>() {
            Disposable disposable;

            // Each load method runs only while its pending flag is set, so a later success
            // triggers no second first-load.
            @Override
            public void onComplete() {
                // Updated successfully.
                if (TextUtils.equals(type, "collect")) {
                    startCollect();
                } else if (TextUtils.equals(type, "FIAT")) {
                    loadFiat();
                } else if (TextUtils.equals(type, "CRYPTO")) {
                    loadCrypto();
                }
                disposable.dispose();
            }

            // Clearing the pending flag here means a later startCollect, loadFiat or loadCrypto
            // call will not load that list. The error is shown only while the list has never
            // loaded, so a list already on screen stays as it is.
            @Override
            public void onError(Throwable e) {
                if (TextUtils.equals(type, "collect")) {
                    if (!collectLoaded) {
                        collectPending = false;
                        view.showNetError("collect");
                    }
                } else if (TextUtils.equals(type, "FIAT")) {
                    if (!fiatLoaded) {
                        fiatPending = false;
                        view.showNetError("FIAT");
                    }
                } else if (TextUtils.equals(type, "CRYPTO")) {
                    if (!cryptoLoaded) {
                        cryptoPending = false;
                        view.showNetError("CRYPTO");
                    }
                }
            }

            @Override
            public void onNext(Response<String> value) {
                // Each response rebuilds the rows when the cache is empty, here on the main
                // thread, so the first load that follows can reuse them.
                if (cachedCurrencies == null) {
                    List<CurrencyItem> currencies = new ArrayList<>();
                    List<Currency> items = CurrencyManager.getInstance().getAllCurrencies();
                    currencies.addAll(buildItems(items));
                    cachedCurrencies = currencies;
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The disposable is kept so that onComplete can dispose of it.
                if (d.isDisposed()) {
                    return;
                }
                disposable = d;
            }
        });
    }

    /**
     * Loads the collected list once: the pending flag is cleared before the load, so repeated
     * calls do nothing.
     */
    public void startCollect() {
        if (collectPending) {
            collectPending = false;
            // An empty list until loadTypeList("collect") replaces it with the collected items.
            collectedCurrencies = new ArrayList<>();
            loadTypeList("collect");
        }
    }

    /**
     * Runs the fiat first load only while fiatPending is set; fetchRates clears the same flag on a
     * network error.
     */
    public void loadFiat() {
        if (fiatPending) {
            fiatPending = false;
            loadTypeList("FIAT");
        }
    }

    /**
     * Same once-only rule as loadFiat, for the crypto list.
     */
    public void loadCrypto() {
        if (cryptoPending) {
            cryptoPending = false;
            loadTypeList("CRYPTO");
        }
    }

    /**
     * Moves the failed-refresh message onto the main thread, so callers on any thread can use it.
     */
    public void reportRefreshFailed() {
        Observable.just("")
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(new Observer<String>() {
                    Disposable disposable;

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String value) {
                        // Every call ends here, so a failed refresh is always reported.
                        view.showRefreshFailed();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d.isDisposed()) {
                            return;
                        }
                        disposable = d;
                    }
                });
    }

    /**
     * Improved currency formater. <br>
     * 如果要显示的涨跌幅在 1000 以上，则只显示整数，忽略小数部分<br>
     * 如果要显示的涨跌幅在 100 以上，则只显示一位小数<br>
     * 如果要显示的涨跌幅在 100 以下，则显示两位小数
     */

    private String formatRate(double amended) {
        // Takes the two-decimal form first. For values of 100 or more, it rounds half-up to one
        // decimal (below 1000) or to a whole number (1000 or more) and formats again. Below 100,
        // the value is rounded only for the sign test, and the first form is kept. For example,
        // 1234.56 becomes 1235, formatted with no decimals and given a plus sign.
        String upDwonFormat = BaseUtils.format(amended, 2);
        if (1000 <= amended) {
            amended = new BigDecimal(amended).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
            upDwonFormat = BaseUtils.format(amended, 0);
        } else if (100 <= amended) {
            amended = new BigDecimal(amended).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            upDwonFormat = BaseUtils.format(amended, 1);
        } else {
            amended = new BigDecimal(amended).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        // Add plus sign before an amount larger than 0.
        if (0 < amended) {
            // A change that is still positive after rounding gets a plus sign. A negative change
            // of any size goes through the two-decimal branch and keeps its own sign.
            upDwonFormat = "+" + upDwonFormat;
        } else if (0 == amended) {
            // A change that rounds to zero, such as 0.004, shows as a bare "0" instead of its
            // formatted form.
            upDwonFormat = "0";
        }
        return upDwonFormat;
    }
}
