/*
 * Holds a context and a token, both fixed at construction, for code in this package to read.
 */
package com.dortavel.util;

import android.content.Context;

/**
 * 旧版好友列表的加载者：保存页面的 Context 和用户的 token。
 */
public class FriendListManager {
    final Context context;
    final String token;

    public FriendListManager(Context context, String token) {
        this.context = context;
        this.token = token;
    }
}
