/*
 * Home list item without data; getType returns HEADFUNCTION's ordinal, 0.
 */
package com.dortavel.entity;

public class HomePageFunctions extends HomePageData {
    @Override
    public int getType() {
        return ItemType.HEADFUNCTION.ordinal();
    }
}
