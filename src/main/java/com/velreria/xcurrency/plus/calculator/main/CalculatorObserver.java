/*
 * Wraps a single RxJava Disposable for the calculator's main screen, passing it straight to
 * DisposableHolder.
 */
package com.velreria.xcurrency.plus.calculator.main;

import com.velreria.xcurrency.plus.DisposableHolder;

public class CalculatorObserver extends DisposableHolder {
    public CalculatorObserver(io.reactivex.disposables.Disposable disposable) {
        super(disposable);
    }

}
