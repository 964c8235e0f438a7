package com.dortavel.entity;

/**
 * 需求聊天室经纪人JSON信息
 * 
 */
public class DemandBrokerEntity {
	/** 经纪人编号 */
	public int BrokerId;
	/** 经纪人名字 */
	public String BrokerName;
	/** 经纪人头像 */
	public String BrokerPhoto;
}
