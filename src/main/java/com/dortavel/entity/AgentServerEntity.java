package com.dortavel.entity;

/**
 * Plain holder for one agent service card. DemandId and DemandInfo stay 0 or null unless assigned.
 */
public class AgentServerEntity {
    public String NeteaseId;// 网易ID
    public int UserId;// 用户ID
    public String UserFace;// 用户头像
    public String UserName;// 用户姓名
    public String Company;// 公司分行
    public String ServerText;// 当前服务信息文字描述
    public int ServerCount;// 服务用户数
    public MatchHouseList matchhouselist;// 服务楼盘列表
    public long ServerDate;// 按揭时的时间 长整型（时间戳）
    public boolean IsFriend;//是否已通讯录好友，true不显示添加好友选项，false显示
    public int DemandId;
    public String DemandInfo;
}
