/*
 * One source record. Its string fields start empty except ProjectImg, which starts null, and Pirce
 * is its only double.
 */
package com.dortavel.entity;

public class SourceLibraryEntity {

    public double Pirce;
    public String Area = "";
    public String HuXing = "";
    public String ProjectName = "";
    public String BuildingArea = "";
    public int SourceId;
    public String SourceUrl = "";
    public boolean IsRecommend;
    public boolean IsCollect;
    public int BrokerId;
    public boolean IsGoodFlag;
    public int RecommendCount;
    public String ProjectImg;
}
