package com.dortavel.entity.house;

import java.util.ArrayList;

/**
 * @描述： 二手房 ，新房,租房 等 信息列表实体
 */
public class HouseSourceListEntity {
    /* City	String	所属城市
       AreaId	String	区域Id
       Building	String	楼栋
       X	Double	经度
       Y	Double	纬度
       ImageCount	Int	房源图片数量,服务器传过来是string 类型，我们需要用int类型，所以这里改成string
       UnitPrice	string	 单价(用于二手房和租房)
       RentType	string	  出租方式（用于租房）
       Status 	string	状况（用于二手房）
       Current 	string	楼层（用于二手房）
       Total 	string	总层（用于二手房）
       */

    public int Id;
    public String Title;
    /**
     * ProjectId is a String here, though an int in ProjectSourceItem.
     */
    public String ProjectId;
    public String ProjectName;
    public String BuildingArea;
    public String UnitType;
    public String Price;
    public String PriceText;
    public String ImageUrl;
    public String Decoration;
    public String Orientation;
    public String HouseType;
    /**
     * ImageCount stays a String because the server sends it as one; parse it before doing
     * arithmetic.
     */
    public String ImageCount;
    public String SourceUrl;
    public String UnitPrice;
    /**
     * Each special carries its own text and colours.
     */
    public ArrayList<HouseSpecialEntity> HouseSpecial;

    /**
     * HouseSpecial prints through ArrayList.toString, and since HouseSpecialEntity has no toString
     * of its own, each element shows as class name and hash, not its fields.
     */
    @Override
    public String toString() {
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
