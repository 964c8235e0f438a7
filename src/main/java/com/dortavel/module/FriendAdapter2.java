/*
 * Share-to-friends list. Entries with FriendId -1 are letter headers; the rest are friend rows
 * with avatar, name and a checkbox. Checked friends are collected in selected, which setData does
 * not touch. Each checkbox click updates selected and then calls activity.refresh(999), and the
 * activity can read the result through getSelectedFriends or getSelectedCount.
 */
package com.dortavel.module;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.ShareToFriendActivity;
import com.dortavel.entity.FriendEntity;
import com.dortavel.util.UserPhotoUtil;

import java.util.LinkedList;

/**
 * 分享给咚咚好友：按首字母分组（FriendId 为 -1 的项是组标题），好友行有头像、昵称和勾选框。
 * 勾选变化交给 ShareToFriendActivity.refresh(999)
 */
public class FriendAdapter2 extends BaseAdapter {
    private ShareToFriendActivity activity;
    private LayoutInflater inflater;
    private LinkedList<FriendEntity> data;
    private UserPhotoUtil userPhotoUtil;
    /**
     * Membership is checked with LinkedList contains and remove, which use FriendEntity.equals.
     */
    private LinkedList<FriendEntity> selected = new LinkedList<FriendEntity>();

    public FriendAdapter2(ShareToFriendActivity activity, LinkedList<FriendEntity> data, UserPhotoUtil userPhotoUtil) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.data = data == null ? new LinkedList<FriendEntity>() : data;
        this.userPhotoUtil = userPhotoUtil;
    }

    public void setData(LinkedList<FriendEntity> data) {
        this.data = data == null ? new LinkedList<FriendEntity>() : data;
        notifyDataSetChanged();
    }

    /**
     * Same as setData; the selection is kept.
     */
    public void updateData(LinkedList<FriendEntity> data) {
        setData(data);
    }

    public LinkedList<FriendEntity> getSelectedFriends() {
        // Returns a copy, so changes made by the caller do not alter the selection.
        return new LinkedList<FriendEntity>(selected);
    }

    public int getSelectedCount() {
        return selected.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_share_contact, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.contact = convertView.findViewById(R.id.llyt_contact);
            holder.head = (ImageView) convertView.findViewById(R.id.imgv_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FriendEntity entity = data.get(position);
        if (entity.FriendId == -1) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(entity.Pyszm);
            holder.contact.setVisibility(View.GONE);
            return convertView;
        }
        holder.letter.setVisibility(View.GONE);
        holder.contact.setVisibility(View.VISIBLE);
        holder.name.setText(entity.FriendName);
        String photo = userPhotoUtil == null ? entity.userFace : userPhotoUtil.getPhotoUrl(entity.FriendId, entity.FriendUserType);
        Glide.with(activity).load(photo).placeholder(R.drawable.ic_user_man_head).into(holder.head);
        // The checked state is restored from selected on every bind, because a recycled checkbox
        // keeps its last state.
        holder.check.setChecked(selected.contains(entity));
        // The listener is replaced on every bind and captures this row's entity. It reads the
        // checkbox state after the click has toggled it.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    // The contains check keeps at most one entry per friend.
                    if (!selected.contains(entity)) {
                        selected.add(entity);
                    }
                } else {
                    selected.remove(entity);
                }
                // Called after both adding and removing, so the activity sees every change.
                activity.refresh(999);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView letter;
        View contact;
        ImageView head;
        TextView name;
        CheckBox check;
    }
}
