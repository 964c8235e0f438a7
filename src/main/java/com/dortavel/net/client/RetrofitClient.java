package com.dortavel.net.client;

import okhttp3.OkHttpClient;

import com.dortavel.net.TokenInterceptor;
import com.dortavel.net.api.ApiClient;
import com.dortavel.net.interceptor.HeaderInterceptor;
import com.dortavel.net.interceptor.LogInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.TimeUnit;

class RetrofitClient implements ApiClient {

    private final Retrofit retrofit;

    private static RetrofitClient instance;

    static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    RetrofitClient() {
        LogInterceptor httpLoggingInterceptor = new LogInterceptor(LogInterceptor.LogType.DEFAULT);
        httpLoggingInterceptor.setLevel(LogInterceptor.LogLevel.NONE);
        OkHttpClient client = new OkHttpClient.Builder()
                .a(new HeaderInterceptor())
                .a(httpLoggingInterceptor)
                .a(60000L, TimeUnit.MILLISECONDS)
                .b(60000L, TimeUnit.MILLISECONDS)
                .c(60000L, TimeUnit.MILLISECONDS)
                .a(new TokenInterceptor())
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl("http://service.example/api/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .client(client)
                .build();
    }

    @Override
    public <T> T create(Class<T> clazz) {
        return retrofit.create(clazz);
    }
}
