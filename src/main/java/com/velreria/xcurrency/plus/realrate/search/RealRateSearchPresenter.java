/*
 * Runs currency keyword searches for RealRateSearchView and hands the results back to it. Each
 * search subscribes on the io scheduler and delivers to view.setRates on the ui scheduler. It then
 * releases the previously held ConcernBase and keeps a new one built around the latest observer.
 * start triggers CurrencyManager loading, and stop releases the current holder and drops the
 * context.
 */
package com.velreria.xcurrency.plus.realrate.search;

import android.content.Context;

import com.velreria.xcurrency.plus.BasePresenter;
import base.lib.currency.CurrencyManager;
import com.velreria.xcurrency.plus.util.rx.SchedulerProvider;
import com.velreria.xcurrency.plus.currency.concern.ConcernBase;
import com.velreria.xcurrency.plus.currency.concern.ConcernManager;
import com.velreria.xcurrency.plus.currency.concern.CurrencyItem;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class RealRateSearchPresenter extends BasePresenter implements SearchPresenter {

    private RealRateSearchView view;
    private Context context;
    private ConcernBase concern;

    public RealRateSearchPresenter(Context context, RealRateSearchView view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }


    public void search(String keyword) {
        Observable<List<CurrencyItem>> currencies = ConcernManager.getInstance().searchCurrencies(context, keyword);

        DisposableObserver<List<CurrencyItem>> observer = new DisposableObserver<List<CurrencyItem>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<CurrencyItem> value) {
                view.setRates(value);
            }
        };
        currencies.subscribeOn(SchedulerProvider.getInstance().io()).observeOn(SchedulerProvider.getInstance().ui()).subscribe(observer);
        // The new query is subscribed before the previous holder is released, so the release
        // affects only the older search.
        if (concern != null) {
            concern.release();
            concern = null;
        }
        concern = new ConcernBase(observer);
        concern.addSubscription();
    }


    @Override
    public void start() {
        CurrencyManager.getInstance().load();
    }

    @Override
    public void stop() {
        if (concern != null) {
            concern.release();
        }
        context = null;
    }
}
