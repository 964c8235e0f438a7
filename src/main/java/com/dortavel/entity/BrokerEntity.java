/*
 * Data holder for one broker with photo, ID, name, branch, coordinates and distance. IsFriend is
 * kept as a string rather than a boolean.
 */
package com.dortavel.entity;

public class BrokerEntity {

    public String BrokerPhoto;               //经纪人头像
    public int BrokerId;                                       //经纪人ID
    public String BrokerName;                 //经纪人名字
    public String BrokerBranch;//经纪人分店
    public double BrokerLng;                               //经纪人经度
    public double BrokerLat;                                //经纪人纬度
    public int Distance;
    public String IsFriend;
}
