/*
 * Observer base that remembers its current subscription so callers can dispose it through cancel,
 * with empty hooks subclasses may override.
 */
package com.dortavel.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 绑定订阅关系
 */
public abstract class CancellableObserver<T> implements Observer<T> {

    private Disposable mDisposable;

    @Override
    public void onSubscribe(Disposable d) {
        // A new subscription disposes any earlier live one first.
        innerCancel(mDisposable);
        mDisposable = d;
        onStart();
    }

    public void onStart() {

    }

    public void cancel() {
        // onCancel fires only when a live subscription was actually disposed; repeated cancels are
        // no-ops.
        if (innerCancel(mDisposable)) {
            onCancel();
        }
    }

    public void onCancel() {
    }

    private static boolean innerCancel(Disposable d) {
        if (d != null && !d.isDisposed()) {
            d.dispose();
            return true;
        }
        return false;
    }

    @Override
    public void onComplete() {
    }
}
