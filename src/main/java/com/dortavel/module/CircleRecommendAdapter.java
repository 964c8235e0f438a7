/*
 * Feeds a list of recommended users to an AdapterView, one row per entity with a head image,
 * nickname, description and follow button. Rows are inflated and reused through UserViewHolder. A
 * follow tap goes to the hosting Context when that Context implements Refreshable. Once the page
 * knows which users were followed, updateConcertUser sets their flags and redraws, so the button
 * text changes from "+关注" to "已关注".
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortavel.base.Refreshable;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.CircleRecommendEntity;
import com.dortavel.util.ImageLoadHelper;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐关注的人：头像、昵称、简介和关注按钮。点关注交给页面 refresh(990, 用户类型, 用户编号)
 */
public class CircleRecommendAdapter extends BaseAdapter {
	private Context context;
	private List<CircleRecommendEntity> data;
	private UserPhotoUtil photoUtil;

	public CircleRecommendAdapter(Context context, List<CircleRecommendEntity> data, UserPhotoUtil photoUtil) {
		this.context = context;
		// A null list becomes an empty one, so getCount and getView never see null. A non-null
		// list is kept by reference, so changes made to it outside show up after the next
		// notifyDataSetChanged.
		this.data = data == null ? new ArrayList<CircleRecommendEntity>() : data;
		this.photoUtil = photoUtil;
	}

	public void updateData(List<CircleRecommendEntity> data) {
		this.data = data == null ? new ArrayList<CircleRecommendEntity>() : data;
		notifyDataSetChanged();
	}

	/**
	 * 关注成功后标记这些人，concertUser 为 "类型|编号" 以逗号分隔
	 */
	public void updateConcertUser(String concertUser) {
		if (StringUtils.isEmpty(concertUser)) {
			return;
		}
		// Each comma-separated token is trimmed and compared with "UserType|UserId" of every row,
		// so "1|7, 2|15" marks the rows with type 1 id 7 and type 2 id 15. Rows not named keep
		// their current flags, and a repeated token just marks the same row again.
		for (String user : concertUser.split(",")) {
			for (CircleRecommendEntity entity : data) {
				if (user.trim().equals(entity.UserType + "|" + entity.UserId)) {
					entity.IsConcert = true;
					entity.bOtherattention = true;
				}
			}
		}
		notifyDataSetChanged();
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
		UserViewHolder holder = UserViewHolder.get(context, convertView, parent);
		final CircleRecommendEntity entity = data.get(position);
		// Falls back to photoUtil only when PhotoUrl is empty and a photoUtil was given; otherwise
		// the entity's own value is passed on, empty or not. The third argument of displayImage is
		// 3 for UserType 1 and 1 for any other type.
		String photo = StringUtils.isEmpty(entity.PhotoUrl) && photoUtil != null
				? photoUtil.getPhotoUrl(entity.UserId, entity.UserType) : entity.PhotoUrl;
		ImageLoadHelper.getInstance().displayImage(holder.imgv_head, photo, entity.UserType == 1 ? 3 : 1);
		holder.tv_name.setText(entity.Nickname);
		holder.tv_desc.setText(entity.Desc);
		holder.tv_follow.setText(entity.IsConcert ? "已关注" : "+关注");
		holder.tv_follow.setSelected(entity.IsConcert);
		// The listener is set on every bind because rows are recycled, so the captured entity is
		// always the one now shown. IsConcert is read at click time, so a row already marked as
		// followed sends nothing.
		holder.tv_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!entity.IsConcert && context instanceof Refreshable) {
					((Refreshable) context).refresh(990, entity.UserType, entity.UserId);
				}
			}
		});
		return holder.root;
	}

	/**
	 * 用户行（listitem_dongcircle_user）：头像、昵称、简介、关注按钮
	 */
	static class UserViewHolder {
		View root;
		ImageView imgv_head;
		FontTextView tv_name;
		FontTextView tv_desc;
		FontTextView tv_follow;

		/**
		 * The tag of a recycled view is cast back to UserViewHolder, so any convertView passed in
		 * must have been built by this method.
		 */
		static UserViewHolder get(Context context, View convertView, ViewGroup parent) {
			if (convertView != null) {
				return (UserViewHolder) convertView.getTag();
			}
			UserViewHolder holder = new UserViewHolder();
			holder.root = LayoutInflater.from(context).inflate(R.layout.listitem_dongcircle_user, parent, false);
			holder.imgv_head = (ImageView) holder.root.findViewById(R.id.imgv_head);
			holder.tv_name = (FontTextView) holder.root.findViewById(R.id.tv_name);
			holder.tv_desc = (FontTextView) holder.root.findViewById(R.id.tv_desc);
			holder.tv_follow = (FontTextView) holder.root.findViewById(R.id.tv_follow);
			holder.root.setTag(holder);
			return holder;
		}
	}
}
