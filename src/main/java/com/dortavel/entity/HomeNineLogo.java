/*
 * Home list item with no data of its own; getType returns NINELOGO's ordinal, 8.
 */
package com.dortavel.entity;

public class HomeNineLogo extends HomePageData {

    @Override
    public int getType() {
        return ItemType.NINELOGO.ordinal();
    }
}
