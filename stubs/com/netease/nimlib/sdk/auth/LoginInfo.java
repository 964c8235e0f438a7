// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.auth.LoginInfo), written from the app's callers.
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

/** Account and token of a login. */
public class LoginInfo implements Serializable {
    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
