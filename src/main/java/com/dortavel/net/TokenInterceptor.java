/*
 * OkHttp calls this Authenticator when a response asks for authentication; it fetches a new token
 * through SystemApi, saves it in the dk_Token preferences, and returns the original request with a
 * freshly built authorization header so OkHttp retries it. lastToken and failCount together limit
 * attempts: updateToken resets the count when the failing URL changes, and checkFailCount aborts
 * with an IOException on the third attempt in a row for one URL. The observer callbacks write
 * tokenResponse and token, which authenticate reads after getTokenUncached returns.
 */
package com.dortavel.net;

import android.text.TextUtils;
import android.util.Pair;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SystemApi;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.TokenEntity;
import com.dortavel.net.auth.AuthHeaderBuilder;
import com.dortavel.tinker.util.TinkerManager;
import com.dortavel.utils.PreferenceStore;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class TokenInterceptor implements Authenticator {

    private Type tokenType = new TypeToken<JsonResponse<TokenEntity, String>>() {
    }.getType();

    /**
     * Not reset per call, so a token stored by an earlier successful fetch still passes the check
     * below.
     */
    private JsonResponse<TokenEntity, String> tokenResponse;
    private TokenEntity token;
    /**
     * Holds the URL last passed to updateToken, not a token value.
     */
    private AtomicReference<String> lastToken = new AtomicReference<String>("");
    private AtomicInteger failCount = new AtomicInteger();

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // updateToken must run before checkFailCount so a new URL starts from zero: the first
        // challenge for a URL counts 1, the second 2, the third reaches 3 and throws.
        updateToken(response.request().url().toString());
        checkFailCount();

        SystemApi.getTokenUncached(new StringObserver() {
            @Override
            public void onNext(String json) {
                parseToken(json);
            }

            public void parseToken(String result) {
                tokenResponse = new Gson().fromJson(result, tokenType);
                // Only StatsCode 200 replaces the token and clears the failure count.
                if (tokenResponse.StatsCode == 200) {
                    token = tokenResponse.Data;
                    failCount.set(0);

                    Date date1 = DateUtils.parse(DateUtils.getCurrentTime());
                    Date date2 = DateUtils.parse(token.Time);
                    // Local clock minus server time in milliseconds; local 12:00:05 against server
                    // 12:00:00 gives 5000.
                    long differTime = date1.getTime() - date2.getTime();

                    PreferenceStore store = new PreferenceStore(TinkerManager.getApplicationLike().getApplication(), "dk_Token");
                    store.putStringSync("TokenName", token.TokenName);
                    store.putStringSync("TokenValue", token.TokenValue);
                    store.putStringSync("DifferTime", String.valueOf(differTime));
                    store.putStringSync("ServiceTime", token.Time);
                    store.putStringSync("FileUploadUrl", token.GroupFileUploadUrl);
                    store.putStringSync("LastTimeGetToken", DateUtils.format(System.currentTimeMillis()));
                    // The report list is stored as a count plus indexed keys Report_Text0,
                    // Report_Url0 and so on.
                    if (token.ReportList != null && token.ReportList.size() > 0) {
                        store.putLongSync("ReportList", token.ReportList.size());
                        for (int i = 0; i < token.ReportList.size(); i++) {
                            store.putStringSync("Report_Text" + i, token.ReportList.get(i).Text);
                            store.putStringSync("Report_Url" + i, token.ReportList.get(i).Url);
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                // Errors only trigger a network check; the token fields keep their previous
                // values.
                NetworkUtils.checkNetwork(TinkerManager.getApplicationLike().getApplication());
            }
        });

        if (tokenResponse == null || token == null) {
            throw new IOException("获取鉴权信息失败");
        }

        // Recomputed at retry time from the current clock rather than reusing the stored
        // DifferTime.
        long differTime = System.currentTimeMillis() - DateUtils.parse(token.Time).getTime();
        Pair<String, String> authHeader = AuthHeaderBuilder.buildAuthorizationHeader(
                response.request().url().uri().getPath(),
                differTime,
                token.TokenName,
                token.TokenValue);
        // Returning a request makes OkHttp retry the call with the replacement header.
        return response.request().newBuilder().removeHeader(authHeader.first)
                .header(authHeader.first, authHeader.second)

                .build();
    }

    // gives up after three consecutive attempts for the same request
    private void checkFailCount() throws IOException {
        int count = failCount.incrementAndGet();
        if (count >= 3) {
            lastToken.set("");
            failCount.set(0);
            throw new IOException("获取鉴权信息失败");
        }
    }

    private void updateToken(String cmd) {
        if (!TextUtils.equals(cmd, lastToken.get())) {
            lastToken.set(cmd);
            failCount.set(0);
        }
    }
}
