/*
 * Returns the same fixed empty-list hint for every tab; the tab argument is ignored.
 */
package com.dortavel.utils;

public class EmptyTips {

    public static String getEmptyHint(int tab) {
        String hint = "";
        hint = "还没有内容哦";
        return hint;
    }
}
