/*
 * Holds new-match and new-adjust counts with a list of quick-matching houses.
 */
package com.dortavel.entity;

import java.util.List;

public class HouseListEntity {

    public int NewMatchCount;
    public int NewAdjustCount;
    public List<QuickMatchingEntity> HouseList;

}
