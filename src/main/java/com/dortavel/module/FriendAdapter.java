/*
 * Renders a mixed list in one layout. Entries with FriendId -1 are letter headers; every other
 * entry is a friend row, and the row toggles between the letter view and the friend block.
 * setFriends copies the given list, while addItems and clearItems change that copy; each of them
 * notifies the list. Avatars come from UserPhotoUtil when one was given, otherwise from userFace,
 * and are loaded with Glide.
 */
package com.dortavel.module;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.FriendEntity;
import com.dortavel.util.UserPhotoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表（旧版）：按首字母分组，FriendId 为 -1 的项是组标题；好友行有头像、名字和简介，
 * 头像地址由 UserPhotoUtil 取得
 */
public class FriendAdapter extends BaseAdapter {
    private Activity activity;
    private UserPhotoUtil userPhotoUtil;
    /**
     * Starts empty, so the list can attach before any data arrives.
     */
    private List<FriendEntity> friends = new ArrayList<FriendEntity>();

    public FriendAdapter(Activity activity, UserPhotoUtil userPhotoUtil) {
        this.activity = activity;
        this.userPhotoUtil = userPhotoUtil;
    }

    public void setFriends(List<FriendEntity> friends) {
        // Copying keeps later changes to the caller's list out of the adapter. The argument must
        // not be null, since the ArrayList copy constructor throws on null.
        this.friends = new ArrayList<FriendEntity>(friends);
        notifyDataSetChanged();
    }

    public void addItems(List<FriendEntity> items) {
        friends.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        friends.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public FriendEntity getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_friend, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.friend = convertView.findViewById(R.id.llyt_friend);
            holder.head = (ImageView) convertView.findViewById(R.id.imgv_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FriendEntity entity = friends.get(position);
        // For a header entry, shows Pyszm in the letter view, hides the friend block and returns
        // early.
        if (entity.FriendId == -1) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(entity.Pyszm);
            holder.friend.setVisibility(View.GONE);
            return convertView;
        }
        // Both visibilities are set, because a recycled view may have been a header.
        holder.letter.setVisibility(View.GONE);
        holder.friend.setVisibility(View.VISIBLE);
        holder.name.setText(entity.FriendName);
        holder.desc.setText(entity.FriendUserDesc);
        // With a photoUtil present, the URL is looked up by FriendId and FriendUserType and
        // userFace is ignored.
        String photo = userPhotoUtil == null ? entity.userFace : userPhotoUtil.getPhotoUrl(entity.FriendId, entity.FriendUserType);
        // The placeholder shows until the image loads.
        Glide.with(activity).load(photo).placeholder(R.drawable.ic_user_man_head).into(holder.head);
        return convertView;
    }

    static class ViewHolder {
        TextView letter;
        View friend;
        ImageView head;
        TextView name;
        TextView desc;
    }
}
