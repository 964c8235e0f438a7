// Stand-in for the QQ Connect SDK (com.tencent.tauth / com.tencent.connect), which no registry serves: a sign-in service, not rebuilt; QQ login reports cancel and no user info is fetched.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** Fetches the signed-in QQ user's profile; the QQ service is not rebuilt, so the answer is an error. */
public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ user info service is not available", null));
            }
        });
    }
}
