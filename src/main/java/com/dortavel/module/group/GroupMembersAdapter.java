/*
 * Lists group members with name, role badges, label tags, fan count, description and avatar, and
 * optionally a selection tick per row. setMembers replaces the list, sorts it by the entity's
 * natural order and redraws. The select mode passed there, together with the role set by
 * setSelectableRole, decides which rows show the tick. Row views are inflated once and cached in a
 * holder stored as the tag. The member list starts empty, so getCount works before any data
 * arrives.
 */
package com.dortavel.module.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.group.JsonGroupMemberEntity;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.UserLableView;

import java.util.ArrayList;
import java.util.Collections;

public class GroupMembersAdapter extends BaseAdapter {

	private LayoutInflater				inflater;

	private Context						context;
	/**
	 * setMembers replaces this with the caller's list, which is then sorted in place.
	 */
	private ArrayList<JsonGroupMemberEntity>	members				= new ArrayList<JsonGroupMemberEntity>();
	private boolean selectMode;
	private MembersViewHolder holder;
	/**
	 * In select mode, rows whose RoleType is at or above this value get no tick. The default -1
	 * hides the tick for every non-negative role. With a value of 1, a member of role 0 shows the
	 * tick, while RoleType 1 (manager badge) and RoleType 2 (owner badge) do not.
	 */
	private int selectableRole = -1;

	public GroupMembersAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	public void setSelectableRole(int role) {
		this.selectableRole = role;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}

	public JsonGroupMemberEntity getMember(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		if (convertView == null) {
			holder = new MembersViewHolder();
			convertView = inflater.inflate(R.layout.listitem_group_members, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.avatar = (FilletImageView) convertView.findViewById(com.dortavel.nimim.R.id.imgv_header);
			holder.selectView = (ImageView) convertView.findViewById(R.id.imgV_sel);
			holder.ownerIcon = (ImageView) convertView.findViewById(R.id.iv_owner);
			holder.managerIcon = (ImageView) convertView.findViewById(R.id.iv_manager);
			holder.labelView = (UserLableView) convertView.findViewById(R.id.view_userlable);
			holder.fansCountView = (TextView) convertView.findViewById(R.id.tv_follower_count);
			holder.descView = (TextView) convertView.findViewById(R.id.tv_des);
			convertView.setTag(holder);
		} else {
			holder = (MembersViewHolder) convertView.getTag();
		}

		final JsonGroupMemberEntity member = getMember(position);
		// The user name is added in parentheses only when it differs from the nickname, giving for
		// example "Amy(amy01)"; equal names are shown once. A null NickName throws here.
		if (member.NickName.equals(member.UserName)){
			holder.nameView.setText(member.NickName);
		}else
			holder.nameView.setText(member.NickName +"(" + member.UserName + ")");
		holder.ownerIcon.setVisibility(member.RoleType == 2 ? View.VISIBLE : View.GONE);
		holder.managerIcon.setVisibility(member.RoleType == 1 ? View.VISIBLE : View.GONE);
		// Visibility is set on every path so recycled rows drop a tick left over from another
		// member or mode.
		if (selectMode){
			if (selectableRole <= member.RoleType) {
				holder.selectView.setVisibility(View.GONE);
			} else {
				holder.selectView.setVisibility(View.VISIBLE);
			}	
		} else {
			holder.selectView.setVisibility(View.GONE);
		}
		// The tick drawable follows isSelected whether or not the tick is visible.
		if (member.isSelected) {
			/** 选中 */
			MediaInfoUtils.setImageResource(holder.selectView, R.drawable.ic_item_select);
		} else {
			/** 未选中 */
			MediaInfoUtils.setImageResource(holder.selectView, R.drawable.ic_item_no_select);
		}
		// Label flags are rebuilt from the member on every bind: broker when UserType is 2, plus
		// the talent and vip flags. They are applied through setConfig after the text fields are
		// filled.
		UserLableView.LabelInfo info = holder.labelView.createLabelInfo();
		info.broker = member.UserType == 2 ? true : false;
		info.dongka = member.IsTalent;
		info.vip = member.IsVip;
		// Numeric FansCount is joined into a string before setText, so it is shown as text and not
		// read as a resource id.
		holder.fansCountView.setText(member.FansCount + " 粉丝");
	    holder.descView.setText(member.UserDesc);
		holder.labelView.setConfig(info);

		Glide.with(context).load(member.UserFace)
		.error(R.drawable.ic_user_default_head).placeholder(R.drawable.ic_user_default_head)
		.into(holder.avatar);

		return convertView;
	}

	/**
	 * Sorting requires the entity to be Comparable and reorders the caller's own list, which is
	 * then the order rows appear in.
	 */
	public void setMembers(ArrayList<JsonGroupMemberEntity> members, boolean selectMode) {
		this.selectMode = selectMode;
		this.members = members;
		Collections.sort(this.members);
		notifyDataSetChanged();
	}

	private static class MembersViewHolder {

		public TextView				nameView;
		public FilletImageView		avatar;
		public ImageView selectView;
		public ImageView ownerIcon;
		public ImageView managerIcon;
		public UserLableView labelView;
		public TextView fansCountView;
		public TextView descView;
	}
}
