/*
 * Describes one owner-listed property in detail, with private fields behind plain getter and
 * setter pairs so callers read and write it as a bean. String fields start as empty strings, so
 * their getters return non-null values until a setter stores null. ImageList has no initial value
 * and stays null until setImageList is called. Images are held as OwnerHouseImageListEntity
 * objects, and their own toString is used when this class prints the list.
 */
package com.dortavel.entity.ownerhouse;

import java.util.List;

/**
 * 二手房出售配置租详细信息
 */
public class OwnerHouseDetailEntity {
    /** 房屋Id */
    private int SourceId;
    /** 楼盘名称Id */
    private int ProjectId;
    /** 楼盘名称 */
    private String ProjectName = "";
    /**
     * AreaName and PqName, like the other String fields, start empty and change only through their
     * setters.
     */
    private String AreaName = "";
    private String PqName = "";
    /** 单价 */
    private int Price;
    /** 建筑面积 */
    private int BuildingArea;
    /** 1：单体住宅 2：公寓 3：酒店 4：别墅 5：商铺 6：办公写字楼 */
    private int UnitType;
    /** 1：东西 2：东南 3：东北 4：南北 5：西南 6：西北 */
    private int HouseType;
    /** 楼层 */
    private int FloorNum;
    /** 总楼层 */
    private int TotalFloor;
    /** 栋座编号 */
    private String RoomNum = "";
    /** 房屋朝向（多选）： 1=正南 2=正北 3=正东 4=正西 5=来焕堂 6=车库 7=花园 8=地下室 9=楼下人车分流 */
    private int Direct;
    /** 特色（多选）： 1=专用私家学校入学学位 */
    private int Feature;
    /** 房源描述 */
    private String Desc = "";
    /** 图片列表 */
    private List<OwnerHouseImageListEntity> ImageList;

    /** 默认封面Id */
    private int DefaultImageId;
    /** 配套 （多选）1=床 2=空调 4=洗衣机 8=沙发 16=衣柜 32=燃气灶 64=冰箱 128=电视 256=热水器 512=高级家电 1024=高级装修 */
    private int Support;
    /** 1:整租    2=分租 */
    private int RentType;
    /** 付款方式 1=押一付一 2=押一付三 */
    private int PayType;

    /**
     * Builds a one-line description of every field in a fixed order. ImageList is concatenated
     * through List.toString, which prints null while the list is unset and otherwise prints each
     * image's own toString.
     */
    @Override
    public String toString() {
        return "SourceDetailEntity [SourceId=" + SourceId + ", ProjectId=" + ProjectId + ", ProjectName=" + ProjectName
                + ", AreaName=" + AreaName + ", PqName=" + PqName + ", Price=" + Price + ", UnitType=" + UnitType
                + ", HouseType=" + HouseType + ", BuildingArea=" + BuildingArea + ", FloorNum=" + FloorNum
                + ", TotalFloor=" + TotalFloor + ", RoomNum=" + RoomNum + ", Direct=" + Direct + ", Feature=" + Feature
                + ", Desc=" + Desc + ", ImageList=" + ImageList + ", DefaultImageId=" + DefaultImageId + ", Support="
                + Support + ", RentType=" + RentType + ", PayType=" + PayType + "]";
    }

    public int getProjectId() {
        return ProjectId;
    }

    public void setProjectId(int projectId) {
        ProjectId = projectId;
    }

    public int getSourceId() {
        return SourceId;
    }

    public void setSourceId(int sourceId) {
        SourceId = sourceId;
    }

    public int getUnitType() {
        return UnitType;
    }

    public void setUnitType(int unitType) {
        UnitType = unitType;
    }

    public String getRoomNum() {
        return RoomNum;
    }

    public void setRoomNum(String roomNum) {
        RoomNum = roomNum;
    }

    public int getHouseType() {
        return HouseType;
    }

    public void setHouseType(int houseType) {
        HouseType = houseType;
    }

    public int getFloorNum() {
        return FloorNum;
    }

    public void setFloorNum(int floorNum) {
        FloorNum = floorNum;
    }

    public int getTotalFloor() {
        return TotalFloor;
    }

    public void setTotalFloor(int totalFloor) {
        TotalFloor = totalFloor;
    }

    public int getDirect() {
        return Direct;
    }

    public void setDirect(int direct) {
        Direct = direct;
    }

    public int getFeature() {
        return Feature;
    }

    public void setFeature(int feature) {
        Feature = feature;
    }

    public List<OwnerHouseImageListEntity> getImageList() {
        return ImageList;
    }

    /**
     * Stores the caller's list itself, not a copy. Later changes to that list, or to the list
     * getImageList returns, show up in this entity.
     */
    public void setImageList(List<OwnerHouseImageListEntity> imageList) {
        ImageList = imageList;
    }

    public String getDesc() {
        return Desc;
    }

    /**
     * Accepts null, which replaces the empty-string default, so getDesc can then return null.
     */
    public void setDesc(String desc) {
        Desc = desc;
    }

    public int getSupport() {
        return Support;
    }

    /**
     * Support packs several options into one int as powers of two, so 11 = 1 + 2 + 8 stores three
     * options together. The setter stores the combined value as given.
     */
    public void setSupport(int support) {
        Support = support;
    }

    public int getDefaultImageId() {
        return DefaultImageId;
    }

    public void setDefaultImageId(int defaultImageId) {
        DefaultImageId = defaultImageId;
    }

    public int getRentType() {
        return RentType;
    }

    public void setRentType(int rentType) {
        RentType = rentType;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getPqName() {
        return PqName;
    }

    public void setPqName(String pqName) {
        PqName = pqName;
    }

    public int getBuildingArea() {
        return BuildingArea;
    }

    public void setBuildingArea(int buildingArea) {
        BuildingArea = buildingArea;
    }

    public int getPrice() {
        return Price;
    }

    /**
     * Price is an int, so fractional amounts cannot be stored here.
     */
    public void setPrice(int price) {
        Price = price;
    }
}
