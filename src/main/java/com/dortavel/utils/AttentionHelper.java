/*
 * Sends follow and unfollow requests and a few older numbered social requests. setAttention shows
 * a loading dialog on the calling activity and posts the user id and attention type through
 * FansApi.attention. When the response arrives, it parses the JSON with Gson into a JsonResponse,
 * reports the attention status or an error message to an AttentionCallback, and then dismisses the
 * dialog. The instance methods only build parameter maps and pass them, with a fixed request
 * number, to ApiRequest.request, which delivers results to the page's RequestListener.
 */
package com.dortavel.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.api.FansApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.ConcerendInfoEntity;
import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;
import com.garnevex.http.async.RequestListener;

import java.util.HashMap;

public class AttentionHelper {
    /**
     * The callback must be non-null whenever a failure can be reported, because onFailed is called
     * without a null check; only the success call checks for null.
     */
    public static void setAttention(final Context context, final int userId, final boolean isFollow, final AttentionCallback callback) {
        // Both base activity types get the dialog; any other Context, such as an application
        // context, gets no dialog and has none dismissed later.
        if (context instanceof BaseActivity)
            ((BaseActivity) context).createLoadingDialog(context, "正在加载...");
        if (context instanceof BaseFragmentActivity)
            ((BaseFragmentActivity) context).createLoadingDialog(context, "正在加载...");
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("UserId", userId);
        // Follow sends AttentionType 1, and unfollow sends 2.
        param.put("AttentionType", isFollow ? 1 : 2);
        FansApi.attention(new StringObserver(){
            @Override
            public void onError(Throwable e) {
                // When the activity has gone, the handler returns before dismissing the dialog or
                // calling back, so the callback never fires for a dead page.
                if(LifecycleUtils.isContextDead(context))
                    return;
                if (context instanceof BaseActivity)
                    ((BaseActivity) context).cancleLoadingDialog();
                if (context instanceof BaseFragmentActivity)
                    ((BaseFragmentActivity) context).cancleLoadingDialog();
                callback.onFailed(context.getResources().getString(R.string.check_your_network_connection));
            }

            @Override
            public void onNext(String json) {
                if(LifecycleUtils.isContextDead(context))
                    return;
                // The anonymous TypeToken subclass keeps both generic arguments, so Gson builds
                // ConcerendInfoEntity for Data instead of a plain map.
                JsonResponse<ConcerendInfoEntity, String> response = new Gson().fromJson(json,
                        new TypeToken<JsonResponse<ConcerendInfoEntity, String>>() {
                        }.getType());

                // Only StatsCode 200 counts as success; a 200 response with null Data reaches
                // neither callback method but still dismisses the dialog below.
                if (response.StatsCode == 200) {
                    if (response.Data != null && callback != null) {
                        callback.onSuccess(response.Data.AttentionStatus, response.Message);
                    }
                } else {
                    callback.onFailed(response.Message);
                }

                if (context instanceof BaseActivity) // 取消加载框
                    ((BaseActivity) context).cancleLoadingDialog();
                if (context instanceof BaseFragmentActivity)
                    ((BaseFragmentActivity) context).cancleLoadingDialog();
            }
        }, param);
    }

    public interface AttentionCallback {
        void onSuccess(int AttentionStatus, String message);

        void onFailed(String message);
    }

    // 旧界面按接口编号的请求（见 ApiPaths），结果按编号交给页面的 listener

    /**
     * 搜索页的默认用户（830）：userCategory 1 官方，2 淘房哥，3 专家
     */
    public void getUsersByCategory(Context context, int userCategory, RequestListener listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("UserCategory", userCategory);
        ApiRequest.request(context, 830, params, listener, true);
    }

    /**
     * 搜索用户、话题、咚圈（831）：searchType 0 全部，1 用户，2 话题，3 咚圈内容
     */
    public void searchCircle(Context context, String keyWord, int pageSize, int pageIndex, int searchType, RequestListener listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("KeyWord", keyWord);
        params.put("PageIndex", pageIndex);
        params.put("PageSize", pageSize);
        params.put("SearchType", searchType);
        ApiRequest.request(context, 831, params, listener, true);
    }

    /**
     * 关注（814），concertUser 为 "用户类型|用户编号"
     */
    public void addAttention(Context context, String concertUser, RequestListener listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ConcertUserString", concertUser);
        ApiRequest.request(context, 814, params, listener, true);
    }

    /**
     * 取消关注（813），concertUser 为 "用户类型|用户编号"
     */
    public void cancelAttention(Context context, String concertUser, RequestListener listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ConcertUserString", concertUser);
        ApiRequest.request(context, 813, params, listener, true);
    }
}
