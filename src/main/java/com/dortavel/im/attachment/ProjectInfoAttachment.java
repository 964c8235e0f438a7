/*
 * Wraps one text string. parseData reads key text, falling back to "", and packData writes the
 * same key back.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏小区上新 / 安居信息提醒: news of a followed community, shown as its text.
 */
public class ProjectInfoAttachment extends BaseMessage {
    private String text = "";

    public ProjectInfoAttachment() {
        // Passes 1317 to BaseMessage as this attachment's type number.
        super(1317);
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
