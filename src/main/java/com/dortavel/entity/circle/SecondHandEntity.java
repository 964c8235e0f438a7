/*
 * Price and phone are strings, while area, trade type, source and trade way are int codes.
 */
package com.dortavel.entity.circle;

/**
 * 二手交易帖的附加信息(存于草稿的 ExtraInfo)
 */
public class SecondHandEntity {
    public String Price;
    public String PhoneNumber;
    public int AreaId;
    public int TradeType;
    public int Source;
    public int TradeWay;
}
