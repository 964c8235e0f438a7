/*
 * Describes one row kind for MultiItemAdapter: its layout, which items it accepts, and how it
 * binds them.
 */
package com.dortavel.module.adapter.base;

/**
 * 多类型列表的一种条目：布局、是否匹配、如何绑定。
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
