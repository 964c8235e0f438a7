/*
 * Gives each added ListItemDelegate a view type equal to its insertion index. getItemViewType asks
 * the delegates in that order and returns the key of the first one that claims the item.
 * onCreateViewHolder and onBindViewHolder then look the delegate up again by that key. Delegates
 * must be added before the list asks for view types, and an item or view type that no delegate
 * handles throws IllegalArgumentException.
 */
package com.dortavel.module.delegate;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * 按添加顺序为每个 ListItemDelegate 分配 viewType，第一个认领条目的 delegate 负责该条目。
 */
public class DelegateManager<T extends List> {

    private SparseArrayCompat<ListItemDelegate> delegates = new SparseArrayCompat<>();

    public DelegateManager<T> addDelegate(ListItemDelegate delegate) {
        // The key is the current count, so the first delegate gets view type 0, the second 1, and
        // so on; nothing removes entries, so the keys stay 0..size-1.
        delegates.put(delegates.size(), delegate);
        return this;
    }

    public int getItemViewType(T items, int position) {
        Object item = items.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            // Order decides ties: if two delegates accept the same item, the one added earlier
            // wins.
            if (delegates.valueAt(i).isForViewType(item, items, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No delegate found for item at position = " + position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListItemDelegate delegate = delegates.get(viewType);
        if (delegate == null) {
            throw new IllegalArgumentException("No delegate found for viewType = " + viewType);
        }
        return delegate.onCreateViewHolder(parent);
    }

    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder) {
        onBindViewHolder(items, position, holder, Collections.emptyList());
    }

    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder, List payloads) {
        // Uses the holder's own view type rather than asking the delegates again, so binding goes
        // to the same delegate that created the holder.
        ListItemDelegate delegate = delegates.get(holder.getItemViewType());
        if (delegate == null) {
            throw new IllegalArgumentException("No delegate found for viewType = " + holder.getItemViewType());
        }
        delegate.onBindViewHolder(items.get(position), holder, payloads);
    }
}
