/*
 * Public fields only, for one expert. Every boolean, including the local isSelected, starts false,
 * and every int starts at 0.
 */
package com.dortavel.entity;

/**
 * 咚咚专家（免费专家）列表项。TagName 不为空时开始一个新的分组；TFG 开头的字段是旧版淘房哥的数据。
 */
public class FreeExpertTFGListEntity {
    public int UserId;
    public int UserType;
    public String UserName;
    public String UserFace;
    public String UserDesc;
    public String NeteaseId;
    public String TagName;
    public boolean IsTalent;
    public boolean IsVip;
    public int FansCount;
    public int TFGId;
    public String TFGName;
    public String TFGPhone;
    public String TFGPhoto;
    public String TFGArea;
    public String TFGIntroduction;
    /** 选择模式下是否选中，不来自服务器 */
    public boolean isSelected;
}
