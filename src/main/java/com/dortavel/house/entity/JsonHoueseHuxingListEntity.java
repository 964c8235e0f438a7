package com.dortavel.house.entity;

import java.util.ArrayList;

/**
 * Wraps HouseHuxingListEntity items with a long UpdateTime value.
 */
public class JsonHoueseHuxingListEntity {
    public long UpdateTime;
    public ArrayList<HouseHuxingListEntity> List;
}
