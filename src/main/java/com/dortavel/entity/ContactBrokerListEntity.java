package com.dortavel.entity;

/**
 * BrokerFirstName holds pinyin initials, not the broker's given name.
 */
public class ContactBrokerListEntity {
	/**经纪人ID*/
	public int BrokerId;
	/**经纪人名称*/
	public String BrokerName;
	/**经纪人头像Url*/
	public String BrokerPhoto;
	/**经纪人电话*/
	public String BrokerPhone;
	/**经纪人拼音首字母*/
	public String BrokerFirstName;
}
