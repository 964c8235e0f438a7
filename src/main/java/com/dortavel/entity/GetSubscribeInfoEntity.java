/*
 * Holds a subscription's server time, begin and end times, order id, contact id and expert flag.
 */
package com.dortavel.entity;

public class GetSubscribeInfoEntity {

    public long ServiceNowTime;     //服务器时间
    public long BeginTime;
    public long EndTime;
    public int OrderId;
    public String NeteaseId;
    public boolean IsExpert;
}
