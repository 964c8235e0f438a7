/*
 * Public-field holder; unlike CollectInfoEntity, it keeps ProjectId as a String rather than an
 * int.
 */
package com.dortavel.house.entity;

public class DealInfoEntity {
    public String PriceText;
    public String LinkUrl;
    public String PQ;
    public String XZQ;
    public String ProjectId;
    public String ProjectName;
    public float PricePer;
}
