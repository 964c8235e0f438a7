/*
 * Lists a community's group chats in a RecyclerView. setData replaces and addData appends to the
 * adapter's own copy, each followed by a full refresh. onBindViewHolder fills in the name, intro,
 * member count, level, type label, join state and avatar. Row taps go to the
 * OnGroupItemClickListener with the current adapter position. getData exposes the same list the
 * adapter draws from.
 */
package com.dortavel.module.circle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.GroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子里的群聊列表
 */
public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupViewHolder> {

    private Context context;
    /**
     * This is the adapter's own list, and getData returns it, so changes made through that
     * reference show only after a notify.
     */
    private List<GroupEntity> data = new ArrayList<>();
    private OnGroupItemClickListener onItemClickListener;

    public GroupListAdapter(Context context) {
        this.context = context;
    }

    public List<GroupEntity> getData() {
        return data;
    }

    public void setData(List<GroupEntity> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<GroupEntity> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnGroupItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_community_group_chat, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, int position) {
        GroupEntity entity = data.get(position);
        holder.tvGroupName.setText(entity.GroupName);
        holder.tvGroupIntro.setText(entity.GroupIntro);
        // 例如 12 人、上限 50 人显示 "12/50人"
        holder.tvGroupNum.setText(entity.MemberCount + "/" + entity.MemberLimit + "人");
        holder.tvGroupGrade.setText("Lv" + entity.Grade);
        holder.tvBackground.setText(entity.GroupTypeName);
        // The bottom divider is hidden on the last row only. Because addData refreshes every row,
        // the former last row gets its divider back after an append.
        holder.ivLineTwo.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
        // 1 已加入, 3 已满, 4 审核中, 其余不显示
        if (entity.GroupStatus == 1) {
            holder.tvJoinState.setVisibility(View.VISIBLE);
            holder.tvJoinState.setText("已加入");
            holder.tvJoinState.setBackgroundResource(R.drawable.bg_is_join_group);
        } else if (entity.GroupStatus == 4) {
            holder.tvJoinState.setVisibility(View.VISIBLE);
            holder.tvJoinState.setText("审核中");
            holder.tvJoinState.setBackgroundResource(R.drawable.bg_not_join_group);
        } else if (entity.GroupStatus == 3) {
            holder.tvJoinState.setVisibility(View.VISIBLE);
            holder.tvJoinState.setText("已满");
            holder.tvJoinState.setBackgroundResource(R.drawable.bg_group_is_full);
        } else {
            holder.tvJoinState.setVisibility(View.GONE);
        }
        // The same drawable is used while loading and on failure, so a missing or broken
        // GroupImage still shows the default group avatar.
        Glide.with(context).load(entity.GroupImage).placeholder(R.drawable.ic_header_group)
                .error(R.drawable.ic_header_group).into(holder.imgvGroupImg);
        // getAdapterPosition is read at tap time because the holder may have moved since it was
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnGroupItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Finds every child view once at creation, so binds only set values.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLineTwo;
        TextView tvBackground;
        TextView tvGroupName;
        TextView tvJoinState;
        TextView tvGroupGrade;
        TextView tvGroupIntro;
        TextView tvGroupNum;
        ImageView imgvGroupImg;

        GroupViewHolder(View view) {
            super(view);
            ivLineTwo = (ImageView) view.findViewById(R.id.iv_line_two);
            tvBackground = (TextView) view.findViewById(R.id.tv_background);
            tvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
            tvJoinState = (TextView) view.findViewById(R.id.tv_join_state);
            tvGroupGrade = (TextView) view.findViewById(R.id.tv_group_grade);
            tvGroupIntro = (TextView) view.findViewById(R.id.tv_group_intro);
            tvGroupNum = (TextView) view.findViewById(R.id.tv_group_num);
            imgvGroupImg = (ImageView) view.findViewById(R.id.imgv_group_img);
        }
    }
}
