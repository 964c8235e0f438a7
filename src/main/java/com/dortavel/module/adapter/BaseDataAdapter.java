/*
 * Narrows MultiItemAdapter to a single layout. The constructor registers one delegate that matches
 * every item, uses the given layout id and forwards convert to the subclass. Subclasses only
 * implement convert.
 */
package com.dortavel.module.adapter;

import android.content.Context;

import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;

import java.util.List;

/**
 * 单一布局的 RecyclerView 适配器，子类只需实现 convert。
 */
public abstract class BaseDataAdapter<T> extends MultiItemAdapter<T> {

    protected int layoutId;

    public BaseDataAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        this.layoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Matches every item and position, so this one delegate handles the whole list.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                // The qualified this calls the adapter's abstract convert. A bare convert would
                // call the delegate's own method and recurse.
                BaseDataAdapter.this.convert(holder, t, position);
            }
        });
    }

    @Override
    protected abstract void convert(ViewHolder holder, T item, int position);
}
