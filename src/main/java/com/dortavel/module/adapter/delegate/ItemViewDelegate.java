/*
 * Contract for one row kind: its layout, which items it takes, and how it binds them.
 */
package com.dortavel.module.adapter.delegate;

public interface ItemViewDelegate<T> {
    public int getItemViewLayoutId();

    public boolean isForViewType(T item, int position);

    public void convert(ViewHolder holder, T t, int position);
}
