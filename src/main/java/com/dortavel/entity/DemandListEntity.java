package com.dortavel.entity;

import java.io.Serializable;

public class DemandListEntity implements Serializable {
    public int DemandId;
    /**
     * Lat and Lng are strings here, unlike the double coordinates in BranchEntity.
     */
    public String Lat;
    public String Lng;
    public int XZQId;
    public String XZQName;
    public int AreaId;       //  小二字
    public String AreaName;  // 小二字
    public String Location;    //用于展示地段、户型、价格
    public String Message;     //语音简介
    public int VoiceLength;    //语音长度
    public long Date;          //DemandId创建时间
    public long LastReadDate;     //最后漫游消息阅读时间
    public long LastMatchDate; //最后楼盘匹配时间
    public int UnReadCount;        //未阅读匹配数量
    public int ProjectId;         //精确匹配楼盘ID
    public int HouseSouceCount;     //精确匹配二级房源数量
    public String NewHouseSourceIds;
    public String HouseHuxing;       //二级房源户型
    /**
     * Huxing is an int and HuxingStr its text form. They are set separately and not kept in step.
     */
    public int Huxing;
    public String HuxingStr;
    public int Price;                //房源价格(用于写字楼价格显示)
    public int PriceFrom;         //价格（从xxx)
    public int PriceTo;           //价格（到xxx）
    public String PriceStr;       //价格+单元
    public int ResponseBrokerCount; // 响应业务员个数
    public String ProjectName;
    /**
     * IsActive is a boolean here but an int in AppointmentListEntity.
     */
    public boolean IsActive; // 是否有效 (true: 有效，false: 无效)
}
