/*
 * Shows project-name suggestions, one ProjectName per row. The list is final and kept by
 * reference, so the caller's later edits appear once the adapter is notified. A null list gives
 * zero rows.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonProjectNameEntity;

import java.util.List;

/**
 * 新房楼盘名称联想列表
 */
public class NewHouseSearchAdapter extends BaseAdapter {
    /**
     * Created once from the constructor's context and reused for every row.
     */
    private final LayoutInflater inflater;
    private final List<JsonProjectNameEntity> items;

    public NewHouseSearchAdapter(Context context, List<JsonProjectNameEntity> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled view; the name is set on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_new_house_search, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_new_house_name)).setText(items.get(position).ProjectName);
        return convertView;
    }
}
