package com.dortavel.entity.house;

/**
 *
 * @描述：收藏的小区实体
 */
public class CollectCommunityEntity {

    //小区编号
    public int ProjectId;
    //小区名称
    public String ProjectName;
    //小区价格
    public String Price;
    //小区单位
    public String Unit;
    //小区图片地址
    public String ImageUrl;
    //小区详情地址
    public String DetailUrl;
    //小区在售数量
    public int SellAmount;
    //小区在租数量
    public int RentAmount;
    //网友点评地址
    public String CommenUrl;
    //网友点评的数量
    public int ImageCount;
    public boolean IsHaveCommon;
    /**
     * Area is a String, so parse it before doing any arithmetic on it.
     */
    public String Area;

}
