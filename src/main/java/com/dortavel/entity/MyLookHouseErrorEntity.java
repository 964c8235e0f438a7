/*
 * Holds an error status and message with a rejection code and user, booking and type ids.
 */
package com.dortavel.entity;

public class MyLookHouseErrorEntity {

    public int ErrorStatus;
    public String ErrorMsg;
    public int RejectionEnum;
    public int UserId;
    public int AppSource;
    public int BookingHouseId;
    public int UserUId;
    public int UserType;
}
