/*
 * Fetches rates for OneRateDetailView and reports back to it on the main thread. loadRate
 * subscribes to RateUpdater's fetch: a response calls the view's updateRateDisplay and an error
 * calls its onLoadFailed. The Disposable of the current fetch is kept in pendingRequest, so that a
 * new load, cancelRequest or stop can release it.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails;

import com.velreria.xcurrency.plus.BasePresenter;
import com.velreria.xcurrency.plus.calculator.main.CalculatorObserver;
import com.velreria.xcurrency.plus.update.RateUpdater;
import com.velreria.xcurrency.plus.util.rx.SchedulerProvider;

import retrofit2.Response;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class OneRateDetailPresenter extends BasePresenter implements OneRateDetailPresenterContract {

    /**
     * Wraps the Disposable of the latest fetch, or null once it has been released.
     */
    private CalculatorObserver pendingRequest;
    private OneRateDetailView view;

    public OneRateDetailPresenter(OneRateDetailView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        cancelRequest();
    }

    public void loadRate(String countryCode, String languageCode) {
        // A new load first releases any earlier request, so that only the latest fetch is held and
        // can be cancelled.
        if (pendingRequest != null) {
            pendingRequest.release();
            pendingRequest = null;
        }
        RateUpdater.getInstance().fetchRates(view.getContext()).observeOn(SchedulerProvider.getInstance().mainThread()).subscribe(new Observer<Response<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // pendingRequest is set in onSubscribe, so cancelRequest can release the fetch
                // even before any result arrives.
                pendingRequest = new CalculatorObserver(d);
                pendingRequest.addSubscription();
            }

            @Override
            public void onNext(Response<String> response) {
                // The response itself is not read; the view rebuilds its display from
                // CurrencySettings.
                view.updateRateDisplay();
            }

            @Override
            public void onError(Throwable e) {
                view.onLoadFailed();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void cancelRequest() {
        if (pendingRequest != null) {
            pendingRequest.release();
            pendingRequest = null;
        }
    }
}
