/*
 * Item delegate that matches any item and binds nothing, leaving the empty default layout as the
 * row.
 */
package com.dortavel.module.adapter;

import com.dortavel.dongdong.R;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;

/**
 * 兜底条目：没有其他条目匹配时显示一个空行。
 */
public class DefaultItemViewDelegate<T> implements ItemViewDelegate<T> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.listitem_default_empty;
    }

    @Override
    public boolean isForViewType(T item, int position) {
        return true;
    }

    /**
     * Nothing to bind: the empty layout has no views that take data.
     */
    @Override
    public void convert(ViewHolder holder, T t, int position) {
    }
}
