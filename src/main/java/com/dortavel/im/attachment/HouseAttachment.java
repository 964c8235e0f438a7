/*
 * Holds one house listing as plain fields and converts it to and from a JSONObject. parseData
 * copies each key into the field of the same name, and packData writes the same seventeen keys
 * back. The getters expose the fields under other names: sourceId as getHouseId, sourceUrl as
 * getHouseKey, fangxing as getHuxing and effective as isOnShelf. The field initialisers and the
 * parse fallbacks use the same defaults (0, "" and true), so a missing key and a fresh object read
 * alike. bookingKey can only be set by parseData, and brokerUserType has a setter but no getter.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A house listing sent by a broker: its details, pictures (a JSON array) and whether it is still on sale (effective).
 */
public class HouseAttachment extends BaseMessage {
    private int sourceId;
    private int sourceType;
    private String sourceUrl = "";
    private String bookingKey = "";
    private String projectName = "";
    private String houseInfo = "";
    private String houseSpecial = "";
    private String houseImages = "";
    private String floor = "";
    private String fangxing = "";
    private String orientations = "";
    private String decoration = "";
    private String price = "";
    private String isTrueText = "";
    private int brokerId;
    private int brokerUserType;
    private boolean effective = true;

    public HouseAttachment() {
        // Passes 1 to the BaseMessage constructor as this attachment's type number; each
        // attachment class below passes a different number.
        super(1);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Each key is read with a fallback, so a missing key leaves 0, "" or true instead of
        // failing. optInt also accepts a numeric string such as "7" and falls back when the value
        // cannot be read as a number. For example, {"sourceId":7,"effective":false} gives sourceId
        // 7, sourceType 0, every string "" and effective false.
        sourceId = data.optInt("sourceId", 0);
        sourceType = data.optInt("sourceType", 0);
        sourceUrl = data.optString("sourceUrl", "");
        bookingKey = data.optString("bookingKey", "");
        projectName = data.optString("projectName", "");
        houseInfo = data.optString("houseInfo", "");
        houseSpecial = data.optString("houseSpecial", "");
        houseImages = data.optString("houseImages", "");
        floor = data.optString("floor", "");
        fangxing = data.optString("fangxing", "");
        orientations = data.optString("orientations", "");
        decoration = data.optString("decoration", "");
        price = data.optString("price", "");
        isTrueText = data.optString("isTrueText", "");
        brokerId = data.optInt("brokerId", 0);
        brokerUserType = data.optInt("brokerUserType", 0);
        // effective falls back to true, matching its initialiser, so a listing whose JSON lacks
        // the key reads as true in isOnShelf.
        effective = data.optBoolean("effective", true);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // Writes exactly the keys parseData reads, so packing and then parsing into another
        // instance restores every field holding a non-null value. If put throws JSONException, the
        // trace is printed and the object filled so far is returned.
        try {
            data.put("sourceId", sourceId);
            data.put("sourceType", sourceType);
            data.put("sourceUrl", sourceUrl);
            data.put("bookingKey", bookingKey);
            data.put("projectName", projectName);
            data.put("houseInfo", houseInfo);
            data.put("houseSpecial", houseSpecial);
            data.put("houseImages", houseImages);
            data.put("floor", floor);
            data.put("fangxing", fangxing);
            data.put("orientations", orientations);
            data.put("decoration", decoration);
            data.put("price", price);
            data.put("isTrueText", isTrueText);
            data.put("brokerId", brokerId);
            data.put("brokerUserType", brokerUserType);
            data.put("effective", effective);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected JSONObject packExtraData() {
        // Returns null because this attachment packs no extra data.
        return null;
    }

    public int getHouseId() {
        // Returns sourceId, read from key sourceId.
        return sourceId;
    }

    public int getHouseType() {
        return sourceType;
    }

    public String getHouseKey() {
        // Returns sourceUrl; neither the field nor its JSON key matches the name getHouseKey.
        return sourceUrl;
    }

    public String getBookingKey() {
        return bookingKey;
    }

    public String getHouseName() {
        return projectName;
    }

    public String getHouseInfo() {
        return houseInfo;
    }

    public String getSpecialTags() {
        return houseSpecial;
    }

    public String getImagesJson() {
        return houseImages;
    }

    public String getFloor() {
        return floor;
    }

    public String getHuxing() {
        // Returns fangxing, read from key fangxing.
        return fangxing;
    }

    public String getOrientations() {
        return orientations;
    }

    public String getDecoration() {
        return decoration;
    }

    public String getPrice() {
        return price;
    }

    public String getEffectiveText() {
        // Returns isTrueText, read from key isTrueText.
        return isTrueText;
    }

    public boolean isOnShelf() {
        // Returns effective, which is true unless the JSON held effective false or
        // setEffective(false) was called.
        return effective;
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

    public void setHouseInfo(String houseInfo) {
        this.houseInfo = houseInfo;
    }

    public void setHouseSpecial(String houseSpecial) {
        this.houseSpecial = houseSpecial;
    }

    public void setHouseImages(String houseImages) {
        this.houseImages = houseImages;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setFangxing(String fangxing) {
        this.fangxing = fangxing;
    }

    public void setOrientations(String orientations) {
        this.orientations = orientations;
    }

    public void setDecoration(String decoration) {
        this.decoration = decoration;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setIsTrueText(String isTrueText) {
        this.isTrueText = isTrueText;
    }

    public int getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(int brokerId) {
        this.brokerId = brokerId;
    }

    public void setBrokerUserType(int brokerUserType) {
        this.brokerUserType = brokerUserType;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }
}
