/*
 * An OkHttp interceptor that logs each request's method and URL, then the response code and the
 * elapsed time in milliseconds, tagged with the configured LogType. At level NONE the request
 * passes through untouched. The level can be changed at any time through setLevel.
 */
package com.dortavel.net.interceptor;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * 网络请求日志
 */
public class LogInterceptor implements Interceptor {

    public enum LogType {
        DEFAULT
    }

    public enum LogLevel {
        NONE, BASIC
    }

    private static final String TAG = "LogInterceptor";

    private final LogType type;
    /**
     * Volatile, so a level set on one thread is seen by requests intercepted on OkHttp's threads.
     */
    private volatile LogLevel level = LogLevel.BASIC;

    public LogInterceptor(LogType type) {
        this.type = type;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The level is read once per request, so a change made mid-request affects only later
        // requests.
        if (level == LogLevel.NONE) {
            return chain.proceed(request);
        }
        long start = System.nanoTime();
        Log.d(TAG, type + " --> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Integer division truncates: 2,499,999 ns logs as 2ms, and anything under 1,000,000 ns
        // logs as 0ms.
        long ms = (System.nanoTime() - start) / 1000000L;
        Log.d(TAG, type + " <-- " + response.code() + " " + request.url() + " (" + ms + "ms)");
        return response;
    }
}
