// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.model.RecentContact), written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/** One conversation in the recent list: its last message and unread count. */
public interface RecentContact extends Serializable {
    String getContactId();

    SessionTypeEnum getSessionType();

    String getRecentMessageId();

    String getFromAccount();

    MsgTypeEnum getMsgType();

    String getContent();

    MsgAttachment getAttachment();

    long getTime();

    int getUnreadCount();

    Map<String, Object> getExtension();

    void setExtension(Map<String, Object> extension);
}
