/*
 * Home list item for a new-house project with name, image, layout, area, price, address and detail
 * link; getType returns NEWHOUSE's ordinal, 2.
 */
package com.dortavel.entity;

public class HomeDataNewHouse extends HomePageData{
    public String ProjectName;
    public int ProjectId;
    public String Img ;
    public int SellZt ;
    public String HuXing ;
    public String Area ;
    public String Price ;
    public String Unit ;
    public String Address ;
    public String DetailUrl ;

    @Override
    public int getType() {
        return ItemType.NEWHOUSE.ordinal();
    }
}
