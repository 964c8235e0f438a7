/*
 * Five string fields only, with no logic; TotalFee is kept as a string, not a number.
 */
package com.dortavel.entity;

/**
 * 支付宝下单返回的订单信息
 */
public class AliDownOrderEntity {
    public String OutTradeNo;
    public String Subject;
    public String Body;
    public String TotalFee;
    public String Sign;
}
