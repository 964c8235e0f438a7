/*
 * OkHttp interceptor that passes each request on unchanged and swaps the response body for a
 * ProgressResponseBody, so that reading the body reports progress to the listener.
 */
package com.dortavel.utils.download;

import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class ProgressInterceptor implements Interceptor {

    private DownloadListener2 listener;

    ProgressInterceptor(DownloadListener2 listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                .body(new ProgressResponseBody(response.body(), listener))
                .build();

    }
}
