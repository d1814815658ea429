/*
 * Runs a currency search on the background scheduler and passes the matches to the search list
 * view on the main thread. search builds an observable around queryCurrencies and subscribes to
 * it. It then releases the previous observer and keeps only the newest one in searchTask.
 * filterType, set through setFilterType, decides whether restricted currencies are skipped. stop
 * clears the context and releases the current task.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velreria.xcurrency.plus.BasePresenter;
import com.velreria.xcurrency.plus.calculator.choosecurrency.currencydata.CurrencyDataTask;
import base.lib.currency.Currency;
import base.lib.currency.CurrencyManager;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import com.velreria.xcurrency.plus.util.rx.SchedulerProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

public class CurrencySearchPresenter extends BasePresenter implements SearchPresenter {

    private Context context;

    private CurrencyDataTask searchTask;

    private ChooseCurrencySearchDataView view;

    /**
     * 1 skips restricted currencies, and any other value keeps them; the filter reads it on the
     * background thread at match time, not when search is called.
     */
    private int filterType;

    public CurrencySearchPresenter(ChooseCurrencySearchDataView view) {
        context = view.getContext();
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        context = null;
        if(null != searchTask){
            searchTask.release();
        }
    }

    /**
     * An empty or null query returns an empty list before the currency store is loaded. Otherwise
     * a currency matches when its search name for this query and language is not empty and
     * contains the query as typed. String.contains is case-sensitive, so case handling depends on
     * what getSearchName returns.
     */
    private List<Currency> queryCurrencies(final String query, final Context context) {
        if (TextUtils.isEmpty(query)) {
            return new ArrayList<>();
        }
        CurrencyManager.getInstance().load();
        return CurrencyManager.getInstance().filter(new CurrencyManager.CurrencyFilter() {
            @Override
            public boolean accept(Currency currency) {
                if (1 == filterType && currency.isRestricted()) {
                    return false;
                }
                String national = currency.getSearchName(query, LocaleUtils.getLanguageTag(context));
                if (!TextUtils.isEmpty(query)) {
                    if (TextUtils.isEmpty(national)) {
                        return false;
                    }
                    if (!national.contains(query)) {
                        return false;
                    }
                }
                return true;
            }
        }, query);
    }

    @Override
    public void setFilterType(int type){
        filterType = type;
    }

    @Override
    public void search(final String text) {
        // The context is taken here, so a stop() during the search does not null it under the
        // background code.
        final Context context = this.context;
        Observable<List<Currency>> observable = Observable.create(new ObservableOnSubscribe<List<Currency>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Currency>> observableEmitter) {
                List<Currency> currencies = queryCurrencies(text, context);
                observableEmitter.onNext(currencies);
                observableEmitter.onComplete();
            }
        });

        DisposableObserver<List<Currency>> observer = new DisposableObserver<List<Currency>>() {
            @Override
            public void onNext(List<Currency> currencies) {
                view.showResults(currencies);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, so the view keeps whatever results it showed before.
                Log.e(getClass().getSimpleName(), e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        };

        observable.subscribeOn(SchedulerProvider.getInstance().background())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(observer);

        // The previous search is released before the new task is stored, so searchTask refers only
        // to the newest observer.
        if(null != searchTask){
            searchTask.release();
            searchTask = null;
        }

        searchTask = new CurrencyDataTask(observer);
        searchTask.addSubscription();
    }
}
