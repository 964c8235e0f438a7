/*
 * One new-house search hit: name, Img, address, HuXing, Price with Unit, SellZt code and
 * DetailUrl.
 */
package com.dortavel.entity.search;

/**
 * 搜索结果：新房
 */
public class SearchProjectNewHouseEntity {
    public String ProjectName;
    public String Img;
    public String Address;
    public String HuXing;
    public String Price;
    public String Unit;
    public int SellZt;
    public String DetailUrl;
}
