/*
 * Static helpers shared by the push receivers. They route incoming payloads into the Baidu
 * receiver's notification path, send a platform's token to the server through SystemApi, and map
 * the device manufacturer to a tag. They also check the installed version of the "com.huawei.hwid"
 * package. Receivers call them directly without creating an instance.
 */
package com.dortavel.push.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dortavel.api.SystemApi;
import com.dortavel.common.util.Logger2;
import com.dortavel.net.StringObserver;
import com.dortavel.push.receiver.BaiduPushMessageReceiver;

import java.util.Random;

public class PushPlatformHelper {

    private static int randomSalt = new Random().nextInt(100000);

    /**
     * Whatever pushType is passed, the payload goes to a new BaiduPushMessageReceiver with null
     * custom content, so Xiaomi and Huawei payloads reach the same notification logic as Baidu
     * ones.
     */
    public static void handlePushMessage(final Context context,final String message, final int pushType){
        new BaiduPushMessageReceiver().onMessage(context, message, null);
    }

    public static void uploadPushToken(final int pushPlatform, final String pushToken)
    {
        // The request is asynchronous. The observer runs later, and only onNext logs the platform
        // code, which callers pass as 1 from the Baidu receiver, 2 from Xiaomi and 3 from Huawei.
        SystemApi.updatePushToken(pushPlatform, pushToken, new StringObserver() {
            @Override
            public void onNext(String value) {
                onTokenUploaded(value);
            }

            @Override
            public void onError(Throwable t) {

            }
            public void onTokenUploaded(String value)
            {
                Logger2.e("updatePush","pushPlatform" + pushPlatform);
            }
        });
    }

    public static String getManufacturerChannel(Context context) {
        String channel = "other";
        // Lowercasing lets the switch match regardless of case, so "Xiaomi" becomes "xiaomi". Any
        // name outside the six cases yields "other".
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (TextUtils.isEmpty(manufacturer)) {
            return channel;
        }
        switch (manufacturer) {
            case "samsung":
                channel = "samsung";
                break;
            case "meizu":
                channel = "meizu";
                break;
            case "xiaomi":
                channel = "xiaomi";
                break;
            case "huawei":
                channel = "huawei";
                break;
            case "oppo":
                channel = "oppo";
                break;
            case "vivo":
                channel = "vivo";
                break;

            default:
                channel = "other";
                break;
        }
        return channel;
    }

    public static boolean isHuaweiIdUsable(Context mContext) {
        int versionCode = 0;
        PackageInfo pkg = null;

        PackageManager pm = mContext.getPackageManager();

        try {
            // A missing package throws NameNotFoundException, which is caught and leaves
            // versionCode at 0, so the method returns false.
            pkg = pm.getPackageInfo("com.huawei.hwid", 0);
            versionCode = (pkg != null) ? pkg.versionCode : 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = 0;
        }

        // The reported versionCode must be at least 20401300; for example, 20401299 gives false.
        return (versionCode >= 20401300) ? true : false;

    }
}
