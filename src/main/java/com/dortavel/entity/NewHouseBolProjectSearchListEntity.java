/*
 * Public-field record of one project's ids, counts and text; Price, Area and Unit are kept as
 * unparsed strings.
 */
package com.dortavel.entity;

public class NewHouseBolProjectSearchListEntity {

    public int ProjectId;
    public String ProjectName;
    public String Img;
    public String Address;
    public String Price;
    public String SellZt;
    public int UserType;
    public boolean IsConcert;
    public int ArticleCount;
    public int CircleCount;
    public String Unit;
    public String Area;
}
