/*
 * Wraps a text, a count and a demand type in a BaseMessage constructed with 1304. parseData and
 * packData move the three fields between this object and a JSON object using matching keys, and
 * only text can be read or changed from outside.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class DemandReplyMessage extends BaseMessage {
    private String text;
    private int count;
    private int demandType;

    public DemandReplyMessage() {
        super(1304);
    }


    @Override
    protected void parseData(JSONObject data) {
        // Any exception ends the read, so the fields after the failing key keep their old values.
        try {
            text = data.getString("text");
            count = data.getInt("count");
            demandType = data.getInt("demandType");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = null;
        try {
            data = new JSONObject();
            // JSONObject.put with a null value removes the key, so a text that was never set or
            // parsed is left out.
            data.put("text", text);
            data.put("count", count);
            data.put("demandType", demandType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }
}
