/*
 * List item holding groups and a tip text; getType returns the GROUPLIST ordinal.
 */
package com.dortavel.entity;

import java.util.List;

/**
 * 群列表
 */
public class DemandMatchGroupList extends DemandMatchData {
    public List<DemandMatchGroup> List;
    public String TipText;



    @Override
    public int getType() {
        return DemandMatchData.ItemType.GROUPLIST.ordinal();
    }
}
