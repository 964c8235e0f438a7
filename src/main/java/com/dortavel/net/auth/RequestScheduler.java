/*
 * Subscribes String observables either as they are or through a shared transformer that runs work
 * on the io scheduler and delivers results on the Android main thread. The send overloads and the
 * two-argument schedule all end in the three-argument schedule, and transform defaults to true.
 * Without an observer, the threaded path subscribes without callbacks. The untransformed path then
 * blocks the caller until the source finishes.
 */
package com.dortavel.net.auth;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;

/**
 * 请求调度
 */
public final class RequestScheduler {

    private static final Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            throwable.printStackTrace();
        }
    };

    /**
     * Disposal also runs on io, so unsubscribing never does its teardown work on the main thread.
     */
    private static final ObservableTransformer<String, String> schedulerTransformer = new ObservableTransformer<String, String>() {
        @Override
        public ObservableSource<String> apply(Observable<String> upstream) {
            return upstream
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
    };

    /**
     * 同 schedule
     */
    public static void send(Observable<String> source, Observer<String> observer) {
        schedule(source, observer);
    }

    public static void send(Observable<String> source, Observer<String> observer, boolean transform) {
        schedule(source, observer, transform);
    }

    public static void schedule(Observable<String> source, Observer<String> observer) {
        schedule(source, observer, true);
    }

    /**
     * When transform is false, the source is used as it is. With no observer, any exception from
     * blockingSubscribe() is only printed.
     */
    public static void schedule(Observable<String> source, Observer<String> observer, boolean transform) {
        if (transform) {
            Observable<String> result = source.compose(schedulerTransformer);
            if (observer != null)
                result.subscribe(observer);
            else {
                // errorConsumer is registered only when getErrorHandler() returns null, so a handler registered
                // earlier is never replaced.
                if (io.reactivex.plugins.RxJavaPlugins.getErrorHandler() == null)
                    io.reactivex.plugins.RxJavaPlugins.setErrorHandler(errorConsumer);

                // A callback-free subscribe sends any error to the RxJava global error handler,
                // which is why one is ensured just above.
                result.subscribe();
            }
        } else {
            if (observer != null) {
                source.subscribe(observer);
            } else {
                // Runs the source on the calling thread and blocks until it terminates.
                try {
                    source.blockingSubscribe();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
