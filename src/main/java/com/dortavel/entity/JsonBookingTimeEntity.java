/*
 * Holds a day string with AmList and PmList lists of booking time entries.
 */
package com.dortavel.entity;

import java.util.ArrayList;

public class JsonBookingTimeEntity {
    public String SetDay;
    public ArrayList<BookingTimeEntity> AmList;
    public ArrayList<BookingTimeEntity> PmList;
}
