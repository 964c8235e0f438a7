/*
 * Holds a booking-check reply as an error status code and message.
 */
package com.dortavel.entity;

public class IsCanBookingEntity {

    public int ErrorStatus;
    public String ErrorMsg;
}
