package com.velreria.xcurrency.plus.realrate.search;

import android.content.Context;

import com.velreria.xcurrency.plus.BasePresenter;
import base.lib.core.CurrencyManager;
import com.velreria.xcurrency.plus.util.rx.SchedulerProvider;
import com.velreria.xcurrency.plus.currency.concern.ConcernBase;
import com.velreria.xcurrency.plus.currency.concern.ConcernManager;
import com.velreria.xcurrency.plus.currency.concern.CurrencyItem;

import io.reactivex.j;
import io.reactivex.observers.b_2;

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


    /**
     * Runs one search per keyword, and results reach the view through onNext. Errors and
     * completion are ignored.
     */
    public void search(String keyword) {
        j<List<CurrencyItem>> currencies = ConcernManager.getInstance().searchCurrencies(context, keyword);

        b_2<List<CurrencyItem>> observer = new b_2<List<CurrencyItem>>() {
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
        currencies.b(SchedulerProvider.getInstance().io()).a(SchedulerProvider.getInstance().ui()).a(observer);
        // Only the latest search's observer stays registered. The previous ConcernBase is released
        // before a new one wraps this observer.
        if (concern != null) {
            concern.release();
            concern = null;
        }
        concern = new ConcernBase(observer);
        concern.register();
    }


    @Override
    public void start() {
        CurrencyManager.getInstance().init();
    }

    @Override
    public void stop() {
        if (concern != null) {
            concern.release();
        }
        // After stop the context is null, so search must not be called again.
        context = null;
    }
}
