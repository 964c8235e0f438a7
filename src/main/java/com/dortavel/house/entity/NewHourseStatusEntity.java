/*
 * Same fields as AttentionSecondHandHouseEntity, but without the HouseSource code.
 */
package com.dortavel.house.entity;

public class NewHourseStatusEntity {
    public int ProjectId;
    public String ProjectName;
    public String Message;
    public long SendDate;
    public int StatusType;
}
