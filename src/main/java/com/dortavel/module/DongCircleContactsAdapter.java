/*
 * Shows a follow or fan list, with avatar, nickname and description per row. Each row has a button
 * whose taps go to the hosting Context as Refreshable.refresh(action, position). The isFollow and
 * isSelf flags are fixed at construction and decide the button's visibility, text and action code.
 * Row views and their holder come from CircleRecommendAdapter.UserViewHolder.get.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortavel.base.Refreshable;
import com.dortavel.entity.FansEntity;
import com.dortavel.util.ImageLoadHelper;

import java.util.ArrayList;

/**
 * 咚圈的关注、粉丝列表：头像、昵称、简介。自己的关注列表可取消关注（refresh(998, 位置)），
 * 粉丝列表中未关注的人可关注（refresh(999, 位置)）
 */
public class DongCircleContactsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FansEntity> data;
	private boolean isFollow;
	private boolean isSelf;

	public DongCircleContactsAdapter(Context context, ArrayList<FansEntity> data, boolean isFollow, boolean isSelf) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0.
		this.data = data == null ? new ArrayList<FansEntity>() : data;
		this.isFollow = isFollow;
		this.isSelf = isSelf;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		CircleRecommendAdapter.UserViewHolder holder = CircleRecommendAdapter.UserViewHolder.get(context, convertView, parent);
		FansEntity entity = data.get(position);
		ImageLoadHelper.getInstance().displayImage(holder.imgv_head, entity.PhotoUrl, entity.UserType == 1 ? 3 : 1);
		holder.tv_name.setText(entity.Nickname);
		holder.tv_desc.setText(entity.Desc);
		// Action code per row: 998 on the follow list, 999 for a fan with ConcertStatus other than
		// 2, and 0 for a fan with ConcertStatus 2. A 0 makes the tap do nothing.
		final int action;
		if (isFollow) {
			// 只有自己的关注列表可以取消关注
			holder.tv_follow.setVisibility(isSelf ? View.VISIBLE : View.GONE);
			holder.tv_follow.setText("取消关注");
			action = 998;
		} else {
			boolean followed = entity.ConcertStatus == 2;
			// Here too, visibility depends only on isSelf.
			holder.tv_follow.setVisibility(isSelf ? View.VISIBLE : View.GONE);
			holder.tv_follow.setText(followed ? "已关注" : "+关注");
			action = followed ? 0 : 999;
		}
		holder.tv_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap is forwarded only when the action is non-zero and the context implements
				// Refreshable; otherwise it is ignored. The position is the final row index
				// captured at bind time.
				if (action != 0 && context instanceof Refreshable) {
					((Refreshable) context).refresh(action, position);
				}
			}
		});
		return holder.root;
	}
}
