/*
 * Holds a presenter's load or search observer as a Disposable so it can be released later.
 */
package com.velreria.xcurrency.plus.calculator.choosecurrency.currencydata;

import com.velreria.xcurrency.plus.DisposableHolder;

import io.reactivex.disposables.Disposable;

public class CurrencyDataTask extends DisposableHolder {
    public CurrencyDataTask(Disposable disposable) {
        super(disposable);
    }
}
