/*
 * Shows each string of a list as one row of a drop-down filter. The list is kept by reference; a
 * null list gives zero rows.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortavel.dongdong.R;
import com.dortavel.widget.FontTextView;

import java.util.List;

/**
 * 下拉筛选框的分组名
 */
public class FilterAdapter extends BaseAdapter {
	private Context context;
	private List<String> groups;

	public FilterAdapter(Context context, List<String> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		// A null list yields 0, so getItem and getView are never called on it.
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled view; the text is set on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dong_circle_filter, parent, false);
		}
		((FontTextView) convertView.findViewById(R.id.tv_group)).setText(groups.get(position));
		return convertView;
	}
}
