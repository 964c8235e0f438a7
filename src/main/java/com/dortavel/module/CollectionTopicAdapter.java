/*
 * Lists favourited topics by passing each topic's name, description and circle count, together
 * with convertView and parent, to TopicSearchAdapter2.bindTopic, which returns the row view.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortavel.entity.CollectionTopicEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的话题：#话题名#、简介、咚圈数
 */
public class CollectionTopicAdapter extends BaseAdapter {
	private Context context;
	private List<CollectionTopicEntity> topics;

	public CollectionTopicAdapter(Context context, List<CollectionTopicEntity> topics) {
		this.context = context;
		this.topics = topics == null ? new ArrayList<CollectionTopicEntity>() : topics;
	}

	public void setData(List<CollectionTopicEntity> topics) {
		// Null becomes an empty list, so getCount returns 0, and the list is redrawn at once.
		this.topics = topics == null ? new ArrayList<CollectionTopicEntity>() : topics;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	/**
	 * getItem is declared to return CollectionTopicEntity, so callers get the topic without a
	 * cast.
	 */
	@Override
	public CollectionTopicEntity getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectionTopicEntity topic = topics.get(position);
		return TopicSearchAdapter2.bindTopic(context, convertView, parent, topic.TopicName, topic.TopicDesc, topic.CircleCount);
	}
}
