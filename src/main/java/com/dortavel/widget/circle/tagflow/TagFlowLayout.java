/*
 * Lays out one view per adapter item and toggles a tag's selection when it is tapped. setAdapter
 * attaches this layout to the adapter and builds the views. The adapter's selected set is shared
 * state: each rebuild reads it, and toggle changes it in place. After each accepted toggle, the
 * listener receives the selected positions sorted ascending.
 */
package com.dortavel.widget.circle.tagflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dortavel.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Flow of tags from a TagAdapter. A tap selects or unselects a tag (the tag view is marked
 * selected); at most maxSelectCount tags can be selected (-1 for no limit, 0 for none).
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    /**
     * -1 means no limit. Any negative value acts the same, as toggle checks the limit only when it
     * is 0 or more.
     */
    private int maxSelectCount = -1;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // Attaching first lets the adapter's notifyDataChanged reach this layout later. A null
        // adapter fails here.
        adapter.attach(this);
        rebuild();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        // Every view is recreated, so each tag's selected state is set again from the adapter's
        // set, not kept from the old view.
        removeAllViews();
        Set<Integer> selected = adapter.getSelected();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View view = adapter.getView(this, i, adapter.getItem(i));
            view.setSelected(selected.contains(i));
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position, v);
                }
            });
            addView(view);
        }
    }

    private void toggle(int position, View view) {
        Set<Integer> selected = adapter.getSelected();
        if (selected.contains(position)) {
            // Set.remove takes an object, so the boxed position itself is removed, not an element
            // at that index.
            selected.remove(position);
        } else {
            // A new selection is refused once the limit is reached. With maxSelectCount 2 and {0,
            // 3} selected, a tap on 5 changes nothing and the listener is not called, but a tap on
            // 3 still unselects it. With 0, nothing can be selected.
            if (maxSelectCount >= 0 && selected.size() >= maxSelectCount) {
                return;
            }
            selected.add(position);
        }
        view.setSelected(selected.contains(position));
        if (onSelectListener != null) {
            // A sorted copy, since the set has no order and the listener gets its own list.
            List<Integer> list = new ArrayList<>(selected);
            java.util.Collections.sort(list);
            onSelectListener.onSelected(list);
        }
    }

    public interface OnSelectListener {
        void onSelected(List<Integer> selectedList);
    }
}
