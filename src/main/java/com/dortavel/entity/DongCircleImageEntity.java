/*
 * Holds one image's ID, large and small URLs, and an int flag.
 */
package com.dortavel.entity;

public class DongCircleImageEntity {
	/**
	 * 图片ID
	 */
	public int ImgId;
	/**
	 * 大图
	 */
	public String ImgBigUrl;
	/**
	 * 小图
	 */
	public String ImgSmallUrl;
	/**是否有标签*/
	public int HasLable;

}
