/*
 * Shows users in a ListView from an internal list that callers fill with addItems and empty with
 * clearItems. getView inflates a row once, keeps its ButterKnife-bound ViewHolder in the view tag,
 * and on each call sets name, description, follower count, label badges and avatar from the
 * RejectListEntity at that position.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.RejectListEntity;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.UserLableView;

import java.util.ArrayList;
import java.util.List;

public class RejectListAdapter extends BaseAdapter {
    /**
     * Starts empty and stays owned by the adapter; addItems copies the given elements into it.
     */
    private List<RejectListEntity> items = new ArrayList<>();
    private LayoutInflater inflater;
    private ViewHolder holder;

    public RejectListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entity is read first so both the fresh and the recycled branch bind the same row.
        RejectListEntity entity = (RejectListEntity) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_reject_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // UserName must be non-null. When it is empty the name view is cleared.
        if (entity.UserName.length() > 0) {
            holder.tvName.setText(entity.UserName);
        } else {
            holder.tvName.setText("");
        }
        holder.tvDes.setText(entity.UserDesc);
        // FansCount is joined with the suffix, so 12 shows as "12 粉丝".
        holder.tvFollowerCount.setText(entity.FansCount + " 粉丝");
        // The label view makes its own LabelInfo; vip and dongka copy the entity flags, and broker
        // is true only when UserType is 2.
        UserLableView.LabelInfo info = holder.viewUserlable.createLabelInfo();
        info.vip = entity.IsVip;
        info.dongka = entity.IsTalent;
        info.broker = (entity.UserType == 2 ? true : false);
        holder.viewUserlable.setConfig(info);
        Glide.with(convertView.getContext()).load(entity.UserFace).placeholder(R.drawable.ic_user_man_head).into(holder.imgvHeader);

        return convertView;
    }

    /**
     * Neither this nor clearItems notifies the list; call notifyDataSetChanged afterwards so
     * getCount and getView are read again.
     */
    public void addItems(List<RejectListEntity> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        this.items.clear();
    }

    /**
     * Static, so it holds no adapter reference; ButterKnife sets the annotated fields from the
     * given row in the constructor.
     */
    static class ViewHolder {
        @BindView(R.id.imgv_header)
        FilletImageView imgvHeader;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.view_userlable)
        UserLableView viewUserlable;
        @BindView(R.id.tv_follower_count)
        TextView tvFollowerCount;
        @BindView(R.id.tv_des)
        TextView tvDes;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
