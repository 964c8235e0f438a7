package com.dortavel.entity.house;

/**
 * @描述：成交信息
 */
public class DealInfoEntity {
	//PricePer	是	string	价格
	//XZQ	是	string	小区
	//PQ	是	string	板块
	//ProjectName	是	string	小区名
	//PriceText	是	string	价格
	//LinktUrl	是	string	跳转地址

	public float PricePer;
	public String XZQ;
	public String PQ;
	public String ProjectName;
	public String PriceText;
	public String LinkUrl;
	/**
	 * ProjectId is a String here but an int in CollectInfoEntity.
	 */
	public String ProjectId;
}
