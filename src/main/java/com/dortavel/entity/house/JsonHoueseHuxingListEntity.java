/*
 * Holds a list of HouseHuxingListEntity items together with a long UpdateTime.
 */
package com.dortavel.entity.house;

import java.util.ArrayList;

public class JsonHoueseHuxingListEntity {
    public ArrayList<HouseHuxingListEntity> List;
    public long UpdateTime;
}
