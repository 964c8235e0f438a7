/*
 * Shows blocked users in a list, one recycled row per entity with a cached ViewHolder. Each avatar
 * is loaded through Glide, and removal clicks go back to the owning activity with the row
 * position.
 */
package com.dortavel.module;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.BlackListActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.BlackEntity;

import java.util.ArrayList;

/**
 * 黑名单列表：头像、昵称和移出按钮。移出交给 BlackListActivity.refresh(999, position)
 */
public class BlackListAdapter extends BaseAdapter {
    private BlackListActivity activity;
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount and getView work before any data is set.
     */
    private ArrayList<BlackEntity> data = new ArrayList<BlackEntity>();

    public BlackListAdapter(BlackListActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Swaps in the caller's list, with null becoming an empty list, but does not notify the view.
     * The caller must call notifyDataSetChanged for the change to show.
     */
    public void setData(ArrayList<BlackEntity> data) {
        this.data = data == null ? new ArrayList<BlackEntity>() : data;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_black_list, parent, false);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.imgv_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.remove = (TextView) convertView.findViewById(R.id.tv_remove);
            // The holder is stored in the tag so later binds of this row skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BlackEntity entity = data.get(position);
        holder.name.setText(entity.UserName);
        // The placeholder stands in while the avatar loads.
        Glide.with(activity).load(entity.UserFace).placeholder(R.drawable.ic_user_man_head).into(holder.head);
        // Rebound on each bind so a recycled row reports its current position, not the one it was
        // inflated for.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.refresh(999, position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView head;
        TextView name;
        TextView remove;
    }
}
