/*
 * Carries an order id stored as its decimal string, so 42 becomes "42".
 */
package com.dortavel.entity;

public class PaySuccessEvent {

    public String orderId;


    public PaySuccessEvent(int orderId) {
        this.orderId = String.valueOf(orderId);
    }
}
