/*
 * Binds the user's group memberships into RecyclerView rows, showing each group's name and, for
 * some join states, a status badge. onBindViewHolder stores each row's adapter position as the
 * item view's tag, and the click handler added in onCreateViewHolder reads that tag back to report
 * which row was tapped. The click handler is attached only when a listener is present at the
 * moment a row is created, so rows created before that never report clicks.
 */
package com.dortavel.module.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.group.UserJoinGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入的小组适配器
 */

public class JoinGroupAdapter extends RecyclerView.Adapter<JoinGroupAdapter.JoinGroupHolder> {

    private LayoutInflater inflater;
    private List<UserJoinGroupEntity> groups;
    private OnItemClickListener listener;

    public JoinGroupAdapter(Context context, ArrayList<UserJoinGroupEntity> groups) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    /**
     * Swaps in a new backing list and redraws every row; null is accepted because getItemCount
     * treats it as an empty list.
     */
    public void setGroups(List<UserJoinGroupEntity> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public JoinGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.listitem_user_join_group_item, parent, false);
        if(this.listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer position stored in onBindViewHolder, so toString then
                    // parseInt gives that position back; a row bound at position 2 reports 2.
                    listener.onItemClick(v, Integer.parseInt(v.getTag().toString()));
                }
            });
        }
        return new JoinGroupHolder(view);
    }

    @Override
    public void onBindViewHolder(JoinGroupHolder holder, int position) {
        // Tagging on every bind keeps the position current when a view is recycled for another
        // row.
        holder.itemView.setTag(position);
        UserJoinGroupEntity entity = this.groups.get(position);
        holder.nameView.setText(entity.GroupName);
        // Only states 1 and 3 show a badge: 1 shows the joined text on bg_joined, 3 the
        // pending-review text on bg_expired. Any other state sets GONE so a recycled row does not
        // keep an earlier badge.
        if(entity.JoinStatus == 3 || entity.JoinStatus == 1) {
            holder.statusView.setText(entity.JoinStatus == 1 ? "已加入" : "待审核");
            holder.statusView.setBackgroundResource(entity.JoinStatus == 1 ? R.drawable.bg_joined : R.drawable.bg_expired);
            holder.statusView.setVisibility(View.VISIBLE);
        }
        else {
            holder.statusView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.groups != null ? this.groups.size() : 0;
    }

    public static class JoinGroupHolder extends RecyclerView.ViewHolder {

        public TextView statusView;
        public TextView nameView;

        public JoinGroupHolder(View itemView) {
            super(itemView);
            this.statusView = (TextView)itemView.findViewById(R.id.tv_join_status);
            this.nameView = (TextView)itemView.findViewById(R.id.tv_group_name);
        }

    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
