/*
 * Subclass of DisposableHolder that adds nothing; its constructor passes the parent disposable
 * straight up.
 */
package com.velreria.xcurrency.plus.currency.concern;

import com.velreria.xcurrency.plus.DisposableHolder;

public class ConcernBase extends DisposableHolder {

    public ConcernBase(io.reactivex.disposables.Disposable parentDisposable) {
        super(parentDisposable);
    }
}
