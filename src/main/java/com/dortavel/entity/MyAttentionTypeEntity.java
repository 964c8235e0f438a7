/*
 * A numeric type and its display text in public fields.
 */
package com.dortavel.entity;

/**
 * 关注页的分类标签
 */
public class MyAttentionTypeEntity {
	public int ConcertType;
	public String ConcertText;
}
