/*
 * Public-field data holder with no methods: broker identity, agent and branch names, a coordinate
 * pair and an account id.
 */
package com.dortavel.im.customNotificationEntity;

/**
 * 预约看房经纪人信息
 */
public class SysRealSeeBrokerEnity {
    public String text;
    public int demandId;
    public int brokerId;
    public String brokerName;
    public String brokerPhoto;
    public int UID;
    public int demandType;
    public int borkerType;
    public String agentName;

    public String branchName;
    public double lat;
    public double lng;
    public String NeteaseId;
}
