/*
 * Groups a list of booking consult entries with a rule page URL and expert info.
 */
package com.dortavel.entity;

import com.dortavel.entity.expert.Expert;

import java.util.ArrayList;

public class JsonBookingConsultEntity {
    public ArrayList<BookingConsultEntity> List;
    public String RulePageUrl;
    public Expert UserInfo;
}
