// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.MessageBuilder), written from the app's callers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/** Builds outgoing messages from the logged-in account, stamped now. */
public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return NimStore.newMessage(sessionId, sessionType, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        return NimStore.newMessage(sessionId, sessionType, MsgTypeEnum.image, "", new ImageAttachment(file.getAbsolutePath()), System.currentTimeMillis());
    }

    /** duration: length of the recording in milliseconds. */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        return NimStore.newMessage(sessionId, sessionType, MsgTypeEnum.audio, "", new AudioAttachment(file.getAbsolutePath(), duration), System.currentTimeMillis());
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return NimStore.newMessage(sessionId, sessionType, MsgTypeEnum.custom, "", attachment, System.currentTimeMillis());
    }

    /** An anchor for queries: a message of the session at time (0 = the latest). */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return NimStore.newMessage(sessionId, sessionType, MsgTypeEnum.undef, "", null, time);
    }
}
