// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.Observer), written from the app's callers.
package com.netease.nimlib.sdk;

import java.io.Serializable;

/** Receives the events of one observe* registration, on the main thread. */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
