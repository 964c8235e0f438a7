/*
 * Holds one collected house listing: title, layout, area, price and unit price, images,
 * orientation, source ids and link, and a list of tags with text and colors.
 */
package com.dortavel.entity;

import java.util.List;

public class HouseCollectEntity {

    public String Title;
    public String Huxing;
    public double BuildingArea;
    public String Price;
    public String PriceText;
    public String ProjectName;
    public String ImageUrl;
    /**
     * IsFavorite is an int, not a boolean; its values are not interpreted here.
     */
    public int IsFavorite;
    public int ID;
    public int ImageCount;
    public String Orientation;
    public String SourceUrl;
    public String UnitPrice;
    public int SourceType;
    public int SourceID;
    public List<HouseSpecialBean> HouseSpecial;

    /**
     * Same three fields as HomePageSource.HouseSpecialBean but a separate type, so one cannot be
     * assigned to the other.
     */
    public static class HouseSpecialBean {

        public String Special;
        public String BackColor;
        public String WordColor;
    }
}
