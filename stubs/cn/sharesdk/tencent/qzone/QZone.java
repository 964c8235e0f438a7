// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: a share service, not rebuilt; no platform client is reachable, so a share reports an error.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
