/*
 * Public-field broker record with contact details and lng/lat coordinates as doubles.
 */
package com.dortavel.entity;

/**
 * 源于DemandBrokerInfoJsonInfo
 * 
 */
public class Chat_Broker {
	public int brokerId;
	public String brokerName;
	public String brokerPhone;
	public String brokerPhoto;
	public int demandId;
	public double lng;
	public double lat;
	public String agentName;
	public String branchName;
}
