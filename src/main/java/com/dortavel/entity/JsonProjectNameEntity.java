/*
 * Carries only a single ProjectName string.
 */
package com.dortavel.entity;

public class JsonProjectNameEntity {
	/** 楼盘名称 */
	public String ProjectName;
}
