package com.dortavel.house.entity;

import java.util.ArrayList;

/**
 * Response envelope: an int status code, a message, a list of AttentionSecondHandHouseEntity items
 * and an untyped other field.
 */
public class JsonResponseAttentionSecond {
    public int StatsCode;
    public String Message;
    public ArrayList<AttentionSecondHandHouseEntity> Data;
    public Object other;
}
