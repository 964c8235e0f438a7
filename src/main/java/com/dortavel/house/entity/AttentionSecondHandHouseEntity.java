/*
 * Holds a project's id and name, a message, a long send time and two int codes.
 */
package com.dortavel.house.entity;

public class AttentionSecondHandHouseEntity {
    public int ProjectId;
    public String ProjectName;
    public String Message;
    public long SendDate;
    public int StatusType;
    public int HouseSource;
}
