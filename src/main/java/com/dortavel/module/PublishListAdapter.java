/*
 * Lists circle posts held locally while they wait to be sent. Each row shows the post time, the
 * content built by CircleListAdapter.bindContent, and a status line. The list given to the
 * constructor is the one shown, since no setter replaces it.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dortavel.dongdong.R;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机待发布的咚圈：内容和发送状态（status -1 为发送失败，其他为发送中）
 */
public class PublishListAdapter extends BaseAdapter {
	private Context context;
	private List<DongDongCircleEntity> data;

	public PublishListAdapter(Context context, List<DongDongCircleEntity> data) {
		this.context = context;
		// A null list becomes empty. Otherwise the caller's list is used directly, so its changes
		// appear after notifyDataSetChanged.
		this.data = data == null ? new ArrayList<DongDongCircleEntity>() : data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dongcircle_publish, parent, false);
		}
		DongDongCircleEntity entity = data.get(position);
		((FontTextView) convertView.findViewById(R.id.tv_time)).setText(entity.PostTime);
		// Content layout is delegated to CircleListAdapter.bindContent, which receives the row's
		// content container and the entity.
		CircleListAdapter.bindContent(context, (LinearLayout) convertView.findViewById(R.id.llyt_content), entity);
		((FontTextView) convertView.findViewById(R.id.tv_status)).setText(entity.status == -1 ? "发送失败，长按可删除" : "发送中…");
		return convertView;
	}
}
