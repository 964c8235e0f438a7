// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: a share service, not rebuilt; no platform client is reachable, so a share reports an error.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** Lets the app change the parameters for the platform the user picked. */
public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
