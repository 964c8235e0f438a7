// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.MsgAttachmentParser), written from the app's callers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** Turns a custom attachment's JSON (as written by MsgAttachment.toJson) back into the app's object. */
public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
