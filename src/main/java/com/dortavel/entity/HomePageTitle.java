package com.dortavel.entity;

public class HomePageTitle extends HomePageData {
    public String title;
    public int icon;

    public HomePageTitle() {
    }

    public HomePageTitle(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    @Override
    public int getType() {
        return ItemType.TITLE.ordinal();
    }
}
