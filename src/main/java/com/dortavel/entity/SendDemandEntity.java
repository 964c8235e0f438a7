/*
 * Gathers the values of a demand to send as public fields, with coordinates kept as strings.
 */
package com.dortavel.entity;

public class SendDemandEntity {

	public String HouseType;
	public String Lat;
	public String Lng;
	public String Location;
	public String Message;
	public int Price;
	public int ProjectId;
	public String Voice;
	public int VoiceLength;
	public int AreaId;
}
