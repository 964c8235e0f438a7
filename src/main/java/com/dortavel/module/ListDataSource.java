/*
 * Declares a source of item views by position, with an item count, a separate empty-item view and
 * observer hooks for data changes.
 */
package com.dortavel.module;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface ListDataSource {
    int getItemsCount();
    View getItem(int position, View parent, ViewGroup group);
    View getEmptyItem(View parent, ViewGroup group);
    void registerDataSetObserver(DataSetObserver observer);
    void unregisterDataSetObserver(DataSetObserver observer);
}
