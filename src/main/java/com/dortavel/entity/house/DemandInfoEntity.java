/*
 * Holds the fields for a new rent or buy request: beds, price range, area and send state.
 */
package com.dortavel.entity.house;

/**新建求租或者求购单的实体信息*/
public class DemandInfoEntity {

    public int sourceType;
    public int Beds;
    public int Price;
    public int Area;
    public String SendText;
    public int PriceFrom;
    public int PriceTo;
    public boolean IsSend;
}
