package com.dortavel.entity.ownerhouse;

/**
 * 发布二手房租房后服务器返回数据
 */
public class OwnerHouseCallBackEntity {
    //房源id
    public int SourceId;
    //发布状态  1：新发布  2：第二次发布  3：第三次发布
    public int SourceType;
    //价格
    public int Price;
}
