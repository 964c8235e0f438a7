/*
 * Shows second-hand topics and their group titles in one shared layout. A row with TopicId -1 is a
 * title and shows the section text view; any other row shows the name view. The list starts empty
 * and is replaced by setData. getTopic is a bounds-checked lookup next to getItem, which throws.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.SecondHandTopicEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手房话题列表。TopicId 为 -1 的条目是分组标题（“最近使用”或拼音首字母），其余是话题。
 */
public class SecondHandTopicAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty so the count is 0 before setData.
     */
    private List<SecondHandTopicEntity> topics = new ArrayList<>();

    public SecondHandTopicAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SecondHandTopicEntity> topics) {
        // The given list is kept, not copied; null becomes a new empty list.
        this.topics = topics != null ? topics : new ArrayList<SecondHandTopicEntity>();
        notifyDataSetChanged();
    }

    /**
     * A position outside the list gives null.
     */
    public SecondHandTopicEntity getTopic(int position) {
        return position >= 0 && position < topics.size() ? topics.get(position) : null;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check: an out-of-range position throws IndexOutOfBoundsException, unlike
        // getTopic.
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_second_hand_topic, parent, false);
        }
        SecondHandTopicEntity topic = topics.get(position);
        TextView section = (TextView) convertView.findViewById(R.id.tv_topic_section);
        TextView name = (TextView) convertView.findViewById(R.id.tv_topic_name);
        // Both views are in every row. Their visibility is set on each bind because a recycled row
        // may have been the other kind. Both get the name, so whichever is visible is correct.
        boolean isSection = topic.TopicId == -1;
        section.setVisibility(isSection ? View.VISIBLE : View.GONE);
        name.setVisibility(isSection ? View.GONE : View.VISIBLE);
        section.setText(topic.TopicName);
        name.setText(topic.TopicName);
        return convertView;
    }
}
