package com.dortavel.im.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A custom chat message. On the wire it is {"type": the message type, "data": packData(), "extra":
 * packExtraData()}; AttachmentParser reads it back into the class of that type.
 */
public abstract class BaseMessage implements MsgAttachment {
    private final int messageType;

    protected BaseMessage(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageType() {
        return messageType;
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();

    protected abstract JSONObject packExtraData();

    /** Fills the fields from the "data" part. */
    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", messageType);
            JSONObject data = packData();
            if (data != null) {
                json.put("data", data);
            }
            JSONObject extra = packExtraData();
            if (extra != null) {
                json.put("extra", extra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
