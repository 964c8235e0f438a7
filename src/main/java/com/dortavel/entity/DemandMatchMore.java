/*
 * List item for a "see more" row. getType always reports MORE, while moreType tells second-hand
 * rows from new-house rows. The int type field is a separate value supplied by the caller.
 */
package com.dortavel.entity;

/**
 * 查看更多转菊花
 */
public class DemandMatchMore extends DemandMatchData {

    //查看更多
    public String bigAreaName;
    public String smallAreaName;
    public int bigAreaId;
    public int smallAreadId;
    public int price;
    public String unitTypeStr;
    public int priceFrom;
    public int priceTo;
    public String text;
    public int type;


    public Type moreType;

    /**
     * The short form sets only text, type and moreType; the area, price and unit fields stay null
     * or 0.
     */
    public DemandMatchMore(String text, int type, Type moreType) {
        this.text = text;
        this.type = type;
        this.moreType = moreType;
    }

    /**
     * The full form also carries area names and IDs, price, price range and a unit string. The
     * unit string comes last here, unlike its field position.
     */
    public DemandMatchMore(String text, int type, Type moreType, String bigAreaName, String smallAreaName, int bigAreaId, int smallAreadId, int price, int priceFrom, int priceTo, String unitTypeStr) {
        this.text = text;
        this.type = type;
        this.moreType = moreType;
        this.bigAreaName = bigAreaName;
        this.smallAreaName = smallAreaName;
        this.bigAreaId = bigAreaId;
        this.smallAreadId = smallAreadId;
        this.price = price;
        this.priceFrom = priceFrom;
        this.priceTo = priceTo;
        this.unitTypeStr = unitTypeStr;
    }

    @Override
    public int getType() {
        return DemandMatchData.ItemType.MORE.ordinal();
    }

    public enum Type {
        DEMANDMATCH,//二手房
        NEWHOUSE//新房
    }
}
