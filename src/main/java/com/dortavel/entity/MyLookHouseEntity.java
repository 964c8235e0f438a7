/*
 * Holds one house-viewing booking: source listing and image, booking id, status and cancel status
 * with their texts, booking date and place, customer details, price, area and layout, plus
 * evaluation stars, text and date and the reply text and date.
 */
package com.dortavel.entity;

/**
 * @description 我的需求-看房，对应订单
 */

public class MyLookHouseEntity {

    public String SourceUrl;
    public String Area;
    public int ProjectId;
    public boolean IsCollectSource;
    public boolean GoodFlag;
    public int BookingHouseId;
    public String ProjectName;
    public String EvalStr;//评价内容
    public String ReplyDate;
    public String ReplyStr;//回复内容
    public String BrokerPhone;
    public int SourceId;
    public String CreateDate;
    public int SourceType;
    public boolean IsEvaluation;
    public int Star;//星级
    public String BookingDate;
    public boolean IsComplain;//是否被客户投诉
    public int CancelStatus;
    public String CancelStatusText;
    public int BookingStatus;
    public String BookingStatusText;
    public String CustomMissText;
    public String SourceImg;
    public double Price;
    public String CustomName;
    public String BookingPlace;
    public double BuildingArea;
    public int CustomId;
    public String Huxing;
    public boolean CustomMiss;
    public String EvalDate;
    public boolean IsReply;
    public String SourceName;

    /**
     * Lower-case bViewEvaluation sits apart from the data fields; nothing here sets it, so it
     * stays false until assigned.
     */
    public boolean bViewEvaluation;

}
