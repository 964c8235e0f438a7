package com.dortavel.net;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.dortavel.net.api.ApiClient;
import com.dortavel.net.api.client.ClientProvider;
import com.dortavel.net.response.NonEmptyStringFilter;
import com.dortavel.net.response.ResponseStatusHandler;
import com.dortavel.common.util.crypto.HashUtil;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiRequest {

    private Map<String, String> headers;
    private Map<String, Object> params;
    private String path;
    private boolean cacheEnabled;
    private Store cache;
    private ApiClient serviceFactory;

    private static final ResponseStatusHandler resultTransformer = new ResponseStatusHandler();

    private Function<String, String> cacheWriter = new Function<String, String>() {
        @Override
        public String apply(String response) throws Exception {
            if (cache.isSuccess(response)) {
                cache.write(buildCacheKey(path, params), response);
            }
            return response;
        }
    };

    private ApiRequest(Builder builder) {
        this.headers = builder.headers;
        this.params = builder.params;
        this.path = builder.path;
        this.cache = builder.cache;
        this.serviceFactory = builder.serviceFactory;
        this.cacheEnabled = builder.cacheEnabled;
    }

    public Observable<String> execute() {
        ApiService service = serviceFactory.create(ApiService.class);
        String s = encodeParams(params);

        // url查询字符串格式input
        RequestBody body = RequestBody.create(MediaType.a("application/x-www-form-urlencoded"), s);

        Observable<String> network = service.postBody(headers, path, body)
                .b(resultTransformer);
        if (cacheEnabled) {
            return withCache(network);
        } else {
            return network;
        }
    }

    public Observable<String> executeGet() {
        ApiService service = serviceFactory.create(ApiService.class);
        Observable<String> network = service.postForm(headers, path, params).b(resultTransformer);
        if (cacheEnabled) {
            return withCache(network);
        } else {
            return network;
        }
    }

    private static String encodeParams(Map<String, Object> params) {
        if (params == null || params.isEmpty()) return "";

        List<String> kvs = new ArrayList<>(params.size());
        String key;
        Object value;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            if (key == null || value == null) continue;
            kvs.add(key + "=" + value);
        }
        StringBuilder builder = new StringBuilder();
        for (String kv : kvs) {
            builder.append(kv);
            builder.append("&");
        }
        return builder.length() == 0 ? "" : builder.substring(0, builder.length() - 1);
    }

    private Observable<String> loadCached() {
        return Observable.just(cache.read(buildCacheKey(path, params)))
                .b(Schedulers.b());
    }

    // combines the cached value with the network result; successful network responses are written to the cache
    private Observable<String> withCache(Observable<String> network) {
        Scheduler scheduler = AndroidSchedulers.mainThread();
        return Observable.a(
                loadCached().a(scheduler),
                network.b(cacheWriter).a(scheduler).b(Schedulers.b())
        ).a(new NonEmptyStringFilter());
    }

    private static String buildCacheKey(String path, Map<String, Object> params) {
        String key = path + params.toString();
        return HashUtil.hash(key);
    }

    public static Builder builder(String path, Map<String, Object> params) {
        return new Builder(path, params);
    }

    interface ApiService {

        @FormUrlEncoded
        @POST("{path}")
        Observable<String> postForm(
                @HeaderMap Map<String, String> headers,
                @Path(value = "path", encoded = true) String path,
                @FieldMap Map<String, Object> params
        );

        @POST("{path}")
        Observable<String> postBody(
                @HeaderMap Map<String, String> headers,
                @Path(value = "path", encoded = true) String path,
                @Body RequestBody body
        );

    }

    public static final class Builder {
        private Map<String, String> headers;
        private Map<String, Object> params;
        private String path;
        private Store cache;
        private ApiClient serviceFactory;
        private boolean cacheEnabled;

        private Builder(String path, Map<String, Object> params) {
            this.path = path;
            this.params = (params == null ? new HashMap<String, Object>() : params);
            this.headers = new HashMap<>();
            this.serviceFactory = ClientProvider.getDefault();
            this.cache = new CacheStore();
        }

        public Builder setServiceFactory(ApiClient serviceFactory) {
            this.serviceFactory = serviceFactory;
            return this;
        }

        public Builder setCacheEnabled(boolean enabled) {
            this.cacheEnabled = enabled;
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }

    public interface Store {

        String read(String key);

        void write(String key, String value);

        boolean isSuccess(String json);
    }
}
