/*
 * Price overview item for the home list with unit prices, rank values, text and a link; getType
 * returns PRICE's ordinal, 9.
 */
package com.dortavel.entity;

public class HomePagePrice extends HomePageData {
    public String SecondUnitPrice;
    public double SecondPriceRank;
    public String BolUnitPrice;
    public double BolPriceRank;
    public String UnitPriceText;
    public String CFJUrl;
    @Override
    public int getType() {
        return ItemType.PRICE.ordinal();
    }
}
