// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.auth.OnlineClient), written from the app's callers.
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

/** Another client logged in with the same account (never reported here: there is no server). */
public interface OnlineClient extends Serializable {
}
