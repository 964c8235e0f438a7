/*
 * Public-field building record; isFavorite is an int rather than a boolean, so callers compare
 * numbers.
 */
package com.dortavel.entity;

/**
 *源于DemandBuildingJsonInfo
 */
public class Chat_Building {
	public String name;
	public int sourceType;
	public int sourceId;
	public String image;
	public int brokerId;
	public String brokerPhone;
	public String address;
	public String price;
	public String sourceUrl;
	public int isFavorite;
	public String Url;
}
