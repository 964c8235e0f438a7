/*
 * Public fields only; PartnerId and Timestamp are ints, while the rest, including TotalFee, are
 * strings.
 */
package com.dortavel.entity;

/**
 * 微信支付下单返回的支付参数
 */
public class DownOrderEntity {
    public String Appid;
    public int PartnerId;
    public String PrepayId;
    public String Package;
    public String NonceStr;
    public int Timestamp;
    public String Sign;
    public String OutTradeNo;
    public String TotalFee;
    public String Subject;
    public String Body;
}
