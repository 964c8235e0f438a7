/*
 * Lists friend invitations, each with the inviter's avatar, name and message, how many times they
 * invited, and whether the invite was accepted. setData replaces the whole list, and a null list
 * becomes an empty one.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.InviteFriendEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友邀请列表：邀请人的头像、名字、留言、邀请次数和是否已同意
 */
public class InviteFriendAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount works before setData.
     */
    private List<InviteFriendEntity> data = new ArrayList<InviteFriendEntity>();

    public InviteFriendAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<InviteFriendEntity> data) {
        this.data = data == null ? new ArrayList<InviteFriendEntity>() : data;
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
        // Views are looked up once per inflated row and cached in the tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_invite_friend, parent, false);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.imgv_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.message = (TextView) convertView.findViewById(R.id.tv_leave_msg);
            holder.count = (TextView) convertView.findViewById(R.id.tv_invite_count);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InviteFriendEntity entity = data.get(position);
        // The placeholder shows while the inviter photo loads.
        Glide.with(context).load(entity.InviteUserPhoto).placeholder(R.drawable.ic_user_man_head).into(holder.head);
        holder.name.setText(entity.InviteName);
        holder.message.setText(entity.LeaveMsg);
        // For example, an InviteCount of 3 shows "邀请3次".
        holder.count.setText("邀请" + entity.InviteCount + "次");
        // IsAgree true shows "已同意"; otherwise "待同意".
        holder.state.setText(entity.IsAgree ? "已同意" : "待同意");
        return convertView;
    }

    static class ViewHolder {
        ImageView head;
        TextView name;
        TextView message;
        TextView count;
        TextView state;
    }
}
