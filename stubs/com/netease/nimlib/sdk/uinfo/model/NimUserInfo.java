// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.uinfo.model.NimUserInfo), written from the app's callers.
package com.netease.nimlib.sdk.uinfo.model;

/** User info as the IM service keeps it, with the app's extension string. */
public interface NimUserInfo extends UserInfo {
    String getExtension();
}
