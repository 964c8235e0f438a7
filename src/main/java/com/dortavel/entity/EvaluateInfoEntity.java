/*
 * Holds a user's profile, star level, booking and evaluation counts, and a list of Evaluation
 * items.
 */
package com.dortavel.entity;

import java.util.ArrayList;

public class EvaluateInfoEntity {

    public int UserType;
    public int UserId;
    public String UserPhone;
    public String NickName;
    public String UserFace;
    public int StarLevel;
    public int BookingHouseCount;
    public int EvaluationCount;
    public ArrayList<Evaluation> Evaluation;

}
