/*
 * Holds an order's pay price, remaining pay time and description behind plain getters and setters
 * that store values unchecked.
 */
package com.dortavel.entity;

public class JsonOrderInfoEntity {

    /**
     * A double, so amounts such as 0.1 are held only approximately and sums can drift.
     */
    private double PayPrice;
    private long OverplusPayTime;
    private String Desc;

    public double getPayPrice() {
        return PayPrice;
    }

    public void setPayPrice(double PayPrice) {
        this.PayPrice = PayPrice;
    }

    public long getOverplusPayTime() {
        return OverplusPayTime;
    }

    public void setOverplusPayTime(long OverplusPayTime) {
        this.OverplusPayTime = OverplusPayTime;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }
}
