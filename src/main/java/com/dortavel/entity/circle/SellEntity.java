/*
 * Sale post fields kept with a draft. Type, publisher, area and project are int codes. Address,
 * layout, size, price, floors, direction and contact are strings.
 */
package com.dortavel.entity.circle;

/**
 * 出售帖的附加信息(存于草稿的 ExtraInfo)
 */
public class SellEntity {
    public int sellType;
    public int publisher;
    public int areaId;
    public String sellAddress;
    public int addProjectId;
    public String projectName;
    public String houseType;
    public String houseArea;
    public String price;
    public String totalfloor;
    public String floor;
    public String direction;
    public String sellcontact;
    public String sellphone;
}
