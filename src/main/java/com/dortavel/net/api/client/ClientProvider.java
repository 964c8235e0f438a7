/*
 * Returns the shared Retrofit-backed client singleton as the ApiClient that creates service
 * interfaces.
 */
package com.dortavel.net.api.client;

import com.dortavel.net.api.ApiClient;
import com.dortavel.net.client.RetrofitClient;

/**
 * 提供默认的接口客户端
 */
public final class ClientProvider {

    public static ApiClient getDefault() {
        return RetrofitClient.getInstance();
    }
}
