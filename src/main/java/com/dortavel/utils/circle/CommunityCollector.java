/*
 * Sends a collect or uncollect request for a community and reports the outcome through
 * CollectCallback. A requesting flag kept per instance makes any call that arrives while a request
 * is in flight return at once. The flag is cleared after the response is handled or after a
 * network error, so one instance runs at most one request at a time.
 */
package com.dortavel.utils.circle;

import android.content.Context;

import com.dortavel.api.CommunityApi;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class CommunityCollector {
    private boolean requesting;

    public void setCollected(Context context, int id, boolean collected, CollectCallback callback) {
        // The id is sent as its decimal string.
        requestCollect(context, String.valueOf(id), 1, collected, callback);
    }

    public interface CollectCallback {
        void failed(String message);

        void success(String communityId);
    }

    /**
     * Results arrive on the observer, which shows a toast on success and calls the callback only
     * when one was given.
     */
    public void requestCollect(final Context context, final String communityId, int commentId, boolean collected, final CollectCallback callback) {
        if (requesting) return;
        HashMap<String, Object> object = new HashMap<>();
        object.put("CommunityId", communityId);
        // A collected value of true is sent as CollectType 1, and false as 2.
        object.put("CollectType", collected ? 1 : 2);
        // Set before the request is issued, so a second call made before the reply is dropped by
        // the check above.
        requesting = true;
        CommunityApi.collectContent(new StringObserver() {
            @Override
            public void onNext(String value) {
                handleResponse(value);
            }

            public void handleResponse(String json) {
                if (LifecycleUtils.isContextDead(context)) return;
                com.google.gson.Gson gson = new com.google.gson.Gson();
                Type typeOfT = new com.google.gson.reflect.TypeToken<JsonResponse<Object, Object>>() {
                }.getType();
                JsonResponse response = (JsonResponse) gson.fromJson(json, typeOfT);
                // Only a StatsCode of 200 counts as success; any other code passes the server's
                // Message to failed.
                if (response.StatsCode == 200) {
                    // 关注成功
                    IntentNavigator.showToast(context, (Object) response.Message);
                    // This app-wide flag tells other screens that the collected count has changed.
                    AppContext.circleCollectCountChanged = true;
                    if (callback != null) {
                        callback.success(communityId);
                    }
                } else {
                    // 关注失败
                    if (callback != null) {
                        callback.failed(response.Message);
                    }
                }
                requesting = false;
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isContextDead(context)) return;
                requesting = false;
                if (callback != null) {
                    // A transport error always reports the network-connection string rather than
                    // the exception's text.
                    callback.failed(context.getResources().getString(R.string.check_your_network_connection));
                }
            }
        }, object);
    }
}
