/*
 * Holder for a day number with a state code and a pressed flag, which starts false.
 */
package com.dortavel.entity;

public class BookingDayEntity {

    public int num;
    public int state;
    public boolean isPress;

    public BookingDayEntity(int num, int state) {
        this.num = num;
        this.state = state;
    }
}
