/*
 * Event object grouping the morning and afternoon time slot lists with the chosen slot IDs, the
 * day and the hour. All are set and read through plain accessors.
 */
package com.dortavel.entity;

import java.util.ArrayList;

public class BookingTimeEvent {
    /**
     * The lists are stored by reference, not copied, so changes made through another holder of the
     * same list show through here.
     */
    private ArrayList<BookingTimeEntity> amEntities;
    private ArrayList<BookingTimeEntity> pmEntities;
    private String setIdStr;
    private String setDay;
    /**
     * hour is a double, so it can hold fractions of an hour.
     */
    private double hour;

    public ArrayList<BookingTimeEntity> getAmEntities() {
        return amEntities;
    }

    public void setAmEntities(ArrayList<BookingTimeEntity> amEntities) {
        this.amEntities = amEntities;
    }

    public ArrayList<BookingTimeEntity> getPmEntities() {
        return pmEntities;
    }

    public void setPmEntities(ArrayList<BookingTimeEntity> pmEntities) {
        this.pmEntities = pmEntities;
    }

    public String getSetIdStr() {
        return setIdStr;
    }

    public void setSetIdStr(String setIdStr) {
        this.setIdStr = setIdStr;
    }

    public String getSetDay() {
        return setDay;
    }

    public void setSetDay(String setDay) {
        this.setDay = setDay;
    }

    public double getHour() {
        return hour;
    }

    public void setHour(double hour) {
        this.hour = hour;
    }
}
