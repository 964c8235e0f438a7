package com.dortavel.entity;

/**
 * 需求贴
 */

public class DemandKnockBrokerEntity {
    public int RecordId;  //记录ID
    public int BrokerId;  //业务员Id
    public String NeteaseId;
    public String BrokerName;  //名字
    public String BrokerPhoto;   //头像
    public String BrokerAgentShortName;  //代理公司简称
    public int SourceId;  //来源ID
    public int GoodFlag;  //敲过的诚信印章
    public String KnockText;  //敲门所发的信息
    public int SourceType; // 来源的类型
    public String UID;
    public long KnockDate; //敲门所发信息的时间
    public String BrokerAgentInfo; //机构而已的信息
    public String BrokerIntroduce; //经纪人介绍
    public String BrokerBranchName; //所属分行
    public String IsTrueText; //是否是诚信经纪人
    public int BrokerUserType; // 业务员类型
    public int KnockStatus;// 敲门状态
    public int DemandId; //需求贴的ID
    public String DemandArea; //需求贴区域
    /**
     * DemandHuxing starts as "不限", so that text shows when it is never assigned.
     */
    public String DemandHuxing = "不限";  //需求贴上面以前的显示户型
    public String Huxing;
    public int DemandPriceFrom;  //需求上的价格-----从
    public int DemandPriceTo;  //需求上的价格------到
    public String DemandInfo; //需求贴楼盘名
    public int DemandPushId; //用于判断第几个需求贴
    /**
     * IsFavorite and IsRead are ints here, not booleans.
     */
    public int IsFavorite;// 是否已收藏
    public int IsRead; //是否查看
    //二手房来源
    public String Area;// 面积：几室/几厅
    public String BuildingArea; //建面
    public String ProjectName;
    /**
     * Price is a string here, unlike the int DemandPriceFrom and DemandPriceTo.
     */
    public String Price; //价格
    public String SourceUrl;
    public String SourceImg;
}
