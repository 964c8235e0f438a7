/*
 * List item holding circles, a tip text and two advert lists. getType returns the CIRCLELIST
 * ordinal of DemandMatchData.ItemType.
 */
package com.dortavel.entity;

import java.util.List;

/**
 * 圈子列表
 */
public class DemandMatchCircleList extends DemandMatchData {
    public List<DemandMatchCircle> List;
    public String TipText;
    public List<ChatAdvEntity> AdList1;
    public List<ChatAdvEntity> AdList2;



    @Override
    public int getType() {
        return DemandMatchData.ItemType.CIRCLELIST.ordinal();
    }
}
