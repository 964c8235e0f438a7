/*
 * Holds a demand id, an int repetition flag and last read date.
 */
package com.dortavel.entity;

public class JsonSendDemand {
    public int DemandId;
    public int IsRepetition;
    public String LastReadDate;
}
