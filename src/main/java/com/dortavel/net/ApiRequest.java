/*
 * Builds and sends API calls to the backend in two styles. Instances made by Builder send POSTs
 * through a Retrofit service from an ApiClient, run every response through ResponseStatusHandler,
 * and, when caching is on, emit a stored copy before the network result. The static request, send
 * and cancel methods instead post through HttpRequest with a RequestListener, resolving an integer
 * id to a path via ApiPaths and tracking live calls in a shared static map. Both styles key cached
 * responses by a hash of path plus parameters and write only responses the Store reports as
 * successful.
 */
package com.dortavel.net;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dortavel.net.api.ApiClient;
import com.dortavel.net.api.client.ClientProvider;
import com.dortavel.net.auth.AuthHeaderBuilder;
import com.dortavel.net.client.RetrofitClient;
import com.dortavel.net.response.NonEmptyStringFilter;
import com.dortavel.net.response.ResponseStatusHandler;
import com.dortavel.common.util.crypto.HashUtil;
import com.garnevex.http.async.HttpRequest;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.entity.HttpHeader;
import com.garnevex.http.exception.BaseException;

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

    /**
     * Request state copied from the Builder; params is never null here because the Builder
     * substitutes an empty map, which buildCacheKey relies on.
     */
    private Map<String, String> headers;
    private Map<String, Object> params;
    private String path;
    private boolean cacheEnabled;
    private Store cache;
    private ApiClient serviceFactory;

    /**
     * Shared by every instance as the map step applied to each raw network response before caching
     * or delivery.
     */
    private static final ResponseStatusHandler resultTransformer = new ResponseStatusHandler();

    /**
     * Passes each response through unchanged, writing it under the same key loadCached reads, and
     * only when the Store accepts it as successful.
     */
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
        // Each call asks the factory for a fresh service proxy; nothing is reused between
        // executions.
        ApiService service = serviceFactory.create(ApiService.class);
        String s = encodeParams(params);

        // url查询字符串格式input
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), s);

        // Sends the encoded string as a raw body rather than as Retrofit form fields, so
        // encodeParams alone decides the body text.
        Observable<String> network = service.postBody(headers, path, body)
                .map(resultTransformer);
        if (cacheEnabled) {
            return withCache(network);
        } else {
            return network;
        }
    }

    public Observable<String> executeGet() {
        ApiService service = serviceFactory.create(ApiService.class);
        // Despite the method name this issues a form-encoded POST, letting Retrofit's FieldMap
        // encode params.
        Observable<String> network = service.postForm(headers, path, params).map(resultTransformer);
        if (cacheEnabled) {
            return withCache(network);
        } else {
            return network;
        }
    }

    /**
     * Returns the same Observable as execute, so the raw-body POST is used.
     */
    public Observable<String> toObservable() {
        return execute();
    }

    /**
     * Joins entries as key=value pairs separated by &, skipping null keys or values; order follows
     * the map's iteration. Example: {a=1, b=null, c=x} gives a=1&c=x. Keys and values go in as
     * their toString text with no further encoding.
     */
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
        // Drops the trailing &; if every entry was skipped the builder is empty and "" is
        // returned.
        return builder.length() == 0 ? "" : builder.substring(0, builder.length() - 1);
    }

    private Observable<String> loadCached() {
        // cache.read runs when loadCached is called, because just takes an already-read value;
        // subscribeOn only moves the emission to the io scheduler.
        return Observable.just(cache.read(buildCacheKey(path, params)))
                .subscribeOn(Schedulers.io());
    }

    // combines the cached value with the network result; successful network responses are written to the cache
    private Observable<String> withCache(Observable<String> network) {
        Scheduler scheduler = AndroidSchedulers.mainThread();
        // concat subscribes to the network only after the cached Observable completes, so the
        // cached copy always arrives first and a subscriber may receive two values; the filter
        // drops empty strings, so a cache miss emits nothing.
        return Observable.concat(
                loadCached().observeOn(scheduler),
                network.map(cacheWriter).observeOn(scheduler).subscribeOn(Schedulers.io())
        ).filter(new NonEmptyStringFilter());

    }

    private static String buildCacheKey(String path, Map<String, Object> params) {
        // Example: path user/info with params {id=1} hashes the text user/info{id=1}; the same
        // entries in a different iteration order give a different key.
        String key = path + params.toString();
        return HashUtil.hash(key);
    }

    public static Builder builder(String path, Map<String, Object> params) {
        return new Builder(path, params);
    }

    // 按编号发出的请求，用于取消
    private static final Map<Integer, HttpRequest> runningRequests = new HashMap<>();

    /**
     * 旧界面按接口编号请求，编号对应的 Module/Action 见 ApiPaths。
     * isRefresh 为 false 时先把缓存交给 onCache，再请求网络；成功的返回写入缓存。
     */
    public static void request(Context context, final int apiId, Map<String, ?> params,
                               final RequestListener listener, boolean isRefresh) {
        // An unknown id reports an exception to the listener and sends nothing.
        String path = ApiPaths.get(apiId);
        if (path == null) {
            listener.onException(new BaseException("未知的接口编号: " + apiId), apiId);
            return;
        }
        // Copies into a new mutable map so a null or read-only params argument still yields a
        // usable key and body.
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        final Store store = new CacheStore();
        final String key = buildCacheKey(path, map);
        if (!isRefresh) {
            String cached = store.read(key);
            if (!TextUtils.isEmpty(cached)) {
                listener.onCache(cached, apiId);
            }
        }

        // The auth header is derived from the path with a leading slash added.
        Pair<String, String> authHeader = AuthHeaderBuilder.getTokenAuthorizationHeader("/" + path);
        List<HttpHeader> headers = new ArrayList<>();
        headers.add(new HttpHeader("Accept", "application/json"));
        headers.add(new HttpHeader(authHeader.first, authHeader.second));

        // Plain concatenation: the path is appended directly to the singleton client's base URL.
        String url = RetrofitClient.getInstance().baseUrl() + path;
        HttpRequest httpRequest = new HttpRequest(context, url, apiId, encodeParams(map), headers, new RequestListener() {
            @Override
            public void onComplete(String result, int id) {
                // Each terminal callback removes the tracked request before forwarding, so a later
                // cancel for this id finds nothing.
                runningRequests.remove(id);
                // isSuccess may throw while parsing; caching is then skipped but the result is
                // still delivered below.
                try {
                    if (store.isSuccess(result)) {
                        store.write(key, result);
                    }
                } catch (RuntimeException e) {
                    // 不是 JsonResponse 格式的返回不缓存
                }
                listener.onComplete(result, id);
            }

            @Override
            public void onException(BaseException exception, int id) {
                runningRequests.remove(id);
                listener.onException(exception, id);
            }

            @Override
            public void onCancel() {
                // onCancel has no id argument, so the apiId captured from the enclosing call is
                // used.
                runningRequests.remove(apiId);
                listener.onCancel();
            }

            @Override
            public void onCache(String result, int id) {
                listener.onCache(result, id);
            }
        });
        // Keyed by apiId only: a second request with the same id replaces the earlier entry, and
        // cancel then reaches only the newer one.
        runningRequests.put(apiId, httpRequest);
        httpRequest.post();
    }

    public static void send(Context context, int apiId, Map<String, ?> params,
                            RequestListener listener, boolean isRefresh) {
        request(context, apiId, params, listener, isRefresh);
    }

    /**
     * 取消该编号正在进行的请求
     */
    public static void cancel(int apiId) {
        // Removing first makes the wrapped onCancel's own remove a no-op; an id with no live
        // request does nothing.
        HttpRequest httpRequest = runningRequests.remove(apiId);
        if (httpRequest != null) {
            httpRequest.AsyncCancel(apiId);
        }
    }

    /**
     * Both methods use encoded=true so slashes in path stay unescaped in the URL.
     */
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

    /**
     * Starts with an empty header map, the default ApiClient, a CacheStore and caching off.
     */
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

        public Builder cacheable(boolean cacheable) {
            return setCacheEnabled(cacheable);
        }

        /**
         * setRefresh and cacheable both just set cacheEnabled, so setRefresh(true) turns caching
         * on.
         */
        public Builder setRefresh(boolean refresh) {
            return setCacheEnabled(refresh);
        }

        /**
         * Only builds; no request is sent until execute or executeGet is called on the result.
         */
        public ApiRequest execute() {
            return build();
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }

    /**
     * Persistence for cached responses; an empty string from read is treated as a miss by the
     * callers above.
     */
    public interface Store {

        String read(String key);

        void write(String key, String value);

        boolean isSuccess(String json);
    }
}
