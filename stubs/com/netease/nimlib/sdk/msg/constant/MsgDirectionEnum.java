// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum), written from the app's callers.
package com.netease.nimlib.sdk.msg.constant;

/** Out: sent by this account; In: received. */
public enum MsgDirectionEnum {
    Out,
    In
}
