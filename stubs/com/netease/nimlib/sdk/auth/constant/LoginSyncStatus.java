// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.auth.constant.LoginSyncStatus), written from the app's callers.
package com.netease.nimlib.sdk.auth.constant;

/** Progress of the data sync that follows a login. */
public enum LoginSyncStatus {
    BEGIN_SYNC,
    SYNC_COMPLETED
}
