/*
 * Carries a house demand as one text under the JSON key "demandText". parseData and packData use
 * the same key, so the text round-trips unchanged.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A house demand sent to a broker, as one line of text.
 */
public class DemandAttachment2 extends BaseMessage {
    private String demandText = "";

    public DemandAttachment2() {
        // Passes the fixed value 21 to the BaseMessage constructor for every instance.
        super(21);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing key gives the empty string, never null.
        demandText = data.optString("demandText", "");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("demandText", demandText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }

    public String getDemandText() {
        return demandText;
    }

    public void setDemandText(String demandText) {
        this.demandText = demandText;
    }
}
