/*
 * Holds one shared house as fields and converts it to and from a JSONObject. parseData reads
 * eleven keys with fallbacks of 0, "" or false, and packData writes the same eleven keys. Several
 * getters rename fields: sourceId as getHouseId, projectName as getTitle and projectInfo as
 * getContent. recommend and brokerUserId can be set and are packed but have no getter, while
 * status and subType come only from parseData.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shared house: name, description, price and picture; status 0 or below means it can be opened.
 */
public class HouseShareAttachment extends BaseMessage {
    private int sourceId;
    private int sourceType;
    private String sourceUrl = "";
    private String projectName = "";
    private String projectInfo = "";
    private String price = "";
    private String imageUrl = "";
    private boolean recommend;
    private int brokerUserId;
    private int status;
    private int subType;

    public HouseShareAttachment() {
        // Passes 9 to BaseMessage as this attachment's type number.
        super(9);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing keys fall back to 0, "" or false. For example, {"status":1} leaves every field
        // at its default except status, which becomes 1.
        sourceId = data.optInt("sourceId", 0);
        sourceType = data.optInt("sourceType", 0);
        sourceUrl = data.optString("sourceUrl", "");
        projectName = data.optString("projectName", "");
        projectInfo = data.optString("projectInfo", "");
        price = data.optString("price", "");
        imageUrl = data.optString("imageUrl", "");
        recommend = data.optBoolean("recommend", false);
        brokerUserId = data.optInt("brokerUserId", 0);
        status = data.optInt("status", 0);
        subType = data.optInt("subType", 0);
    }

    @Override
    protected JSONObject packData() {
        // Writes the keys parseData reads. On JSONException the trace is printed and the partly
        // filled object is returned.
        JSONObject data = new JSONObject();
        try {
            data.put("sourceId", sourceId);
            data.put("sourceType", sourceType);
            data.put("sourceUrl", sourceUrl);
            data.put("projectName", projectName);
            data.put("projectInfo", projectInfo);
            data.put("price", price);
            data.put("imageUrl", imageUrl);
            data.put("recommend", recommend);
            data.put("brokerUserId", brokerUserId);
            data.put("status", status);
            data.put("subType", subType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected JSONObject packExtraData() {
        // Returns null because no extra data is packed.
        return null;
    }

    public int getHouseId() {
        return sourceId;
    }

    public int getType() {
        return sourceType;
    }

    public String getHouseKey() {
        return sourceUrl;
    }

    public String getTitle() {
        return projectName;
    }

    public String getContent() {
        return projectInfo;
    }

    public String getPrice() {
        return price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getStatus() {
        // status and subType have no setters, so on a new instance they stay 0 and are packed as
        // 0.
        return status;
    }

    public int getSubType() {
        return subType;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectInfo(String projectInfo) {
        this.projectInfo = projectInfo;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setBrokerUserId(int brokerUserId) {
        this.brokerUserId = brokerUserId;
    }
}
