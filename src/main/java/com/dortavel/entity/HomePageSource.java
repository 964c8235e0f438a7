/*
 * Home list item for one matched house listing: ids, match and check dates as longs, title,
 * prices, image, layout, area, district, orientation, decoration and project data, and a list of
 * tags. getType returns SOURCE's ordinal, 3.
 */
package com.dortavel.entity;

import java.util.List;

public class HomePageSource extends HomePageData {

    public int Id;
    public int DemandId;
    public long MatchDate;
    public long CheckDate;
    public String Title;
    public String Price;
    public String UnitPrice;
    public String ImageUrl;
    public int Huxing;
    public String BuildingArea;
    public int XZQId;
    public String XZQName;
    public int AreaId;
    public String AreaName;
    public String SourceUrl;
    public int ImageCount;
    public String Orientation;
    public String HouseType;
    public String Decoration;
    public String DemandInfo;
    public String PriceText;
    /**
     * These lower-case flags sit beside the data fields; nothing here sets them, so they stay
     * false until assigned.
     */
    public boolean isShowTime;
    public boolean isCloseLine;
    public boolean isLast;
    public int ProjectId;
    public String ProjectName;
    public int HxPrice;
    public int PriceFrom;
    public int PriceTo;
    public String HuxingStr;
    public List<HouseSpecialBean> HouseSpecial;

    @Override
    public int getType() {
        return ItemType.SOURCE.ordinal();
    }

    /**
     * One tag on the listing: its text plus background and word colors, all kept as strings.
     */
    public static class HouseSpecialBean {

        public String Special;
        public String BackColor;
        public String WordColor;
    }
}
