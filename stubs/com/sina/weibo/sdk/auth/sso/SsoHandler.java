// Stand-in for the Sina Weibo SDK 3.x share API (com.sina.weibo.sdk), which no registry serves: sign-in and sharing are not rebuilt; authorising reports cancel, a share request reports an error.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/** Weibo sign-in. Neither the Weibo client nor web sign-in is rebuilt, so authorize reports onCancel. */
public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    /** No sign-in activity is ever started, so there is no result to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
