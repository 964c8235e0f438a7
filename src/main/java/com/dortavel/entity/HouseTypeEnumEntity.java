/*
 * One enum option: a display name paired with its integer value.
 */
package com.dortavel.entity;

public class HouseTypeEnumEntity {
	/**名称*/
	public String EnumName;
	/**值*/
	public int EnumValue;
}
