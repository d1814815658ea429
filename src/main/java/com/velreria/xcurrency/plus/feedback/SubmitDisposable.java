/*
 * Wraps the feedback post's Disposable so the presenter can release it separately from the token
 * request.
 */
package com.velreria.xcurrency.plus.feedback;

import com.velreria.xcurrency.plus.DisposableHolder;

import io.reactivex.disposables.Disposable;

public class SubmitDisposable extends DisposableHolder {


    public SubmitDisposable(Disposable disposable) {
        super(disposable);
    }
}
