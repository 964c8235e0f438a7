/*
 * One stored house listing with text fields, prices kept as strings, an image count and a list of
 * HouseSpecialBean entries.
 */
package com.dortavel.entity;

import java.util.List;

public class StoreHouseItemEntity {

    public int Id;
    public String Title;
    public String ProjectName;
    public String BuildingArea;
    public String HouseType;
    public String Decoration;
    public String Orientation;
    public String Price;
    public String UnitPrice;
    public String PriceText;
    public String SourceUrl;
    public int ProjectId;
    public String UnitType;
    public int ImageCount;
    public String ImageUrl;
    public List<HouseSpecialBean> HouseSpecial;

    /**
     * Each entry pairs a Special string with BackColor and WordColor strings.
     */
    public static class HouseSpecialBean {

        public String Special;
        public String BackColor;
        public String WordColor;
    }
}
