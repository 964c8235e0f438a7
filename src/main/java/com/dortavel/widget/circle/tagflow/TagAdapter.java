/*
 * Holds the tag data and the set of selected positions, which a TagFlowLayout reads when it builds
 * its views and changes when tags are tapped. The layout registers itself through attach when it
 * gets this adapter. After that, notifyDataChanged and setSelectedList make it rebuild every tag
 * view.
 */
package com.dortavel.widget.circle.tagflow;

import android.view.View;

import com.dortavel.widget.FlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a TagFlowLayout and the positions that start selected.
 */
public abstract class TagAdapter<T> {
    private final List<T> data;
    /**
     * A set, so duplicate positions count once. TagFlowLayout edits it in place on taps.
     */
    private final Set<Integer> selected = new HashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public List<T> getData() {
        return data;
    }

    public int getCount() {
        // Null data counts as no tags.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setSelectedList(List<Integer> positions) {
        selected.clear();
        if (positions != null) {
            selected.addAll(positions);
        }
        // Rebuilds at once if a layout is attached. Before that, the positions are only kept, and
        // the first build uses them.
        notifyDataChanged();
    }

    Set<Integer> getSelected() {
        return selected;
    }

    /** Rebuilds the tag views from the data. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.rebuild();
        }
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
