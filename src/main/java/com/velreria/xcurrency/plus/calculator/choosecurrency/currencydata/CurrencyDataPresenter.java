/*
 * Builds the data for one currency-picker list off the main thread and hands it to the view.
 * loadCurrencies runs getRecentCurrencies and getFilteredCurrencies on the background scheduler.
 * buildResult then joins them into one list with section starts and index letters, and the result
 * reaches the view on the main thread. listType chooses the list: 0 gives a recent section plus
 * primary currencies, and 1 gives secondary currencies only. sourceType changes where the recent
 * list is read from and whether restricted currencies are dropped. Only the latest load is held in
 * loadTask, and stop() clears the context and releases it.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency.currencydata;

import android.content.Context;
import android.text.TextUtils;

import com.velreria.xcurrency.plus.BasePresenter;
import base.lib.currency.Currency;
import base.lib.currency.CurrencyManager;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.CurrencyListUtil;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import com.velreria.xcurrency.plus.util.PreferenceHelper;
import com.velreria.xcurrency.plus.util.rx.SchedulerProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CurrencyDataPresenter extends BasePresenter implements CurrencyDataContract {
    private Context context;

    private CurrencyDataTask loadTask;
    private ChooseCurrencyDataView view;
    /**
     * Set once in the constructor: 0 is the primary list with recent entries, 1 is secondary
     * currencies, and any other value gives an empty list.
     */
    private int listType;
    /**
     * 0 reads the recent list from search settings and lets the location entry move to the top; 1
     * reads the usual list and drops restricted primary currencies.
     */
    private int sourceType;

    /**
     * Takes the context from the view and registers itself with that view before returning.
     */
    public CurrencyDataPresenter(ChooseCurrencyDataView view, int listType, int sourceType) {
        context = view.getContext();
        this.view = view;
        this.listType = listType;
        this.sourceType = sourceType;
        view.setPresenter(this);
    }

    /**
     * Sorts all currencies by lower-cased localized name for the current language, then keeps, in
     * that order, those that fit listType and sourceType. Example: with listType 0 and sourceType
     * 1, a restricted primary currency is skipped, an unrestricted primary one is kept, and a
     * secondary-only one is never added; with listType 1 only isSecondary decides.
     */
    private List<Currency> getFilteredCurrencies(final Context context) {
        List<Currency> currencies = CurrencyManager.getInstance().getAllCurrencies();
        // The sort works on the list returned by getAllCurrencies itself, not on a copy made here.
        Collections.sort(currencies, new Comparator<Currency>() {
            @Override
            public int compare(Currency c1, Currency c2) {
                String lang1 = c1.getLocalizedName(LocaleUtils.getLanguageTag(context));
                String lang2 = c2.getLocalizedName(LocaleUtils.getLanguageTag(context));
                // getLocalizedName must not return null for any currency here, or toLowerCase
                // throws inside the sort.
                return lang1.toLowerCase().compareTo(lang2.toLowerCase());
            }
        });
        List<Currency> filteredCurrencies = new ArrayList<>();
        int size = currencies.size();
        for (int i = 0; i < size; i++) {
            Currency c = currencies.get(i);
            // A listType other than 0 or 1 matches no case, so nothing is added and the result is
            // empty.
            switch (listType) {
                case 0:
                    if (c.isPrimary()) {
                        // Restricted primary currencies are left out only when sourceType is 1.
                        if (1 == sourceType && c.isRestricted()) {
                            continue;
                        } else {
                            filteredCurrencies.add(c);
                        }
                    }
                    break;
                case 1:
                    if (c.isSecondary()) {
                        filteredCurrencies.add(c);
                    }
                    break;
            }
        }
        return filteredCurrencies;
    }

    /**
     * Returns up to ten remembered currencies, each marked with a star, and only for listType 0;
     * other list types get an empty list and send no analytics event.
     */
    private List<Currency> getRecentCurrencies(Context context) {
        if (0 == listType) {
            List<Currency> list;
            if (0 == sourceType) {
                list = CurrencySettings.getSearchCommonCurrencies(context);
            } else {
                list = CurrencyListUtil.getCommonUsualList(context);
            }
            // Both readers give null for a saved list they cannot read; the page then shows no
            // recent section instead of nothing at all.
            if (null == list) {
                list = new ArrayList<>();
            }

            List<Currency> recentCurrencies = new ArrayList<>();

            boolean isLocal = CurrencySettings.isLocationEnabled(context);
            // Stays -1 when location is off, when the last location resolves to no currency, or
            // when that currency is not in the list.
            int position = -1;
            String lastLocation = CurrencySettings.getLastLocation(context);
            Currency lastLocationCurrency = CurrencyManager.getInstance().getCurrency(lastLocation);

            for (Currency c : list) {
                // Every entry read gets the mark, including those past the tenth that are not
                // returned.
                c.setMark("★");
                // If the location currency appears more than once, the later match wins. Example:
                // list USD, EUR, JPY with last location JPY gives position 2.
                if (isLocal && lastLocationCurrency != null && TextUtils.equals(c.getCode(), lastLocationCurrency.getCode())) {
                    // The size before the add is the index this entry takes; once ten are kept it
                    // becomes 10, which the bound check below rejects.
                    position = recentCurrencies.size();
                }
                if (recentCurrencies.size() < 10) {
                    recentCurrencies.add(c);
                }
            }
            // only an entry that made it into the first ten can be moved to the top
            if (sourceType == 0 && PreferenceHelper.getBooleanOr(context, "location_top", false) && -1 < position
                    && position < recentCurrencies.size()) {
                // Moves the location entry to the front: with position 2, USD, EUR, JPY becomes
                // JPY, USD, EUR.
                Currency top = recentCurrencies.remove(position);
                recentCurrencies.add(0, top);
            }
            // The codes of the returned entries, in their final order, go to analytics on every
            // load.
            List<String> codes = new ArrayList<>();
            for (Currency c : recentCurrencies) {
                codes.add(c.getCode());
            }
            AnalyticsEvents.logCalculatorSwitchPageUsed(codes);
            return recentCurrencies;
        }

        return new ArrayList<>();
    }

    @Override
    public void loadCurrencies(final List<String> codes) {
        // The lists are built on the background scheduler, and the result reaches the view on the
        // main thread. codes are the currently selected codes, copied into the result. The context
        // is taken here, so a stop() during the load does not null it under the background code.
        final Context context = this.context;
        Observable<CurrencyDataResult> observable = Observable.create(new ObservableOnSubscribe<CurrencyDataResult>() {
            @Override
            public void subscribe(ObservableEmitter<CurrencyDataResult> observableEmitter) {
                // Recent entries are built before the filtered list; both read settings and the
                // currency store afresh on each load.
                List<Currency> recentCurrencies = getRecentCurrencies(context);
                List<Currency> filteredCurrencies = getFilteredCurrencies(context);
                CurrencyDataResult result = buildResult(filteredCurrencies, recentCurrencies, codes, context);
                observableEmitter.onNext(result);
                observableEmitter.onComplete();
            }
        });

        // Only onNext acts, passing the same result object to both the list setter and the index
        // setter.
        DisposableObserver<CurrencyDataResult> observer = new DisposableObserver<CurrencyDataResult>() {
            @Override
            public void onNext(CurrencyDataResult currencyDataResult) {
                view.setListData(currencyDataResult);
                view.setIndexData(currencyDataResult);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };

        // Subscribing starts the work at once; the same observer is the Disposable that the task
        // below holds.
        observable.subscribeOn(SchedulerProvider.getInstance().background())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(observer);

        // The earlier task is released before the new one replaces it, so loadTask refers only to
        // the newest observer.
        if(null != loadTask){
            loadTask.release();
            loadTask = null;
        }

        loadTask = new CurrencyDataTask(observer);
        loadTask.addSubscription();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        context = null;
        // The task is released but not cleared, so a later loadCurrencies releases it again before
        // replacing it.
        if (null != loadTask) {
            loadTask.release();
        }
    }

    /**
     * Joins the two lists into one flat list and records where each section starts. The recent
     * list, if not empty, comes first under '#'. Each filtered currency is then added once, and
     * the first whose localized name starts with a new upper-cased letter also opens a section at
     * position i + index. Example: three recent entries followed by Baht, Dollar, Dram give index
     * letters "#BD" and section starts 0, 3 and 4.
     */
    private CurrencyDataResult buildResult(List<Currency> currencies, List<Currency> recentCurrencies, List<String> codes, Context context) {
        CurrencyDataResult result = new CurrencyDataResult();

        // codes must not be null, since addAll throws on a null collection.
        result.getSelectedCodes().addAll(codes);

        StringBuilder indexBuilder = new StringBuilder(32);
        int index = 0;

        int recentSize = recentCurrencies.size();
        if (recentSize > 0) {
            indexBuilder.append('#');
            result.getCurrencies().addAll(recentCurrencies);
            result.getSectionPositions().add(index);
            result.getSectionIndexes().put('#', index);
            // index is the offset for every filtered position, because the recent entries sit
            // before them; it stays 0 when there is no recent section.
            index = recentCurrencies.size();
        }

        // The input is sorted by lower-cased name, so equal first letters sit together and the
        // first of them opens the section.
        Set<String> indexes = new HashSet<>();

        int size = currencies.size();
        for (int i = 0; i < size; i++) {
            Currency c = currencies.get(i);
            String national = c.getLocalizedName(LocaleUtils.getLanguageTag(context));
            // A currency with an empty or null name opens no section but is still added below.
            boolean nationalNotNull = (!TextUtils.isEmpty(national));
            boolean needAddItem = false;
            if (nationalNotNull) {
                String key = national.substring(0, 1).toUpperCase();
                if (!indexes.contains(key)) {
                    indexes.add(key);
                    indexBuilder.append(key.charAt(0));
                    result.getCurrencies().add(c);
                    result.getSectionPositions().add(i + index);
                    result.getSectionIndexes().put(key.charAt(0), i + index);
                    needAddItem = true;
                }
            }
            // Both branches add c exactly once, so each filtered currency sits at i + index in the
            // result.
            if (!needAddItem) {
                result.getCurrencies().add(c);
            }
        }
        result.setIndexLetters(indexBuilder.toString());
        return result;
    }
}
