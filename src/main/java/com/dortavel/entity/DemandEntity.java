/*
 * Data holder for one demand: price range, area, layout, message, voice length, match counts and
 * flags. VoiceLength is a string here rather than a number.
 */
package com.dortavel.entity;

public class DemandEntity {
    public int Price;
    public int PriceFrom;
    public int PriceTo;
    public String AreaName;
    public String Huxing;
    public String MsgContent;
    public String VoiceLength;
    public int IsMatch;
    public String ProjectName;
    public String XZQ;
    public int BrokerCount;
    public int HouseCount;
    public boolean IsPopup;
    public boolean IsPushBroker;
    public int MatchOther;//模糊匹配二手房
    public int YZMatchCount;//一站式精确匹配的二手房
    public boolean YZMatchOther;//一站式模糊匹配的二手房
}
