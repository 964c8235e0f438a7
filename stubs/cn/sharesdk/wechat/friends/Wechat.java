// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: a share service, not rebuilt; no platform client is reachable, so a share reports an error.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
