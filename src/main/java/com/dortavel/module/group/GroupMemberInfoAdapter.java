/*
 * Binds group member records to cells of the same member layout used by the avatar grid, adding an
 * owner badge and a manager badge. Each cell's views are found once and kept in a holder set as
 * the tag. Binding decides badge visibility from the current user id and the member's RoleType,
 * then loads the avatar via Glide. setMembers must pass the current user id together with the
 * list, because the owner badge is decided by comparing against it.
 */
package com.dortavel.module.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.group.JsonGroupMemberInfoEntity;
import com.dortavel.widget.FilletImageView;

import java.util.ArrayList;

public class GroupMemberInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<JsonGroupMemberInfoEntity>	members;

	private MemberInfoViewHolder holder;
	
	/**
	 * Zero until setMembers runs; the owner badge shows only for the member whose UserId equals
	 * this value.
	 */
	private int currentUserId;

	@SuppressLint("UseSparseArrays")
	public GroupMemberInfoAdapter(Context context, ArrayList<JsonGroupMemberInfoEntity> members) {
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

	@Override
	public Object getItem(int position) {
		
		// Assumes a non-null list, so callers should only ask for positions below getCount().
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if ((convertView == null) && !(convertView instanceof View)) {
			holder = new MemberInfoViewHolder();
			convertView = inflater.inflate(R.layout.listitem_group_member, null);
			holder.avatar = (FilletImageView) convertView.findViewById(R.id.imgv_item_thumb);
			holder.ownerIcon = (ImageView) convertView.findViewById(R.id.iv_owner);
			holder.managerIcon = (ImageView) convertView.findViewById(R.id.iv_manager);
			convertView.setTag(holder);
		} else {
			holder = (MemberInfoViewHolder) convertView.getTag();
		}
		
		JsonGroupMemberInfoEntity member = members.get(position);
		// A null entry returns the cell untouched, so it keeps whatever it showed when last bound.
		if (member == null) return convertView;

		String faceUrl = member.UserFace;

		// Both badges are set to VISIBLE or GONE on every bind, so a recycled cell never keeps the
		// previous member's badges; for example, a member with RoleType 1 shows the manager badge,
		// and any other value hides it.
		holder.ownerIcon.setVisibility(currentUserId == member.UserId ? View.VISIBLE : View.GONE);
		holder.managerIcon.setVisibility(member.RoleType == 1 ? View.VISIBLE : View.GONE);
		
		// The avatar's own context is used for Glide because this adapter keeps no Context field.
		Glide.with(holder.avatar.getContext()).load(faceUrl).placeholder(R.drawable.ic_user_man_head).into(holder.avatar);

		return convertView;
	}

	public void setMembers(ArrayList<JsonGroupMemberInfoEntity> members, int currentUserId) {
		this.currentUserId = currentUserId;
		this.members = members;
		notifyDataSetChanged();
	}

	static class MemberInfoViewHolder {

		FilletImageView	avatar;
		ImageView ownerIcon;
		ImageView managerIcon;
	}
}
