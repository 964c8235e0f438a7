package com.dortavel.entity.house;

import java.util.List;

/**
 * @描述： 某个房源的详情信息实体
 */
public class ProjectInfo {

    /**
     * Shared by new and second-hand homes; fields from UID down are the second-hand ones.
     */
    public int ProjectId;

    public String Price;

    public String ProjectName;

    public String Unit;

    public String Addr;

    public String ImageUrl;

    public String ImageViewUrl;
    //图片数量
    public int ImageCount;

    //分享地址
    public String ShareUrl;
    //新房:点评地址   二手房:跳转地址
    public String ProjectUrl;
    //是否为收藏
    public boolean IsFavorite;
    //项目销售状态
    public String SellZt;
    //以下是二手房字段
    //区域
    public String UID;

    //经度
    public String Lng;

    //纬度
    public String Lat;

    //跳转拨打电话
    public String PhoneNumber;
    //顾问姓名

    public String UserName;

    //顾问头像

    public String UserPhoto;
    //服务点评圈圈的会员  1联卖顾问 2合作顾问 3 朋友圈
    //服务点评圈圈
    public int CircleBolUserType;
    //网易id
    public String NeteaseId;
    //顾问id
    public int UserId;
    //类型
    public int RejectionEnum;
    public int UserType; //1卖家服务顾问 2买家服务顾问

    /**
     * Teams come as nested Item entries.
     */
    public List<Item> TeamList;
    public int TopicId;

    /**
     * Static, so an Item can be created without a ProjectInfo instance.
     */
    public static class Item {
        public int TeamId;
        public String ImageUrl;
        public String TeamName;
        public String Summary;
    }


}
