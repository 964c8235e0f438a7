/*
 * Describes a property listing in a BaseMessage constructed with 1011: ids, owner, origin, project
 * and building details, price, images and a link. parseData fills the fields from a JSON object,
 * and packData writes them with the same keys, including the capitalised RentType and HouseType.
 * Every field has a getter and a setter, except source, which has only a setter. available is
 * neither packed nor parsed, so it exists only on this object.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseSourceMessage extends BaseMessage {
    private int sourceId;               //房源Id
    private int sourceType;             //房源类型
    private int userId;                 //房源主
    private int source;                 //房源来源
    private String projectName;         //楼盘名称
    private String houseInfo;           //房源楼栋信息
    private String houseSpecial;        //房源特色
    private String floor;               //楼层
    private String orientations;        //朝向
    private double price;               //价格
    private String describe;            //描述
    private String rentType;             //出租方式
    private String houseImages;         //房源图片
    /**
     * Not part of the JSON and changed only through setAvailable.
     */
    private boolean available = true;   //是否可用，默认可用
    private String houseType;           //房屋类型
    private String houseSourceUrl;

    public HouseSourceMessage() {
        super(1011);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Required keys are read with get methods, and the first missing one ends the read, so the
        // later fields keep their old values. For example, if floor is missing, orientations
        // through houseSourceUrl are not updated.
        try {
            sourceId = data.getInt("sourceId");
            sourceType = data.getInt("sourceType");
            userId = data.getInt("userId");
            source = data.getInt("source");
            projectName = data.getString("projectName");
            houseInfo = data.getString("houseInfo");
            houseSpecial = data.getString("houseSpecial");
            floor = data.getString("floor");
            orientations = data.getString("orientations");
            price = data.getDouble("price");
            describe = data.getString("describe");
            // RentType is optional, and optString gives an empty string when it is absent. Its key
            // is capitalised, unlike most of the others.
            rentType = data.optString("RentType");
            houseImages = data.getString("houseImages");
            // HouseType is required and capitalised; if it is missing, houseSourceUrl is not read
            // either.
            houseType = data.getString("HouseType");
            // houseSourceUrl is optional and falls back to the empty string.
            houseSourceUrl = data.optString("houseSourceUrl", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = null;
        // data is created before the puts, so a failure returns an object holding only the keys
        // put so far.
        try {
            data = new JSONObject();
            data.put("sourceId", sourceId);
            data.put("sourceType", sourceType);
            data.put("userId", userId);
            data.put("source", source);
            // A null string field is removed by put rather than stored, so that key is then absent
            // and a later parseData stops there.
            data.put("projectName", projectName);
            data.put("houseInfo", houseInfo);
            data.put("houseSpecial", houseSpecial);
            data.put("floor", floor);
            data.put("orientations", orientations);
            // put throws JSONException for a NaN or infinite price, so the keys after it are
            // missing from the returned object.
            data.put("price", price);
            data.put("describe", describe);
            // Written under the same capitalised keys that parseData reads, so the two must change
            // together.
            data.put("RentType", rentType);
            data.put("houseImages", houseImages);
            data.put("HouseType", houseType);
            data.put("houseSourceUrl", houseSourceUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * The only accessor for source.
     */
    public void setSource(int source){
        this.source = source;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getHouseInfo() {
        return houseInfo;
    }

    public void setHouseInfo(String houseInfo) {
        this.houseInfo = houseInfo;
    }

    public String getHouseSpecial() {
        return houseSpecial;
    }

    public void setHouseSpecial(String houseSpecial) {
        this.houseSpecial = houseSpecial;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getOrientations() {
        return orientations;
    }

    public void setOrientations(String orientations) {
        this.orientations = orientations;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getRentType() {
        return rentType;
    }

    public void setRentType(String rentType) {
        this.rentType = rentType;
    }

    public String getHouseImages() {
        return houseImages;
    }

    public void setHouseImages(String houseImages) {
        this.houseImages = houseImages;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getHouseSourceUrl() {
        return houseSourceUrl;
    }

    public void setHouseSourceUrl(String houseSourceUrl) {
        this.houseSourceUrl = houseSourceUrl;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }
}
