// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: a share service, not rebuilt; no platform client is reachable, so a share reports an error.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /** Nothing to set up: the share service is not rebuilt. */
    public static void initSDK(Context context) {
    }

    /** The platform of that name, or null for a name that is not known. */
    public static Platform getPlatform(String name) {
        if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return null;
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }
}
