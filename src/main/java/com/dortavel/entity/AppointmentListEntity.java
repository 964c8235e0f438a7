/*
 * Serializable data holder for one appointment list entry. The fixed serialVersionUID keeps
 * serialized forms readable after compatible class changes.
 */
package com.dortavel.entity;

import java.io.Serializable;

public class AppointmentListEntity implements Serializable {
    public int DemandId;
    public String XZQName;
    public String AreaName;
    public String Location;
    public int PriceFrom;
    public int PriceTo;
    public long CreateDate;
    public int IsActive;
    public int ResponseBrokerCount;

    public String HuxingStr;
    private static final long serialVersionUID = 1L;
}
