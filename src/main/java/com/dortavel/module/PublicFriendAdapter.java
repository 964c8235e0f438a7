/*
 * Shows account entries, each with a name and a Glide-loaded photo. The adapter starts with an
 * empty list. setData replaces that list and redraws, and a null list becomes empty.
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
import com.dortavel.entity.FriendDongEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友页顶部的东东号列表：头像和名字
 */
public class PublicFriendAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Starts empty so the ListView can query the count before setData is called.
     */
    private List<FriendDongEntity> dongs = new ArrayList<FriendDongEntity>();

    public PublicFriendAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<FriendDongEntity> dongs) {
        // The given list is kept, not copied; null is swapped for an empty list so getCount stays
        // safe.
        this.dongs = dongs == null ? new ArrayList<FriendDongEntity>() : dongs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dongs.size();
    }

    @Override
    public Object getItem(int position) {
        return dongs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating uses the activity as context, the same one Glide is bound to below.
            convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_public_friend, parent, false);
        }
        FriendDongEntity dong = dongs.get(position);
        ImageView head = (ImageView) convertView.findViewById(R.id.imgv_head);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        name.setText(dong.DongName);
        // Glide is tied to the activity's lifecycle. Only a placeholder is set, shown while the
        // photo loads.
        Glide.with(activity).load(dong.DongPhoto).placeholder(R.drawable.ic_user_man_head).into(head);
        return convertView;
    }
}
