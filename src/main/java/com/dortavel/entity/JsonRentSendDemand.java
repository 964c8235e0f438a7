/*
 * Holds a rent demand id, an int repetition flag, last read date and push count.
 */
package com.dortavel.entity;

public class JsonRentSendDemand {
    public int RentDemandId;
    public int IsRepetition;
    public String LastReadDate;
    public int PushCount;
}
