/*
 * Home list item for a "more" entry; getType returns MORE's ordinal, 5, and the nested Type enum
 * tells which section the entry belongs to.
 */
package com.dortavel.entity;

public class HomeDataMore extends HomePageData {
    public String text;
    public Type type;

    public HomeDataMore() {
    }

    public HomeDataMore(String text, Type type) {
        this.text = text;
        this.type = type;
    }

    @Override
    public int getType() {
        return ItemType.MORE.ordinal();
    }

    public enum Type {
        DEMANDMATCH, NEWHOUSE, SECONDHANDHOUSE
    }
}
