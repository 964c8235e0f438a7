package com.dortavel.nimim.chat.item;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Which chat row shows which message: custom messages by the class of their attachment (as
 * registered at start-up by ImBootstrap), text, picture and voice messages by their own rows, the
 * rest as unknown.
 */
public class AttachmentRegistry {
    private static final Map<Class<? extends MsgAttachment>, Class<? extends BaseMessageItem>> items = new LinkedHashMap<>();

    public static synchronized void register(Class<? extends MsgAttachment> attachment, Class<? extends BaseMessageItem> item) {
        items.put(attachment, item);
    }

    public static synchronized Class<? extends BaseMessageItem> getItemClass(IMMessage message) {
        MsgTypeEnum type = message.getMsgType();
        if (type == MsgTypeEnum.text) {
            return PlainTextItem.class;
        } else if (type == MsgTypeEnum.image) {
            return ImageMessageItem.class;
        } else if (type == MsgTypeEnum.audio) {
            return AudioMessageItem.class;
        } else if (type == MsgTypeEnum.custom && message.getAttachment() != null) {
            Class<? extends BaseMessageItem> item = items.get(message.getAttachment().getClass());
            if (item != null) {
                return item;
            }
            for (Map.Entry<Class<? extends MsgAttachment>, Class<? extends BaseMessageItem>> entry : items.entrySet()) {
                if (entry.getKey().isInstance(message.getAttachment())) {
                    return entry.getValue();
                }
            }
        }
        return UnknownMessageItem.class;
    }

    /** Every row class, each once, in a fixed order (the list's view types). */
    public static synchronized List<Class<? extends BaseMessageItem>> getItemClasses() {
        List<Class<? extends BaseMessageItem>> all = new ArrayList<>();
        all.add(PlainTextItem.class);
        all.add(ImageMessageItem.class);
        all.add(AudioMessageItem.class);
        all.add(UnknownMessageItem.class);
        for (Class<? extends BaseMessageItem> item : items.values()) {
            if (!all.contains(item)) {
                all.add(item);
            }
        }
        return all;
    }
}
