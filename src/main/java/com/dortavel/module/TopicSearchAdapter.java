/*
 * Builds the rows for picking a topic while posting. Group titles with TopicId -1 are made by
 * setDataWithRecent and shown in the filter layout. Topic rows are drawn by
 * TopicSearchAdapter2.bindTopic. A TopicId 0 row shows "新建话题" as its description and no count.
 * Each setter builds a fresh internal list and copies entries into it, so later changes to the
 * caller's lists are not seen.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortavel.dongdong.R;
import com.dortavel.entity.PostTopicSearchEntity;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发咚圈时选择话题：搜索结果，无关键字时前面加上最近使用的话题。
 * 分组标题行的 TopicId 为 -1；TopicId 为 0 的行是要新建的话题。
 */
public class TopicSearchAdapter extends BaseAdapter {
	private Context context;
	private List<PostTopicSearchEntity> rows = new ArrayList<>();

	public TopicSearchAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<PostTopicSearchEntity> data) {
		// Copying into a list owned by the adapter means appendData never writes into a caller's
		// list.
		rows = new ArrayList<>();
		if (data != null) {
			rows.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void setDataWithRecent(List<PostTopicSearchEntity> data, List<PostTopicSearchEntity> recent) {
		rows = new ArrayList<>();
		// Example: 2 recent and 5 hot topics give 9 rows: title, 2 recent, title, 5 hot. An empty
		// or null list adds neither its title nor any rows.
		if (recent != null && !recent.isEmpty()) {
			rows.add(title("最近使用"));
			rows.addAll(recent);
		}
		if (data != null && !data.isEmpty()) {
			rows.add(title("热门话题"));
			rows.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends after whatever rows the last setter built. After setDataWithRecent the new rows join
	 * the end of the hot-topics group.
	 */
	public void appendData(List<PostTopicSearchEntity> data) {
		if (data != null) {
			rows.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * TopicId -1 is the mark that getItemViewType and getView test to tell a title from a topic.
	 */
	private static PostTopicSearchEntity title(String text) {
		PostTopicSearchEntity entity = new PostTopicSearchEntity();
		entity.TopicId = -1;
		entity.Title = text;
		return entity;
	}

	/**
	 * No bounds check; an out-of-range position throws like getItem.
	 */
	public PostTopicSearchEntity getTopic(int position) {
		return rows.get(position);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// This must match the test in getView. Titles are type 1 and topics type 0, both below
		// getViewTypeCount's 2, so the ListView recycles rows only within their own kind.
		return rows.get(position).TopicId == -1 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostTopicSearchEntity topic = rows.get(position);
		if (topic.TopicId == -1) {
			// Reusing convertView is safe here because the ListView only passes a row of the same
			// view type.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dong_circle_filter, parent, false);
			}
			((FontTextView) convertView.findViewById(R.id.tv_group)).setText(topic.Title);
			return convertView;
		}
		if (topic.TopicId == 0) {
			// A count of -1 makes bindTopic hide the count line for the new-topic row.
			return TopicSearchAdapter2.bindTopic(context, convertView, parent, topic.Title, "新建话题", -1);
		}
		return TopicSearchAdapter2.bindTopic(context, convertView, parent, topic.Title, topic.Desc, topic.CircleCount);
	}
}
