/*
 * Holds the state for an idea bank display: a time string, a status code with three named values
 * 0, 1 and 2, the expert flag, a contact id and an order id.
 */
package com.dortavel.entity;

public class IdeaBankStatusEntity {
    public static final int IDEA_BANK_STATUS_HIDDEN = 0;//隐藏idea bank
    public static final int IDEA_BANK_STATUS_COUNTDOWN = 1;//显示倒计时
    public static final int IDEA_BANK_STATUS_PROCEEDING = 2;//显示progress
    public String ideaBankTime;
    public int ideaBankStatus;
    public boolean IsExpert;
    public String NeteaseId;
    public int OrderId;

    /**
     * No no-argument constructor exists, so every creator must supply all five values; the status
     * is stored as given, with no check that it is 0, 1 or 2.
     */
    public IdeaBankStatusEntity(String ideaBankTime, int ideaBankStatus, boolean IsExpert, String NeteaseId, int OrderId) {
        this.ideaBankTime = ideaBankTime;
        this.ideaBankStatus = ideaBankStatus;
        this.IsExpert = IsExpert;
        this.NeteaseId = NeteaseId;
        this.OrderId = OrderId;
    }
}
