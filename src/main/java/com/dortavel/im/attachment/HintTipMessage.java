/*
 * Carries one text string in a BaseMessage constructed with 9002, stored in JSON under the key
 * text; here it can be set but not read.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class HintTipMessage extends BaseMessage {
    public void setText(String text) {
        this.text = text;
    }

    private String text;

    public HintTipMessage() {
        super(9002);
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            // A missing key prints the exception and leaves text unchanged.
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
            // A null text puts no key, because put with null removes the mapping.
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
