/*
 * Wraps a single text string. parseData reads key text ("" when missing), packData writes it back,
 * and getText and setText read and replace it.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注的新房楼盘: news of a followed new-house project, shown as its text.
 */
public class NewHouseDynamicMessage extends BaseMessage {
    private String text = "";

    public NewHouseDynamicMessage() {
        // Passes 1322 to BaseMessage as this attachment's type number.
        super(1322);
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
