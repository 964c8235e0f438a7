// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which no registry serves: a push service, not rebuilt; registration never completes and no message arrives.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String messageId;
    private String content;

    MiPushMessage(String messageId, String content) {
        this.messageId = messageId;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }
}
