/*
 * Shows topic rows with "#name#", an optional description and a count. getView delegates to the
 * static bindTopic, which TopicSearchAdapter also calls. In hot mode getView then overwrites the
 * count text with the view count. The hot flag changes only through the two-argument setData and
 * stays in force through later one-argument calls.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.TopicSearchEntity;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表（热门话题、搜索到的话题）：#话题名#、简介、咚圈数
 */
public class TopicSearchAdapter2 extends BaseAdapter {
	private Context context;
	/**
	 * Kept as given, not copied; a null list from either constructor or setData becomes empty.
	 */
	private List<TopicSearchEntity> topics;
	// 热门话题（无关键字时）显示浏览数，否则显示咚圈数
	private boolean hot;

	public TopicSearchAdapter2(Context context) {
		this(context, null);
	}

	public TopicSearchAdapter2(Context context, List<TopicSearchEntity> topics) {
		this.context = context;
		this.topics = topics == null ? new ArrayList<TopicSearchEntity>() : topics;
	}

	public void setData(List<TopicSearchEntity> topics) {
		this.topics = topics == null ? new ArrayList<TopicSearchEntity>() : topics;
		notifyDataSetChanged();
	}

	public void setData(List<TopicSearchEntity> topics, boolean hot) {
		// The flag is set before setData so the redraw it triggers already uses the new mode.
		this.hot = hot;
		setData(topics);
	}

	public TopicSearchEntity getTopic(int position) {
		return getItem(position);
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	/**
	 * The covariant return type lets getTopic and other callers skip the cast.
	 */
	@Override
	public TopicSearchEntity getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicSearchEntity topic = topics.get(position);
		View view = bindTopic(context, convertView, parent, topic.TopicName, topic.TopicDesc, topic.CircleCount);
		// This runs after bindTopic, so only the text is replaced. The visibility bindTopic chose
		// stays, so a negative CircleCount keeps the line hidden even in hot mode.
		if (hot) {
			((FontTextView) view.findViewById(R.id.tv_topic_count)).setText(topic.ViewCount + "人浏览");
		}
		return view;
	}

	/**
	 * 话题行（listitem_dongcircle_topic_item）；circleCount 小于 0 时不显示数量
	 */
	static View bindTopic(Context context, View convertView, ViewGroup parent, String name, String desc, int circleCount) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dongcircle_topic_item, parent, false);
		}
		((FontTextView) convertView.findViewById(R.id.tv_topic_name)).setText("#" + name + "#");
		FontTextView tv_topic_desc = (FontTextView) convertView.findViewById(R.id.tv_topic_desc);
		// Visibility is set on every bind because a recycled row may have had a description. An
		// empty or null desc hides the line.
		tv_topic_desc.setVisibility(StringUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
		tv_topic_desc.setText(desc);
		FontTextView tv_topic_count = (FontTextView) convertView.findViewById(R.id.tv_topic_count);
		// Example: circleCount 5 shows "5条咚圈". -1 hides the view, though the text "-1条咚圈" is still
		// set on it.
		tv_topic_count.setVisibility(circleCount < 0 ? View.GONE : View.VISIBLE);
		tv_topic_count.setText(circleCount + "条咚圈");
		return convertView;
	}
}
