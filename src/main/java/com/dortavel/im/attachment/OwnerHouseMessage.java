/*
 * Wraps one text string. parseData reads key text ("" when missing), and packData writes it back
 * under the same key.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业主直租直售: news of owner listings, shown as its text.
 */
public class OwnerHouseMessage extends BaseMessage {
    private String text = "";

    public OwnerHouseMessage() {
        // Passes 1314 to BaseMessage as this attachment's type number.
        super(1314);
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
