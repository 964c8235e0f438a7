package com.dortavel.house.entity;

/**
 * One row of the List in JsonHoueseHuxingListEntity.
 */
public class HouseHuxingListEntity {
    public String Title;     //户型名
    public String Comment;  //描述
    public String ImgPath; //图片路径
    public String DetailUrl; //详情地址
}
