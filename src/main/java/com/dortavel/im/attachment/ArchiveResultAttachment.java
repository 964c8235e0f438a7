/*
 * A custom chat message of type 1308 whose whole payload is one "text" string in "data"; no
 * "extra" part is sent.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查档结果: the result of a property archive search, shown as its text.
 */
public class ArchiveResultAttachment extends BaseMessage {
    private String text = "";

    public ArchiveResultAttachment() {
        // AttachmentParser finds this class by this number, so no other class in its TYPES list
        // may report it.
        super(1308);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing key leaves text as "".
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
