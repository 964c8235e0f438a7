/*
 * Process-wide ApiClient whose lazily created instance supplies both Retrofit service proxies and
 * the base URL that ApiRequest.request prefixes to paths. It configures OkHttp with the header and
 * logging interceptors, 60-second connect, read and write timeouts and a TokenInterceptor
 * authenticator, and uses the scalars converter with the RxJava2 call adapter.
 */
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

public class RetrofitClient implements ApiClient {

    private final Retrofit retrofit;

    private static RetrofitClient instance;

    public static RetrofitClient getInstance() {
        // Double-checked: the lock is taken only while no instance exists, and the second check
        // stops two threads from both constructing one.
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
        // Logging is built but set to NONE.
        httpLoggingInterceptor.setLevel(LogInterceptor.LogLevel.NONE);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .writeTimeout(60000L, TimeUnit.MILLISECONDS)
                .authenticator(new TokenInterceptor())
                .build();

        // The base URL comes from the dongdong.baseUrl system property, read once at construction,
        // with a built-in default when it is unset.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("dongdong.baseUrl", "http://service.example/api/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()
)
                .client(client)
                .build();
    }

    @Override
    public <T> T create(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    public String baseUrl() {
        // Retrofit requires a base URL ending in a slash, so callers can append paths directly.
        return retrofit.baseUrl().toString();
    }
}
