// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.InvocationFuture), written from the app's callers.
package com.netease.nimlib.sdk;

/** Handle of an asynchronous call; the callback gets its result on the main thread. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
