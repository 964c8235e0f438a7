package com.dortavel.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * Plain GET requests outside the app's API (e.g. the chat server's presence page), on one shared
 * android-async-http client. The handler is called on the caller's looper.
 */
public class HttpClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * tag is kept on the returned handle (getTag).
     */
    public static RequestHandle get(Context context, int tag, String url, ResponseHandlerInterface handler) {
        return client.get(context, url, handler).setTag(tag);
    }
}
