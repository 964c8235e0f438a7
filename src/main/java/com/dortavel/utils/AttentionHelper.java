package com.dortavel.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.api.FansApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.ConcerendInfoEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;

import java.util.HashMap;

public class AttentionHelper {
    /**
     * isFollow true sends AttentionType 1, false sends 2. A loading dialog is shown here and is
     * cancelled in both the error and success paths.
     */
    public static void setAttention(final Context context, final int userId, final boolean isFollow, final AttentionCallback callback) {
        if (context instanceof BaseActivity)
            ((BaseActivity) context).createLoadingDialog(context, "正在加载...");
        if (context instanceof BaseFragmentActivity)
            ((BaseFragmentActivity) context).createLoadingDialog(context, "正在加载...");
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("UserId", userId);
        param.put("AttentionType", isFollow ? 1 : 2);
        FansApi.attention(new StringObserver(){
            @Override
            public void onError(Throwable e) {
                // If the context is already dead, it returns without calling back or cancelling
                // the dialog.
                if(LifecycleUtils.isContextDead(context))
                    return;
                if (context instanceof BaseActivity)
                    ((BaseActivity) context).cancleLoadingDialog();
                if (context instanceof BaseFragmentActivity)
                    ((BaseFragmentActivity) context).cancleLoadingDialog();
                callback.onFailed(context.getResources().getString(R.string.check_your_network_connection));
            }

            @Override
            public void onNext(String o) {
                String json = (String) o;
                if(LifecycleUtils.isContextDead(context))
                    return;
                JsonResponse<ConcerendInfoEntity, String> response = new Gson().fromJson(json,
                        new TypeToken<JsonResponse<ConcerendInfoEntity, String>>() {
                        }.getType());

                // A 200 response with null Data, or a null callback, calls neither onSuccess nor
                // onFailed.
                if (response.StatsCode == 200) {
                    if (response.Data != null && callback != null) {
                        callback.onSuccess(response.Data.AttentionStatus, response.Message);
                    }
                } else {
                    callback.onFailed(response.Message);
                }

                // The dialog is cancelled only after the callback has run.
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
}
