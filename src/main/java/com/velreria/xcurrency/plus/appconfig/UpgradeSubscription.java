/*
 * Wraps the Disposable of one upgrade-config fetch in a DisposableHolder, which
 * UpgradeAppPresenter keeps so it can release the fetch later.
 */
package com.velreria.xcurrency.plus.appconfig;

import io.reactivex.disposables.Disposable;

import com.velreria.xcurrency.plus.DisposableHolder;

public class UpgradeSubscription extends DisposableHolder {
    public UpgradeSubscription(Disposable disposable) {
        super(disposable);
    }
}
