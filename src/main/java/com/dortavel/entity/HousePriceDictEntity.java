/*
 * One dropdown entry pairing a display title with its string value.
 */
package com.dortavel.entity;

public class HousePriceDictEntity {
	/**
	 *  下拉字典标题
	 */
	public String title;
	/**
	 * 下拉列表项值
	 */
	public String value;

}
