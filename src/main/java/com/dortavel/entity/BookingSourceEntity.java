package com.dortavel.entity;

public class BookingSourceEntity {
    public int SourceId;// 楼盘or二手房房源ID
    public String UID;   // 房源的Id，用于统计
    public int SourceType;// 房源的类型
    public String ProjectName;// 小区名称或楼盘名称
    public String Area;// 面积
    public String BuildingArea;// 建面
    /**
     * Pirce is a double, while Area and BuildingArea are kept as strings.
     */
    public double Pirce;// 价格
    public String NeteaseId;// 网易ID
    public int BrokerId;//经纪人ID
    public String BrokerName;// 经纪人姓名
    public String BrokerPhoto;// 头像
    public int ProjectId;// 楼盘ID
    public String SourceUrl;// 房源地址
    public boolean IsRecommend;// 是否为推荐的二手房
    public String ProjectImg;
    public String HuXing;//户型
    public String ServerTime;//预约时间
}
