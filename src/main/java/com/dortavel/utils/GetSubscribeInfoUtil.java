/*
 * Asks ExpertApi for the subscription and parses the JSON reply with Gson. On a good reply it may
 * start IdeaBankService, passing the subscription's times and ids as intent extras. The outcome
 * goes to the optional SubscribeCallback as succeed or error.
 */
package com.dortavel.utils;

import android.content.Context;
import android.content.Intent;

import com.dortavel.api.ExpertApi;
import com.dortavel.entity.GetSubscribeInfoEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.StringObserver;
import com.dortavel.service.IdeaBankService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Reads the user's idea-bank subscription and hands its times to IdeaBankService, which counts
 * down to it.
 */
public class GetSubscribeInfoUtil {

    public interface SubscribeCallback {
        void succeed();

        void error();
    }

    public static void getSubscribeInfo(Context context, boolean startService) {
        // With no callback the outcome is not reported, but the service may still be started.
        getSubscribeInfo(context, startService, null);
    }

    public static void getSubscribeInfo(final Context context, final boolean startService, final SubscribeCallback callback) {
        ExpertApi.getSubscribeInfo(new StringObserver() {
            @Override
            public void onNext(String json) {
                // The anonymous TypeToken keeps both type arguments, so Data is parsed as
                // GetSubscribeInfoEntity rather than as a generic map.
                JsonResponse<GetSubscribeInfoEntity, Object> response = new Gson().fromJson(json,
                        new TypeToken<JsonResponse<GetSubscribeInfoEntity, Object>>() {
                        }.getType());
                // A reply counts as good only with StatsCode 200 and non-null Data. Anything else
                // goes to error and starts nothing.
                if (response == null || response.StatsCode != 200 || response.Data == null) {
                    if (callback != null) callback.error();
                    return;
                }
                if (startService) {
                    GetSubscribeInfoEntity info = response.Data;
                    Intent intent = new Intent(context, IdeaBankService.class);
                    intent.putExtra("ServerTime", info.ServiceNowTime);
                    intent.putExtra("StartTime", info.BeginTime);
                    intent.putExtra("EndTime", info.EndTime);
                    intent.putExtra("IsExpert", info.IsExpert);
                    intent.putExtra("NeteaseId", info.NeteaseId);
                    intent.putExtra("OrderId", info.OrderId);
                    context.startService(intent);
                }
                // succeed is called whether or not the service was started.
                if (callback != null) callback.succeed();
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) callback.error();
            }
        });
    }
}
