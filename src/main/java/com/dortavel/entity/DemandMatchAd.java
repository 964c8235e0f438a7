/*
 * List item holding adverts. getType reports the AD ordinal, so callers can tell it apart from
 * other DemandMatchData items.
 */
package com.dortavel.entity;

import java.util.List;

/**
 * 广告
 */
public class DemandMatchAd extends DemandMatchData {
    public List<ChatAdvEntity> AdList;
    public boolean showSpace = false; //是否显示间距


    @Override
    public int getType() {
        return DemandMatchData.ItemType.AD.ordinal();
    }
}
