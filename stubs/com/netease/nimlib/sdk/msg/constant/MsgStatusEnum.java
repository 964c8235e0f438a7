// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.constant.MsgStatusEnum), written from the app's callers.
package com.netease.nimlib.sdk.msg.constant;

/** State of a message: sending, sent (success), failed, read. */
public enum MsgStatusEnum {
    sending,
    success,
    fail,
    read
}
