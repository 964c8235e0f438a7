/*
 * Plain data holder for one project entry in a list: public mutable fields, with no behaviour,
 * checks or defaults beyond Java's own.
 */
package com.dortavel.circle.entity;

public class ArticleGetProjectListEntity {
	public int Id;
	public String ProjectName;
	public String ImageUrl;
	public String Address;
	public String LinkUrl;
	public int PriceType;
	public String Price;
	public String ShowPrice;
	public String Type;
	public String Phone;
}
