/*
 * Drives a list view from a list of items by handing each row to whichever registered
 * ItemViewDelegate accepts it. Delegates go into an ItemViewDelegateManager, which gives each one
 * a view type and picks one per item. For each row, getView asks the manager for the layout, gets
 * an inflated or recycled ViewHolder, and passes it to convert, which the manager routes to the
 * matching delegate.
 */
package com.dortavel.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortavel.module.adapter.delegate.ItemViewDelegate;
import com.dortavel.module.adapter.delegate.ItemViewDelegateManager;
import com.dortavel.module.adapter.delegate.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * DelegateAdapter
 * <p/>
 * You can add multiple kinds of item view delegates, and if the current type is matched, then its delegate method will be invoked.
 * <p/>
 */

public class DelegateAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<>();
    private ItemViewDelegateManager<T> delegateManager;
    protected Context context;

    public DelegateAdapter(Context context) {
        this.context = context;
        delegateManager = new ItemViewDelegateManager<>();
    }

    public DelegateAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        delegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    private boolean hasDelegates() {
        return delegateManager.getDelegatesCount() > 0;
    }

    @Override
    public int getViewTypeCount() {
        if (hasDelegates())
            return delegateManager.getDelegatesCount();
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasDelegates()) {
            return delegateManager.getItemViewType(items.get(position), position);
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Layout, view type and binding all come from the same newest-first scan, so the
        // convertView that ListView recycles for this type already holds this layout.
        int layoutId = delegateManager.getItemViewLayoutId(items.get(position), position);
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, layoutId, position);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    protected void convert(ViewHolder holder, T item, int position) {
        delegateManager.convert(holder, item, position);
    }

    /**
     * Copies into the adapter's own list, so later edits to the argument do not change the rows;
     * null simply empties the list.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items == null)
            return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
