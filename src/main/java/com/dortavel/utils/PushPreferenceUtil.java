/*
 * Keeps per-user push switches and unread counts in SharedPreferences files named "push" and
 * "unReadCount" plus the DAO session's user key, each entry under a caller key. The clear methods
 * take the user key itself and wipe a whole file. Turning a switch off for a "dd_local_temp_" key
 * also asks the server to clear that chat's unread count.
 */
package com.dortavel.utils;

import android.content.Context;

import com.dortavel.api.ChatApi;
import com.dortavel.net.StringObserver;

public class PushPreferenceUtil
{
    public static Object getPushSwitch(Context context, String key)
    {
        // Returns a boxed Boolean, false for a key never set.
        return context.getSharedPreferences("push" + UserSessionUtil.getDaoSession(context).getUserKey(), Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    public static void setPushSwitch(Context context, final String key, boolean enabled, int unReadCount)
    {
        context.getSharedPreferences("push" + UserSessionUtil.getDaoSession(context).getUserKey(), Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, enabled)
                .apply();

        setUnReadCount(context, key, unReadCount);

        // The count above is stored either way; only turning a switch off triggers the server-side
        // clear.
        if(!enabled)
        {
            fetchLocalTempMessage(key);
        }
    }

    public static void clearPushPrefs(Context context, String key)
    {
        // Here key is the user-key suffix, so every switch in that user's file is removed.
        context.getSharedPreferences("push" + key, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();

        clearUnReadCount(context, key);
    }

    public static Object getUnReadCount(Context context, String key)
    {
        return context.getSharedPreferences("unReadCount" + UserSessionUtil.getDaoSession(context).getUserKey(), Context.MODE_PRIVATE)
                .getInt(key, 0);
    }

    public static void setUnReadCount(Context context, final String key, Object count)
    {
        // count must be an Integer; anything else fails the cast.
        context.getSharedPreferences("unReadCount" + UserSessionUtil.getDaoSession(context).getUserKey(), Context.MODE_PRIVATE)
                .edit()
                .putInt(key, (int) count)
                .apply();
    }

    public static void clearUnReadCount(Context context, String key)
    {
        context.getSharedPreferences("unReadCount" + key, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    /**
     * 清除本地消息红点
     * @param key
     */
    public static  void fetchLocalTempMessage(String key) {
        if(key.contains("dd_local_temp")) {
            try {
                // Example: "dd_local_temp_42" gives accid 42. A non-numeric remainder throws
                // NumberFormatException, which is swallowed and nothing is sent; the reply and
                // errors are ignored.
                int accid = Integer.parseInt(key.replace("dd_local_temp_", ""));
                ChatApi.clearUnReadCount(accid, new StringObserver() {
                    @Override
                    public void onNext(String result) {
                        onTempMessageResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void onTempMessageResult(String response){

                    }
                });
            }catch (Exception e){

            }
        }
    }
}
