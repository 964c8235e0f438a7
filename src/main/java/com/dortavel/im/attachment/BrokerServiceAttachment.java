/*
 * Carries the single text of a broker service notice under the JSON key "text". parseData and
 * packData use the same key, so a parsed notice repacks unchanged.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经纪人服务: a broker service notice, shown as its text.
 */
public class BrokerServiceAttachment extends BaseMessage {
    private String text = "";

    public BrokerServiceAttachment() {
        // Passes the fixed value 1316 to the BaseMessage constructor for every instance.
        super(1316);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing key yields the empty string, never null.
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
