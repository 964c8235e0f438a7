/*
 * Public-field record of one responding broker: ids, name and contact strings, a ResponseDate
 * string, double Lat and Lng values, and an IsCatch flag.
 */
package com.dortavel.entity;

/**
 * 问题描述： 看房的经纪人实体类
 */
public class ResponseBrokerEntity {

    public int BrokerId;
    public String NeteaseId;
    public String BrokerPhoto;
    public String BrokerName;
    public String BrokerPhone;
    public String AgentName;
    public String BranchName;
    public String ResponseDate;
    public double Lat;
    public double Lng;
    public int DemandPushId;
    public String UID;
    public boolean IsCatch;

}
