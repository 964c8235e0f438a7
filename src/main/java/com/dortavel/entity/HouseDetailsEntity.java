/*
 * Holds the details of one house listing: area, layout, decoration, floor, image and info strings,
 * price, project, broker contact and ids, source ids and link, and collect, active and recommend
 * flags.
 */
package com.dortavel.entity;

public class HouseDetailsEntity {


    public String Area;
    public String Fangxing;
    public String Decoration;//装修
    public String Floor;
    public String HuXing;
    /**
     * HouseImages and HouseSpecial are single strings, not lists.
     */
    public String HouseImages;
    public String HouseInfo;
    public String HouseSpecial;
    public String NeteaseId;
    public String Orientations;
    public String Pirce;
    public String ProjectImg;

    public String IsTrueText;
    public String ProjectName;
    public String TelePhoneNum;
    public String UID;
    public int BrokerUserType;
    public int BrokerId;

    /**
     * BuildingArea is a double while Area is a string, so both forms are carried side by side.
     */
    public double BuildingArea;
    public int SourceId;
    public int SourceType;

    public boolean IsCollect;
    public boolean IsActive;
    public boolean IsRecommend;
    public String SourceUrl;//房源url


}
