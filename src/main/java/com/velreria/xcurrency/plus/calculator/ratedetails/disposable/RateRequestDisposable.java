/*
 * Wraps a Disposable in a DisposableHolder. HistoricalRatePresenterImpl uses it to track its rate
 * requests through the inherited addSubscription and release.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.disposable;

import com.velreria.xcurrency.plus.DisposableHolder;

import io.reactivex.disposables.Disposable;

public class RateRequestDisposable extends DisposableHolder{

    public RateRequestDisposable(Disposable mDisposable) {
        super(mDisposable);
    }
}
