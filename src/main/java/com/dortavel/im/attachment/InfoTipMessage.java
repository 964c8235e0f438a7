/*
 * Wraps one text in a BaseMessage constructed with 9001, exposes it through a getter and setter,
 * and stores it in JSON under the key text.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoTipMessage extends BaseMessage {

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String text;

    public InfoTipMessage() {
        super(9001);
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            // On a missing key the exception is printed and text keeps its previous value.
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
            // A null text is left out, because put with a null value removes the key.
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
