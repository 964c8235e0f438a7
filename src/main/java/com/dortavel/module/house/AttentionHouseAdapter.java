/*
 * A ListView adapter for updates on followed second-hand houses, over a list it owns. clear and
 * addData change the list without notifying, so the caller must call notifyDataSetChanged
 * afterwards. Each row shows project name, message and a formatted send date. The last row shows a
 * different bottom view from the others.
 */
package com.dortavel.module.house;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortavel.common.util.DateUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.house.AttentionSecondHandHouseEntity;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的二手房动态列表：楼盘名、动态内容、时间
 */
public class AttentionHouseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<AttentionSecondHandHouseEntity> entities = new ArrayList<>();

    public AttentionHouseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify the list; the view keeps old rows until the caller refreshes it.
     */
    public void clear() {
        entities.clear();
    }

    /**
     * Appends a page; null is ignored, and again no refresh is triggered.
     */
    public void addData(List<AttentionSecondHandHouseEntity> data) {
        if (data != null) {
            entities.addAll(data);
        }
    }

    /**
     * Returns the live list, so the caller's changes to it change the adapter's rows directly.
     */
    public ArrayList<AttentionSecondHandHouseEntity> getData() {
        return entities;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // Views are looked up once per inflated row and kept in the tag for recycling.
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.listitem_new_house_list_v2, parent, false);
            holder.messageView = (FontTextView) convertView.findViewById(R.id.tv_message);
            holder.projectNameView = (FontTextView) convertView.findViewById(R.id.tv_project_name);
            holder.timeView = (FontTextView) convertView.findViewById(R.id.tv_time);
            holder.notLastView = convertView.findViewById(R.id.view_not_last);
            holder.lastView = convertView.findViewById(R.id.view_last);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        AttentionSecondHandHouseEntity entity = entities.get(position);
        holder.messageView.setText(entity.Message);
        holder.timeView.setText(DateUtils.formatDate(entity.SendDate));
        holder.projectNameView.setText(entity.ProjectName);

        // With 5 entries only position 4 is last; both views are set on every bind, so a recycled
        // row never keeps the previous row's choice.
        boolean last = position == entities.size() - 1;
        holder.notLastView.setVisibility(last ? View.GONE : View.VISIBLE);
        holder.lastView.setVisibility(last ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ItemViewHolder {
        FontTextView projectNameView;
        FontTextView timeView;
        FontTextView messageView;
        View notLastView;
        View lastView;
    }
}
