/*
 * List item holding new projects in BolList plus a tip text; getType returns NEWHOUSELIST.
 */
package com.dortavel.entity;

import java.util.List;

/**
 * 新房列表
 */
public class DemandMatchNewHouseList extends DemandMatchData {
    public List<DemandMatchNewHouse> BolList;
    public String TipText;


    @Override
    public int getType() {
        return DemandMatchData.ItemType.NEWHOUSELIST.ordinal();
    }
}
