/*
 * Wraps one text in a BaseMessage constructed with 9003, read and written under the JSON key text;
 * it can be read but not set from outside.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/// 自定义消息的提示
public class WarningTipMessage extends BaseMessage {
    public String getText() {
        return text;
    }

    private String text;

    public WarningTipMessage() {
        super(9003);
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            // A missing key prints the exception and leaves text as it was.
            text = data.getString("text");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = null;
        try {
            data = new JSONObject();
            // A null text is left out of the object, because put with null removes the key.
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
}
