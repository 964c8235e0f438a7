// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.uinfo.model.UserInfo), written from the app's callers.
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

/** Name and avatar of an account. */
public interface UserInfo extends Serializable {
    String getAccount();

    String getName();

    String getAvatar();
}
