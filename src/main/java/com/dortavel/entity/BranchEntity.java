package com.dortavel.entity;

/**
 * Same branch fields as BrancheDetailsEntity, plus Distance.
 */
public class BranchEntity {
    public String AgentName; //公司名
    public int BranchId;             //店Id
    public String BranchPhoto;   //店头像
    public String BranchName; //店名字
    public String BranchAddress; //店公址
    public double BranchLng;     //店经度
    public double BranchLat;     //店纬度
    public int BranchCount;    //经纪人数目
    public int Distance;
    public String BranchPhone;

}
