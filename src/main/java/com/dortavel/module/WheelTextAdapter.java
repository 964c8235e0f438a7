package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavel.widget.wheelview.WheelViewAdapter;

import java.util.ArrayList;

/**
 * Wheel adapter that shows text items in a layout: the text view of each item is given by its id
 * (or the item view itself when 0). The item at currentIndex is drawn at maxSize, the others at
 * minSize; the created text views are kept so the caller can restyle them while the wheel turns.
 */
public abstract class WheelTextAdapter implements WheelViewAdapter {
    protected final Context context;
    private final int itemResource;
    private int itemTextResource;
    private final int currentIndex;
    private final int maxSize;
    private final int minSize;
    private final ArrayList<View> textViews = new ArrayList<>();

    protected WheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentIndex,
                               int maxSize, int minSize) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxSize = maxSize;
        this.minSize = minSize;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView textView = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        textView.setText(getItemText(index));
        textView.setTextSize(index == currentIndex ? maxSize : minSize);
        if (!textViews.contains(textView)) {
            textViews.add(textView);
        }
        return view;
    }

    public ArrayList<View> getTestViews() {
        return textViews;
    }
}
