/*
 * Shows users in rows with a name, description, "已关注" mark and head image loaded through Glide.
 * setData replaces the list and redraws. getUser returns the same object as getItem, but typed as
 * UserEntity.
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
import com.dortavel.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 按类别推荐的用户（官方、淘房哥、专家）：头像、昵称、简介、是否已关注
 */
public class DefaultUserAdapter extends BaseAdapter {
    private final Context context;
    private List<UserEntity> users = new ArrayList<>();

    public DefaultUserAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<UserEntity> users) {
        this.users = users != null ? users : new ArrayList<UserEntity>();
        notifyDataSetChanged();
    }

    public UserEntity getUser(int position) {
        return users.get(position);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is used: a recycled view is kept as it is, and its child views are looked up
        // again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_search_user_new, parent, false);
        }
        // The follow text is empty for users who are not followed, so a recycled row never keeps
        // an old "已关注".
        UserEntity user = users.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(user.NickName);
        ((TextView) convertView.findViewById(R.id.tv_des)).setText(user.UserDesc);
        ((TextView) convertView.findViewById(R.id.tv_fans_count)).setText(user.IsConcert ? "已关注" : "");
        ImageView head = (ImageView) convertView.findViewById(R.id.iv_head);
        // The default head shows while the image loads and also when loading fails.
        Glide.with(context).load(user.PhotoUrl).placeholder(R.drawable.ic_default_head).error(R.drawable.ic_default_head).into(head);
        return convertView;
    }
}
