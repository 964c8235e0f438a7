// Stand-in for the Sina Weibo SDK 3.x share API (com.sina.weibo.sdk), which no registry serves: sign-in and sharing are not rebuilt; authorising reports cancel, a share request reports an error.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app's Weibo key, redirect URL and permission scope (nothing reads them, as sign-in is not rebuilt). */
public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
