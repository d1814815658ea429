/*
 * Wraps a Disposable in a DisposableHolder under a chart-specific type and adds no behaviour of
 * its own.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.disposable;

import com.velreria.xcurrency.plus.DisposableHolder;

import io.reactivex.disposables.Disposable;

public class ChartDisposable extends DisposableHolder{

    public ChartDisposable(Disposable mDisposable) {
        super(mDisposable);
    }
}
