/*
 * Public-field holder of price text, area strings, a link, project id and name, a float price and
 * collect state.
 */
package com.dortavel.house.entity;

public class CollectInfoEntity {
    public String PriceText;
    public String PQ;
    public String XZQ;
    public String LinkUrl;
    public int ProjectId;
    public String ProjectName;
    public float PricePer;
    public String CollectText;
    public boolean IsCollect;
}
