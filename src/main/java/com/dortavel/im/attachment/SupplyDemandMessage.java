/*
 * Carries a text, a count and a demand type in a BaseMessage constructed with 1303, using the same
 * three JSON keys as DemandReplyMessage. Only text can be read or changed from outside.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供求的消息发送内容
 */
public class SupplyDemandMessage extends BaseMessage {
    private String text;
    private int count;
    private int demandType;

    public SupplyDemandMessage() {
        super(1303);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Any exception ends the read, and the fields after the failing key keep their old values.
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
            // A null text is removed by put, so the packed object then holds only count and
            // demandType.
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
