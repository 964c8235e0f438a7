package com.dortavel.widget;

/**
 * One option of an ActionSheetDialog.
 */
public class ActionSheetItem {
    public String text;

    public ActionSheetItem(String text) {
        this.text = text;
    }
}
