// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.constant.SystemMessageType), written from the app's callers.
package com.netease.nimlib.sdk.msg.constant;

/** Kind of system message. */
public enum SystemMessageType {
    AddFriend
}
