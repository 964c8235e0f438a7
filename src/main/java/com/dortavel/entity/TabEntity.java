/*
 * Adapts a bare title to CustomTabEntity. Both icon getters return 0 in place of a drawable
 * resource id.
 */
package com.dortavel.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 只有标题的标签
 */
public class TabEntity implements CustomTabEntity {
    public String title;

    public TabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
