/*
 * Adds JSON Accept and form Content-Type headers to every outgoing request and attaches an
 * authorization header chosen by path: paths containing GetToken use getAuthorizationHeader, all
 * others getTokenAuthorizationHeader built from the path.
 */
package com.dortavel.net.interceptor;

import android.util.Pair;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.dortavel.net.auth.AuthHeaderBuilder;

import java.io.IOException;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String path = originalRequest.url().uri().getPath();

        Request.Builder builder = originalRequest.newBuilder()
                .header("Accept", "application/json")
                .header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

        Pair<String, String> authHeader;
        if(path.contains("GetToken"))
            authHeader = AuthHeaderBuilder.getAuthorizationHeader();
        else
            authHeader = com.dortavel.net.auth.AuthHeaderBuilder.getTokenAuthorizationHeader(path);

        // header replaces any same-named header already on the request.
        return chain.proceed(builder.header(authHeader.first, authHeader.second)
.build());
    }
}
