/*
 * Adapts an RxJava Observer into two hooks: each emitted value goes to handleValue and an error
 * goes to handleError, while completion is ignored.
 */
package com.dortavel.utils.download;

import io.reactivex.Observer;

public abstract class CallbackObserver<T> implements Observer<T>
 {

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(T value) {
        handleValue(value);
    }

    @Override
    public void onError(Throwable e) {
        handleError(e);
    }

    protected abstract void handleValue(T value);

    protected abstract void handleError(Throwable e);

}
