/*
 * Callback the category adapter calls each time a category drag ends.
 */
package com.dortavel.module.toutiao;

public interface CategoryTitleListener {
    public void onTitleClick();
}
