/*
 * Drives a RecyclerView whose rows can have different layouts, where each registered
 * ItemViewDelegate supplies a layout, a match test and a binder. getItemViewType asks the
 * delegates in registration order and returns the index of the first one that accepts the item.
 * onCreateViewHolder inflates that delegate's layout, and onBindViewHolder hands the row back to
 * the same delegate through convert. Delegates must be added before the list is laid out, because
 * a row that no delegate accepts throws. Click and long-click both go to one shared listener,
 * which may be set at any time.
 */
package com.dortavel.module.adapter;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 多类型适配器：每种条目由一个 ItemViewDelegate 负责，按添加顺序第一个匹配的生效。
 */
public class MultiItemAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context context;
    protected List<T> datas;
    private SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();
    protected OnItemClickListener onItemClickListener;

    /**
     * Without a context the rows are inflated with the RecyclerView's own context.
     */
    public MultiItemAdapter() {
        this(null, null);
    }

    public MultiItemAdapter(Context context, List<T> datas) {
        this.context = context;
        // A supplied list is kept as is rather than copied, so setData and appendData change the
        // caller's list; null becomes a new empty list.
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    public MultiItemAdapter addItemViewDelegate(ItemViewDelegate<T> delegate) {
        if (delegate != null) {
            // Keys are the registration index, so the first delegate is view type 0, the second 1,
            // and so on; a null delegate is skipped without taking a number.
            delegates.put(delegates.size(), delegate);
        }
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = datas.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is always a key returned by getItemViewType, so this lookup finds the delegate
        // that matched the item.
        ViewHolder holder = ViewHolder.createViewHolder(context != null ? context : parent.getContext(), parent,
                delegates.get(viewType).getItemViewLayoutId());
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, datas.get(position), position);
    }

    protected void convert(ViewHolder holder, T item, int position) {
        delegates.get(holder.getItemViewType()).convert(holder, item, position);
    }

    private void setListener(final ViewHolder holder) {
        // Listeners are attached once per holder, and the listener field is read only at click
        // time. The position comes from getAdapterPosition because a recycled holder shows
        // different rows over time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener, the long click is reported as not handled.
                return onItemClickListener != null && onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setData(List<T> data) {
        // When the adapter's own list is passed back in, clearing it first would also empty the
        // source, so the copy is skipped and only a refresh is issued.
        if (data != datas) {
            datas.clear();
            if (data != null) {
                datas.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void appendData(List<T> data) {
        if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        default boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }
}
