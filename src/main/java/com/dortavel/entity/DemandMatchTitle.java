/*
 * A title row for the match list. getType returns the ordinal of ItemType.TITLE, so its type
 * number shifts if that enum's constants are reordered.
 */
package com.dortavel.entity;

/**
 * 匹配页分组标题：标题、说明（为空不显示）和图标资源
 */
public class DemandMatchTitle extends DemandMatchData {
    public String title;
    public String desc;
    public int icon;

    public DemandMatchTitle(String title, String desc, int icon) {
        this.title = title;
        this.desc = desc;
        this.icon = icon;
    }

    @Override
    public int getType() {
        return DemandMatchData.ItemType.TITLE.ordinal();
    }
}
