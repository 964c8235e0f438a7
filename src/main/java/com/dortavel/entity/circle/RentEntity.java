/*
 * Rental post fields kept with a draft. Type, way, publisher, area and project are int codes.
 * Address, layout, size, price, deposit and contact are strings.
 */
package com.dortavel.entity.circle;

/**
 * 出租帖的附加信息(存于草稿的 ExtraInfo)
 */
public class RentEntity {
    public int rentType;
    public int rentway;
    public int publisher;
    public int areaId;
    public String rentAddress;
    public int addProjectId;
    public String projectName;
    public String houseType;
    public String houseArea;
    public String price;
    public String cashPledge;
    public String rentcontact;
    public String rentphone;
}
