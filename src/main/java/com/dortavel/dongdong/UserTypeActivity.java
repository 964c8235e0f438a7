/*
 * Opens the right profile screen for a user. It asks the server for the user's type, opens the
 * store screen for type 2 or the user info screen for any other type, and then finishes itself.
 * Callers start it through showUserInfo with the user id, and a missing or zero id closes it at
 * once.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.personalcenter.DongStoreActivity;
import com.dortavel.dongdong.personalcenter.UserInfoActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.UserTypeEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;

public class UserTypeActivity extends BaseActivity
{
    private int UserId;
    private Activity activity;

    /**
     * Does nothing for a null context; the id travels as the "UserId" extra.
     */
    public static void showUserInfo(Context context, int userId)
    {
        if (context == null)
            return;
        Intent intent = new Intent(context, UserTypeActivity.class);
        intent.putExtra("UserId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 0 is both the default for a missing extra and a rejected id, so either case closes the
        // activity before any request.
        UserId = getIntent().getIntExtra("UserId", 0);
        activity = this;
        if (UserId == 0)
        {
            finish();
            return;
        }
        // The loading dialog stays up until the listener dismisses it on success, on a server
        // error or on a network error.
        createLoadingDialog(this, "");
        UserApi.getUserType(UserId, listener);
    }

    private StringObserver listener = new StringObserver()
    {
        @Override
        public void onNext(String result)
        {
            // Ignores the reply if this activity's context is already gone.
            if (LifecycleUtils.isContextDead(activity))
                return;
            JsonResponse<UserTypeEntity, Object> res = new Gson().fromJson(result, new TypeToken<JsonResponse<UserTypeEntity, Object>>()
            {
            }.getType());
            if (res.StatsCode == 200)
            {
                Intent intent=null;
                if (2 == res.Data.UserType)
                {
                    intent = new Intent(activity, DongStoreActivity.class);
                    
                }else
                {
                    intent = new Intent(activity, UserInfoActivity.class);
                }
                // The target screen receives the same UserId this activity was started with.
                intent.putExtra("UserId", UserId);
                activity.startActivity(intent);
            }
            else
            {
                IntentNavigator.showToast(activity, res.Message);
            }
            cancleLoadingDialog();
            finish();
        }

        @Override
        public void onError(Throwable e)
        {
            if (LifecycleUtils.isContextDead(activity))
                return;
            cancleLoadingDialog();
            NetworkUtils.showNetworkError(activity);
            finish();
        }
    };
}
