/*
 * Home list item holding advertisements; showSpace defaults to true and getType returns AD's
 * ordinal, 6.
 */
package com.dortavel.entity;

import java.util.List;

public class HomePageAd extends HomePageData {
    public List<ChatAdvEntity> AdList;
    public boolean showSpace = true;

    @Override
    public int getType() {
        return ItemType.AD.ordinal();
    }
}
