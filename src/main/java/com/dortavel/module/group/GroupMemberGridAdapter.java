/*
 * Shows group members as a grid of rounded avatars, one cell per entry of the member list. getView
 * inflates the cell layout once per new cell and keeps its avatar view in a holder stored as the
 * view's tag, so recycled cells skip the lookup. Each bind loads the member's UserFace through
 * Glide, using the default head image as both placeholder and error image. setMembers swaps the
 * list and asks the grid to redraw.
 */
package com.dortavel.module.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.group.AllAtentionEntity;
import com.dortavel.widget.FilletImageView;

import java.util.ArrayList;

public class GroupMemberGridAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<AllAtentionEntity> members;

	private LayoutInflater					inflater;

	/**
	 * Holds only the holder of the latest getView call; it is reassigned on every bind and carries
	 * no state from one call to the next.
	 */
	private MemberGridViewHolder			holder;

	@SuppressLint("UseSparseArrays")
	public GroupMemberGridAdapter(Context context, ArrayList<AllAtentionEntity> members) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.members = members;
	}

	@Override
	public int getCount() {
		if (members == null) {
			return 0;
		}
		return members.size();
	}

	/**
	 * Returns null for a null or empty list; for any other list an index outside 0..size-1 throws
	 * from the list itself.
	 */
	public AllAtentionEntity getMember(int position) {
		if (members == null || members.isEmpty()) {
			return null;
		}
		return members.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if ((convertView == null) && !(convertView instanceof View)) {
			holder = new MemberGridViewHolder();
			convertView = inflater.inflate(R.layout.listitem_group_member, null);
			holder.avatar = (FilletImageView) convertView.findViewById(R.id.imgv_item_thumb);
			convertView.setTag(holder);
		} else {
			holder = (MemberGridViewHolder) convertView.getTag();
		}

		AllAtentionEntity member = getMember(position);

		Glide.with(context).load(member.UserFace).placeholder(R.drawable.ic_user_man_head)
		.error(R.drawable.ic_user_man_head).into(holder.avatar);

		return convertView;
	}

	/**
	 * The field keeps the caller's list itself, so later edits to that list appear only after
	 * another notifyDataSetChanged.
	 */
	public void setMembers(ArrayList<AllAtentionEntity> members) {
		this.members = members;
		notifyDataSetChanged();
	}

	static class MemberGridViewHolder {

		FilletImageView	avatar;
	}
}
