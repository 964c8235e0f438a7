/*
 * Lists UserInfoGroupEntity groups, showing each group's image and name plus either a member count
 * or a validation view, depending on join status. setGroups copies the given list into an internal
 * list and refreshes everything. A row click reports the bind-time position to the
 * OnGroupClickListener. Every bind sets both branches of each conditional view state, because
 * holders are recycled.
 */
package com.dortavel.module.userinfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.personalcenter.UserInfoGroupEntity;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class UserInfoGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The inflater is created once in the constructor and reused for every row.
     */
    private LayoutInflater inflater;
    private boolean editable;
    private OnGroupClickListener clickListener;
    private ArrayList<UserInfoGroupEntity> groups = new ArrayList<>();

    public UserInfoGroupAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listitem_userinfo_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        UserInfoGroupEntity item = groups.get(position);
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        groupHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, not read at click time.
                clickListener.onGroupClick(v, position);
            }
        });
        groupHolder.groupNameView.setText(item.GroupName);
        // Shows the count against the limit, followed by a fixed suffix: 12 members with a limit
        // of 50 gives "12/50" plus the suffix.
        groupHolder.memberCountView.setText(item.MemberCount + "/" + item.MemberLimit + "人");
        // A group with exactly as many members as its limit gets the gray icon. Both icons are set
        // explicitly so a recycled row never keeps the wrong one.
        if(item.MemberCount == item.MemberLimit) {
            groupHolder.countIconView.setImageResource(R.drawable.ic_group_group_count_gray);
        } else groupHolder.countIconView.setImageResource(R.drawable.ic_group_group_count);

        // JoinStatus 0 shows the validation view and hides the member count; any other value does
        // the reverse.
        if(item.JoinStatus == 0) {
            groupHolder.validateView.setVisibility(View.VISIBLE);
            groupHolder.memberCountView.setVisibility(View.GONE);
        } else {
            groupHolder.validateView.setVisibility(View.GONE);
            groupHolder.memberCountView.setVisibility(View.VISIBLE);
        }

        // The default group header image shows during loading and stays if loading fails.
        Glide.with(context).load(item.GroupImage)
                .placeholder(R.drawable.ic_header_group).error(R.drawable.ic_header_group)
                .into(groupHolder.groupImageView);
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Returns the entity as Object; a position outside 0 to size−1 makes ArrayList.get throw.
     */
    public Object getItem(int position) {
        return groups.get(position);
    }

    public void setOnGroupClickListener(OnGroupClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A null list clears all groups; otherwise the elements are copied in. Both cases redraw the
     * whole list.
     */
    public void setGroups(List<UserInfoGroupEntity> groupList) {
        groups.clear();
        if (groupList != null)
            groups.addAll(groupList);
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        public ImageView groupImageView;
        public ImageView countIconView;
        public FontTextView groupNameView;
        public FontTextView memberCountView;
        public FontTextView validateView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupNameView = (FontTextView) itemView.findViewById(R.id.tv_name);
            memberCountView = (FontTextView) itemView.findViewById(R.id.tv_notic);
            validateView = (FontTextView) itemView.findViewById(R.id.tv_validate);
            groupImageView = (ImageView) itemView.findViewById(R.id.imgv_group_img);
            countIconView = (ImageView) itemView.findViewById(R.id.imgv_group_count);
        }
    }

    // Interfaces
    public interface OnGroupClickListener {
        void onGroupClick(View v, int position);
    }
}
