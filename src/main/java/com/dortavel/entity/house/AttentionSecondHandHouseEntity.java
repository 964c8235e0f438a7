package com.dortavel.entity.house;

/**
 * @描述： 重大关注己方中的二手房一些属性,对应网络中数据库字段
 */
public class AttentionSecondHandHouseEntity {
    public int ProjectId;
    public int HouseSource;
    public String Message;
    //1:成交 2:挂牌  3正常 4收集
    public int StatusType;
    /**
     * SendDate is a raw long number, not a formatted date.
     */
    public long SendDate;
    public String ProjectName;
}
