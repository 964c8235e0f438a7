/*
 * Carries a customer-service card to and from flat JSON in five fields. Several getters expose
 * fields under other names: getContent returns tips, getUrl returns neteaseId, getTargetId returns
 * csAccid and getTargetType returns customType. The setters use the field names, so code that
 * writes and code that reads a card name the same value differently.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer-service card shown when all agents are offline: the tips, with [..] parts in colour, lead to a chat with the service.
 */
public class DemandAttachment extends BaseMessage {
    private String tips = "";
    private String color = "";
    private int csAccid;
    private String neteaseId = "";
    private int customType;

    public DemandAttachment() {
        super(7);
    }

    /**
     * Missing keys fall back to 0 or the empty string. For example, {"tips":"[Call]
     * us","csAccid":9} gives getContent() "[Call] us", getTargetId() 9, an empty color and
     * getTargetType() 0.
     */
    @Override
    protected void parseData(JSONObject data) {
        tips = data.optString("tips", "");
        color = data.optString("color", "");
        // Read with optInt, so a numeric string such as "9" is converted to 9 and a non-numeric
        // value gives 0.
        csAccid = data.optInt("csAccid", 0);
        neteaseId = data.optString("neteaseId", "");
        customType = data.optInt("customType", 0);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("tips", tips);
            data.put("color", color);
            data.put("csAccid", csAccid);
            data.put("neteaseId", neteaseId);
            data.put("customType", customType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }

    public String getContent() {
        return tips;
    }

    public String getColor() {
        return color;
    }

    /**
     * Returns neteaseId, not a link field; this class holds no other address.
     */
    public String getUrl() {
        return neteaseId;
    }

    public int getTargetId() {
        return csAccid;
    }

    public int getTargetType() {
        return customType;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCsAccid(int csAccid) {
        this.csAccid = csAccid;
    }

    public void setNeteaseId(String neteaseId) {
        this.neteaseId = neteaseId;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }
}
