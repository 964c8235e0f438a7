/*
 * Public-field house listing entry; unlike ProjectSourceItem, it keeps ProjectId and ImageCount as
 * Strings and carries HouseSpecial as a list of label entries.
 */
package com.dortavel.house.entity;

import java.util.ArrayList;

public class HouseSourceListEntity {
    public int Id;                    //id
    public String Title;               //标题
    public String ProjectId;           //项目id
    public String ProjectName;         //小区名称
    public String BuildingArea;        //面积
    public String UnitType;            //户型
    public String Price;               //价格
    public String PriceText;
    public String ImageUrl;            //图片地址
    public String Decoration;          //装修
    public String Orientation;         //朝向
    /**
     * Has no unit comment, unlike its neighbours; it is a free String value.
     */
    public String HouseType;
    public String ImageCount;
    public String SourceUrl;
    public String UnitPrice;           //单价
    public ArrayList<HouseSpecialEntity> HouseSpecial;  //标签

    @Override
    public String toString() {
        // Only Id is printed unquoted. HouseSpecial prints through ArrayList's toString, which
        // calls each element's toString; HouseSpecialEntity does not override it, so each element
        // appears as its class name and hash. A null list prints as null.
        return "HouseSourceListEntity{" +
                "Id=" + Id +
                ", Title='" + Title + '\'' +
                ", ProjectId='" + ProjectId + '\'' +
                ", ProjectName='" + ProjectName + '\'' +
                ", BuildingArea='" + BuildingArea + '\'' +
                ", UnitType='" + UnitType + '\'' +
                ", Price='" + Price + '\'' +
                ", PriceText='" + PriceText + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", Decoration='" + Decoration + '\'' +
                ", Orientation='" + Orientation + '\'' +
                ", HouseType='" + HouseType + '\'' +
                ", ImageCount='" + ImageCount + '\'' +
                ", SourceUrl='" + SourceUrl + '\'' +
                ", UnitPrice='" + UnitPrice + '\'' +
                ", HouseSpecial=" + HouseSpecial +
                '}';
    }
}
