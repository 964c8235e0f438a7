/*
 * One kind of list row: DelegateManager calls isForViewType to pick the delegate, then
 * onCreateViewHolder and onBindViewHolder on the one it picked.
 */
package com.dortavel.module.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * 列表中的一种条目：判断条目是否归它、创建 ViewHolder、绑定数据。由 DelegateManager 调度。
 */
public abstract class ListItemDelegate {

    protected abstract boolean isForViewType(Object item, List items, int position);

    protected abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(Object item, RecyclerView.ViewHolder viewHolder, List payloads);
}
