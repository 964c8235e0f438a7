// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.attachment.MsgAttachment), written from the app's callers.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/** Content of a non-text message; custom ones are written by the app and read back by its MsgAttachmentParser. */
public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
