/*
 * Adds nothing to DisposableHolder; its constructor only forwards the parent disposable.
 */
package com.velreria.xcurrency.plus.upload;

import com.velreria.xcurrency.plus.DisposableHolder;

public class TokenRequest extends DisposableHolder {

    public TokenRequest(io.reactivex.disposables.Disposable parentDisposable) {
        super(parentDisposable);
    }
}
