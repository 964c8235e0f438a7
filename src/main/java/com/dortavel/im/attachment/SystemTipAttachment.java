/*
 * Wraps one tip string. parseData reads key text ("" when missing), and packData writes it back
 * under the same key.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A system tip shown in the chat.
 */
public class SystemTipAttachment extends BaseMessage {
    private String text = "";

    public SystemTipAttachment() {
        // Passes 20 to BaseMessage as this attachment's type number.
        super(20);
    }

    @Override
    protected void parseData(JSONObject data) {
        text = data.optString("text", "");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected JSONObject packExtraData() {
        // Returns null because only the text is packed.
        return null;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
