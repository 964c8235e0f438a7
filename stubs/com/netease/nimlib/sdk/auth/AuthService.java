// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.auth.AuthService), written from the app's callers.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

/** Login and logout of the IM account. */
public interface AuthService {
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();

    boolean openLocalCache(String account);
}
