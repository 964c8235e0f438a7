// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.StatusCode), written from the app's callers.
package com.netease.nimlib.sdk;

/** Online status of the IM client. */
public enum StatusCode {
    UNLOGIN(0),
    NET_BROKEN(1),
    CONNECTING(2),
    LOGINING(3),
    LOGINED(4),
    KICKOUT(5),
    FORBIDDEN(6),
    PWD_ERROR(7);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
