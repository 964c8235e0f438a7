/*
 * List item holding experts and a tip text; getType returns the EXPERTLIST ordinal.
 */
package com.dortavel.entity;

import java.util.List;

/**
 * 专家列表
 */
public class DemandMatchExpertList extends DemandMatchData {
    public List<DemandMatchExpert> List;
    public String TipText;


    @Override
    public int getType() {
        return DemandMatchData.ItemType.EXPERTLIST.ordinal();
    }
}
