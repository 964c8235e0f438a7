package com.dortavel.utils.download;

import c.ab;
import c.t;

import java.io.IOException;

public class ProgressInterceptor implements t {

    private DownloadListener2 listener;

    ProgressInterceptor(DownloadListener2 listener) {
        this.listener = listener;
    }

    @Override
    public ab intercept(t.a_2 chain) throws IOException {
        // Proceeds with the request unchanged and replaces the body with one that reports read
        // progress.
        ab response = chain.a(chain.a());
        return response.h()
                .a(new ProgressResponseBody(response.g(), listener))
                .a();
    }
}
