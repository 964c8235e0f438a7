/*
 * Shows chat contacts, each with a check box, and keeps the chosen ones in selected. That list is
 * separate from data, so choices survive when the shown list is replaced, for example by search
 * results. A box click adds or removes that contact and then calls activity.refresh(999), which
 * can read getSelected or getSelectedCount. setData with keepSelected false starts over with
 * nothing chosen.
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
import com.dortavel.dongdong.ShareToContactsActivity;
import com.dortavel.entity.ChatsEntity;

import java.util.LinkedList;

/**
 * 分享给通讯录联系人：头像、昵称和勾选框。勾选变化交给 ShareToContactsActivity.refresh(999)
 */
public class ContactsAdapter extends BaseAdapter {
    private ShareToContactsActivity activity;
    private LayoutInflater inflater;
    private LinkedList<ChatsEntity> data;
    /**
     * Membership tests use ChatsEntity.equals, so a contact from a new list counts as selected
     * only if it equals one already chosen.
     */
    private LinkedList<ChatsEntity> selected = new LinkedList<ChatsEntity>();

    public ContactsAdapter(ShareToContactsActivity activity, LinkedList<ChatsEntity> data) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.data = data == null ? new LinkedList<ChatsEntity>() : data;
    }

    /**
     * 更换列表；keepSelected 为 false 时清空已选
     */
    public void setData(LinkedList<ChatsEntity> data, boolean keepSelected) {
        this.data = data == null ? new LinkedList<ChatsEntity>() : data;
        if (!keepSelected) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 更换列表（例如搜索结果），保留已选
     */
    public void updateData(LinkedList<ChatsEntity> data) {
        setData(data, true);
    }

    public LinkedList<ChatsEntity> getSelected() {
        // Returns a copy, so callers cannot change the selection by editing the result.
        return new LinkedList<ChatsEntity>(selected);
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
            holder.head = (ImageView) convertView.findViewById(R.id.imgv_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ChatsEntity entity = data.get(position);
        // The letter header is hidden on every row.
        holder.letter.setVisibility(View.GONE);
        holder.name.setText(entity.NickName);
        Glide.with(activity).load(entity.ImageHead).placeholder(R.drawable.ic_user_man_head).into(holder.head);
        // The checked state comes from selected on each bind, not from the state left in the
        // recycled view.
        holder.check.setChecked(selected.contains(entity));
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    // The contains check stops a contact from being added twice, so remove only
                    // ever has one equal entry to drop.
                    if (!selected.contains(entity)) {
                        selected.add(entity);
                    }
                } else {
                    selected.remove(entity);
                }
                activity.refresh(999);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView letter;
        ImageView head;
        TextView name;
        CheckBox check;
    }
}
