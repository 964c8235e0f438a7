/*
 * Holds the registered delegates keyed by view type and answers which type, layout and binder
 * apply to each item. All three lookups scan the same way, so they agree as long as isForViewType
 * gives the same answer for the same item and position.
 */
package com.dortavel.module.adapter.delegate;

import android.support.v4.util.SparseArrayCompat;

public class ItemViewDelegateManager<T> {

    SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getDelegatesCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // The key is the count before insertion, so delegates get 0, 1, 2 in order; a null is
        // skipped and uses no key.
        int viewType = delegates.size();
        if (delegate != null) {
            delegates.put(viewType, delegate);
        }
        return this;
    }

    public int getItemViewType(T item, int position) {
        int size = delegates.size();
        // keyAt and valueAt walk keys in ascending order, so counting down tests the most recently
        // added delegate first. For example, with a match-all delegate at 0 and a narrower one at
        // 1, matching items get type 1 and the rest get 0.
        for (int i = size - 1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    /**
     * Scans newest first, like the other two lookups, so when several delegates
     * match the last added one binds.
     */
    public void convert(ViewHolder holder, T item, int position) {
        int size = delegates.size();
        for (int i = size - 1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegateManager added that matches position=" + position + " in data source");
    }

    public int getItemViewLayoutId(T item, int position) {
        int size = delegates.size();
        for (int i = size - 1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                return delegate.getItemViewLayoutId();
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }
}
