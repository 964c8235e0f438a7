/*
 * Shows each search result's WYMC value in a single text row and reuses row views through a
 * ViewHolder kept in the view tag. setEntities replaces the list reference and redraws.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortavel.dongdong.R;
import com.dortavel.entity.SecondHandHouseSearchEntity;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

public class SecondHandHouseSearchAdapter
        extends BaseAdapter
{

    private LayoutInflater inflater;
    private ArrayList<SecondHandHouseSearchEntity> entities;
    /**
     * Reassigned on every getView call, so it reflects only the row bound last.
     */
    private ViewHolder holder;

    public SecondHandHouseSearchAdapter(Context context,ArrayList<SecondHandHouseSearchEntity> entities) {
        this.inflater = LayoutInflater.from(context);
        this.entities=entities;
    }

    @Override
    public int getCount() {
        return entities!=null?entities.size():0;
    }

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public SecondHandHouseSearchEntity getEntity(int position) {
        return entities.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView inflates and builds a holder; recycled views return theirs from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_new_house_search, null);
            holder.nameText = (FontTextView) convertView.findViewById(R.id.tv_new_house_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getCount returns 0 for a null list, so this lookup runs only when a list is present.
        SecondHandHouseSearchEntity entity =entities.get(position);
        holder.nameText.setText(entity.WYMC);

        return convertView;
    }

    public void setEntities(ArrayList<SecondHandHouseSearchEntity> entities) {
        // Keeps the caller's list, not a copy, and asks the list widget to redraw.
        this.entities = entities;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        FontTextView nameText;
    }
}
