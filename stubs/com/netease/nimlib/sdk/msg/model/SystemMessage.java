// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.model.SystemMessage), written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

import java.io.Serializable;

/** A system notice (friend request etc.) handed to SystemMessageObserver observers. */
public class SystemMessage implements Serializable {
    private final SystemMessageType type;
    private final String content;

    public SystemMessage(SystemMessageType type, String content) {
        this.type = type;
        this.content = content;
    }

    public SystemMessageType getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
