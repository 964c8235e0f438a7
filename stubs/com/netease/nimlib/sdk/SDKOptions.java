// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.SDKOptions), written from the app's callers.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/** Options handed to NIMClient.config. */
public class SDKOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String sdkStorageRootPath;
    public boolean preloadAttach = true;
    public int thumbnailSize;
    public UserInfoProvider userInfoProvider;
    public boolean disableAwake;
}
