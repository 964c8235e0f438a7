/*
 * Holds one matched house's title, price, image, layout, link, area, project and orientation, all
 * as strings.
 */
package com.dortavel.entity;

public class MatchHouseEntity {

    public String Title;
    public String Price;
    public String ImageUrl;
    public String UnitType;
    public String SourceLink;
    public String BuildingArea;
    public String ProjectName;
    public String Orientation;
}
