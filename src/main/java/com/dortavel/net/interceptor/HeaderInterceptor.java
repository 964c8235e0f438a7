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
        String path = originalRequest.url().a().getPath();

        Request.Builder builder = originalRequest.newBuilder()
                .b("Accept", "application/json")
                .b("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

        Pair<String, String> authHeader;
        if(path.contains("GetToken"))
            authHeader = AuthHeaderBuilder.buildTokenHeader();
        else
            authHeader = com.dortavel.net.auth.AuthHeaderBuilder.buildHeader(path);

        return chain.proceed(builder.b(authHeader.first, authHeader.second).build());
    }
}
