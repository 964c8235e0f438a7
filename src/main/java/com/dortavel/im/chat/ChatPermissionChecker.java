/*
 * Asks the server through ChatApi.isCanChat whether chatting with an account is allowed and
 * reports back through ChatCheckCallback, after decoding the JSON reply with Gson into a list of
 * IsCanChat entries. getBlockReason separately turns a block status code into a display message.
 */
package com.dortavel.im.chat;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.ChatApi;
import com.dortavel.entity.JsonResponse;
import com.dortavel.im.customNotificationEntity.IsCanChat;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;

import java.lang.reflect.Type;
import java.util.List;

public class ChatPermissionChecker {
    public static void checkChatPermission(final Context context, String accountId, final ChatCheckCallback callback)
    {
        ChatApi.isCanChat(accountId, new StringObserver() {
            @Override
            public void onError(Throwable e) {
                // If the context is dead neither the toast nor onFailed runs, so the callback then
                // hears nothing at all.
                if (LifecycleUtils.isContextDead(context)) {
                    return;
                }

                IntentNavigator.showToast(context, context.getResources().getString(R.string.check_your_network_connection));
                callback.onFailed();
            }

            @Override
            public void onNext(String o) {
                handleResponse(o);
            }

            private void handleResponse(String json) {
                if (LifecycleUtils.isContextDead(context)) {
                    return;
                }

                Gson gson = new Gson();

                Type type = new TypeToken<JsonResponse<List<IsCanChat>, Object>>() {
                }.getType();
                JsonResponse<List<IsCanChat>, Object> res = gson.fromJson(json, type);
                // onSuccess runs only for status 200 with non-null Data, even an empty list. Any
                // other status shows the server's Message and calls neither callback method, and
                // status 200 with null Data does nothing at all.
                if (res.StatsCode == 200) {
                    if (res.Data != null) {
                        if (res.Data.size() > 0) {
                            // Status 1 on the first entry shows its BlockText yet still reaches
                            // onSuccess, so callers must read BlockStatus themselves.
                            if (res.Data.get(0).BlockStatus == 1) {
                                IntentNavigator.showToast(context, res.Data.get(0).BlockText);
                            }
                        }

                        callback.onSuccess(res.Data);
                    }
                } else {
                    IntentNavigator.showToast(context, res.Message);
                }
            }
        });
    }

    /**
     * Codes 3 and 5 give the same text; any unlisted code, such as 0 or 2, returns an empty
     * string.
     */
    public static String getBlockReason(int blockStatus){
        String str = "";
        switch (blockStatus){
            case 1:
                str = "被禁止聊天";
                break;
            case 3:
                str = "您已拒收对方的消息";
                break;
            case 4:
                str = "对方已拒收您的消息";
                break;
            case 5:
                str = "您已拒收对方的消息";
                break;
            case 404:
                str = "聊天对象不存在";
                break;
        }
        return str;
    }

    public interface ChatCheckCallback{
        void onSuccess(List<IsCanChat> data);
        void onFailed();
    }
}
