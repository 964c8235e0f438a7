/*
 * Event object carrying only a user ID, fixed at construction.
 */
package com.dortavel.entity;

public class BrokerServiceIgnoreEvent {
    public int userId;

    public BrokerServiceIgnoreEvent(int userId) {
        this.userId = userId;
    }
}
