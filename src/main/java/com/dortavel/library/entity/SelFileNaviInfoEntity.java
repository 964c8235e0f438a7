package com.dortavel.library.entity;

import android.view.View;

/**
 * One crumb of the folder navigation bar: its view (tagged with the folder path) and the list
 * position shown before the folder was opened.
 */
public class SelFileNaviInfoEntity {
    private final View view;
    private final int position;

    public SelFileNaviInfoEntity(View view, int position) {
        this.view = view;
        this.position = position;
    }

    public View getView() {
        return view;
    }

    public int getPosition() {
        return position;
    }
}
