/*
 * Data holder for one new project: ID, image, name, price text, unit and detail link.
 */
package com.dortavel.entity;

/**
 * 新房源
 */
public class DemandMatchNewHouse {
    public int ProjectId;
    public String Img;
    public String ProjectName;
    public String Price;
    public String Unit;
    public String CommonText;
    public String DetailUrl;
}
