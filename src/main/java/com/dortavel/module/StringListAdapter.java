/*
 * Shows a list of short labels parsed from one "|"-separated string. The constructor splits the
 * string once. getView builds each cell from the platform simple_list_item_1 layout, styles its
 * text view once in the holder, and after that only sets the label text.
 */
package com.dortavel.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringListAdapter extends BaseAdapter {
    private List<String> items;
    private Context context;
    private StringItemHolder holder;

    public StringListAdapter(Context context, String itemsStr) {
        this.context = context;
        // Null or empty input gives an empty list. Otherwise "|" is escaped because split takes a
        // regex: "a|b|c" gives three items, and "a|b|" gives two because split drops trailing
        // empty strings. The list from Arrays.asList has a fixed size.
        if (TextUtils.isEmpty(itemsStr)) {
            items = new ArrayList<>();
        } else {
            items = Arrays.asList(itemsStr.split("\\|"));
        }
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return getText(position);
    }

    public String getText(int position) {
        if (items == null || items.isEmpty())
            return null;
        else
            return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
            holder = new StringItemHolder(view);
            view.setTag(holder);
        }
        // Read from the tag for new and recycled cells alike, so the field always refers to the
        // current cell.
        holder = (StringItemHolder) view.getTag();

        holder.label.setText(getText(position));

        return view;
    }

    private class StringItemHolder {
        public TextView label;

        /**
         * Styling is applied only when a cell is created, and recycled cells keep it: a 90 by 25
         * dp box with the tips background and centered 12sp text in opaque color 0xFF6D677C.
         */
        public StringItemHolder(View view) {
            label = (TextView) view.findViewById(android.R.id.text1);
            label.setBackgroundResource(R.drawable.shape_tips);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(DensityUtils.dip2px(context, 90.0F), DensityUtils.dip2px(context, 25.0F));
            label.setLayoutParams(params);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(12);
            label.setTextColor(0xFF6D677C);
        }
    }
}
