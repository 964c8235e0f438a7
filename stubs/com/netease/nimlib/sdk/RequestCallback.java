// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.RequestCallback), written from the app's callers.
package com.netease.nimlib.sdk;

/** Result of an asynchronous call, delivered on the main thread. */
public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
