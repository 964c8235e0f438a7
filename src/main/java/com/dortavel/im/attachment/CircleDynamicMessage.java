/*
 * Carries the single text of a circle news item under the JSON key "text". parseData reads it and
 * packData writes it back under that key.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咚圈动态: news of a followed circle, shown as its text.
 */
public class CircleDynamicMessage extends BaseMessage {
    private String text = "";

    public CircleDynamicMessage() {
        // Passes the fixed value 1321 to the BaseMessage constructor for every instance.
        super(1321);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing key yields the empty string, so getText never returns null after parsing.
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
        return null;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
