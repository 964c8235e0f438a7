/*
 * Adapts DelegateAdapter to lists with one row layout: the constructor registers a single delegate
 * that accepts every item, returns the given layout id, and forwards binding to the subclass's
 * convert.
 */
package com.dortavel.module.adapter;

import android.content.Context;

import com.dortavel.module.adapter.delegate.ItemViewDelegate;
import com.dortavel.module.adapter.delegate.ViewHolder;

/**
 * 单一类型适配器
 * <p/>
 * SingleTypeAdapter is like other generic adapter, but only for single type item.
 * <p/>
 */

public abstract class SingleTypeAdapter<T> extends DelegateAdapter<T> {

    public SingleTypeAdapter(Context context, final int layoutId) {
        super(context);
        // The manager scans newest first, so any delegate a subclass adds later is tried before
        // this catch-all one.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                SingleTypeAdapter.this.convert(holder, item, position);
            }
        });
    }

    @Override
    protected abstract void convert(ViewHolder holder, T item, int position);
}
