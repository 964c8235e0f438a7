/*
 * A custom chat message of type 5 carrying a house viewing booking: which house, its link, image,
 * description, place, price, booked time and a recommend flag. parseData and packData use the same
 * ten keys in "data", and no "extra" part is sent.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A viewing booking: the house, its picture, price, place and the booked time.
 */
public class BookingHouseAttachment extends BaseMessage {
    private int sourceId;
    private int sourceType;
    private String sourceUrl = "";
    private String projectName = "";
    private String projectImg = "";
    private String houseInfo = "";
    private String locations = "";
    private double price;
    private long bookingTime;
    private boolean recommend;

    public BookingHouseAttachment() {
        super(5);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Every key is optional: a data object of {"sourceId":12} gives sourceId 12 with 0, "",
        // 0.0 and false everywhere else.
        sourceId = data.optInt("sourceId", 0);
        sourceType = data.optInt("sourceType", 0);
        sourceUrl = data.optString("sourceUrl", "");
        projectName = data.optString("projectName", "");
        projectImg = data.optString("projectImg", "");
        houseInfo = data.optString("houseInfo", "");
        locations = data.optString("locations", "");
        price = data.optDouble("price", 0);
        bookingTime = data.optLong("bookingTime", 0);
        recommend = data.optBoolean("recommend", false);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("sourceId", sourceId);
            data.put("sourceType", sourceType);
            data.put("sourceUrl", sourceUrl);
            data.put("projectName", projectName);
            data.put("projectImg", projectImg);
            data.put("houseInfo", houseInfo);
            data.put("locations", locations);
            // JSONObject.put throws for a NaN or infinite price; the catch then returns data
            // holding only the seven keys put before it, and the reader gets price 0, bookingTime
            // 0 and recommend false.
            data.put("price", price);
            data.put("bookingTime", bookingTime);
            data.put("recommend", recommend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }

    /**
     * Getter names differ from the keys: getHouseId reads sourceId, getHouseType sourceType,
     * getJumpUrl sourceUrl, getHouseTitle projectName, getImageUrl projectImg, getHouseName
     * houseInfo and getTimestamp bookingTime.
     */
    public int getHouseId() {
        return sourceId;
    }

    public int getHouseType() {
        return sourceType;
    }

    public String getJumpUrl() {
        return sourceUrl;
    }

    public String getHouseTitle() {
        return projectName;
    }

    public String getImageUrl() {
        return projectImg;
    }

    public String getHouseName() {
        return houseInfo;
    }

    public String getLocations() {
        return locations;
    }

    public double getPrice() {
        return price;
    }

    public long getTimestamp() {
        return bookingTime;
    }

    public boolean isRecommend() {
        return recommend;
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

    public void setProjectImg(String projectImg) {
        this.projectImg = projectImg;
    }

    public void setHouseInfo(String houseInfo) {
        this.houseInfo = houseInfo;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setBookingTime(long bookingTime) {
        this.bookingTime = bookingTime;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }
}
