/*
 * Shows a list of groups, optionally split into sections by header rows. A header row is a
 * GroupEntity with GroupId -1 that setGroupsWithSections inserts. getItemViewType maps header rows
 * to view type 0 and real groups to type 1, and getView builds or reuses a holder for that type,
 * then binds either the header title or the group's name, intro, member count and image. Callers
 * fill the list only through setGroups or setGroupsWithSections. Both methods clear the current
 * contents and then notify the list.
 */
package com.dortavel.module.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.group.GroupEntity;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The adapter owns this list. The setters copy entries into it with addAll and never keep the
     * caller's list.
     */
    private ArrayList<GroupEntity> groups = new ArrayList<>();
    private Context context;

    /**
     * Holds the holder for the row that getView is binding right now. It is overwritten on every
     * getView call, so it only means something during that call.
     */
    private GroupItemHolder itemHolder;
    private ColumnTypeHolder columnHolder;

    public GroupListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values returned by getItemViewType, 0 and 1, so that ListView
        // recycles header rows and group rows separately.
        return 2;
    }

    // Entries with GroupId -1 are section headers
    @Override
    public int getItemViewType(int position) {
        // Position must be below getCount, because it indexes groups directly.
        return groups.get(position).GroupId == -1 ? 0 : 1;
    }

    @Override
    public boolean isEmpty() {
        // Also reports empty when the list reference is null.
        return groups == null || groups.isEmpty();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        // A fresh row inflates the layout for its type and stores the holder as the view tag. A
        // recycled row reuses that tag, and the per-type recycling keeps the cast below matching.
        if (null == convertView) {
            switch (type) {
                case 0://columnHolder
                    columnHolder = new ColumnTypeHolder();
                    convertView = inflater.inflate(R.layout.listitem_group_column_type, null);
                    columnHolder.titleView = (FontTextView) convertView.findViewById(R.id.tv_type);
                    convertView.setTag(columnHolder);
                    break;
                case 1:
                    itemHolder = new GroupItemHolder();
                    convertView = inflater.inflate(R.layout.item_community_group_chat, null);
                    itemHolder.lineTwo = convertView.findViewById(R.id.iv_line_two);
                    itemHolder.backgroundView = convertView.findViewById(R.id.tv_background);
                    itemHolder.nameView = (TextView) convertView.findViewById(R.id.tv_group_name);
                    itemHolder.joinStateView = (TextView) convertView.findViewById(R.id.tv_join_state);
                    itemHolder.gradeView = (TextView) convertView.findViewById(R.id.tv_group_grade);
                    itemHolder.introView = (TextView) convertView.findViewById(R.id.tv_group_intro);
                    itemHolder.numView = (TextView) convertView.findViewById(R.id.tv_group_num);
                    itemHolder.imageView = (FilletImageView) convertView.findViewById(R.id.imgv_group_img);
                    convertView.setTag(itemHolder);
                    break;
            }
        } else {
            switch (type) {
                case 0://columnHolder
                    columnHolder = (ColumnTypeHolder) convertView.getTag();
                    break;
                case 1:
                    itemHolder = (GroupItemHolder) convertView.getTag();
                    break;
            }
        }

        // Binding runs for new and recycled rows alike, so every bound field is reset for the
        // current entity.
        final GroupEntity entity = (GroupEntity) getItem(position);
        switch (type) {
            case 0://columnHolder
                columnHolder.titleView.setText(entity.GroupName);
                break;
            case 1:
                itemHolder.nameView.setText(entity.GroupName);

                itemHolder.introView.setText(entity.GroupIntro);
                // Shows count over limit, for example 12 members with a limit of 50 gives "12/50".
                itemHolder.numView.setText(entity.MemberCount + "/" + entity.MemberLimit + "");
                // Glide loads the image asynchronously. It shows the group drawable while loading
                // and shows the same drawable if loading fails.
                Glide
                        .with(context)
                        .load(entity.GroupImage)
                        .placeholder(R.drawable.ic_header_group)
                        .error(R.drawable.ic_header_group)
                        .into(itemHolder.imageView);
                break;
        }

        return convertView;
    }

    /**
     * Replaces the contents with the given groups. Passing an empty list leaves the adapter empty.
     */
    public void setGroups(ArrayList<GroupEntity> groups) {
        this.groups.clear();
        if (!groups.isEmpty())
            this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    /**
     * Builds header, top groups, header, other groups, and leaves out each section that is empty.
     * For example, 3 top and 2 other groups give [header, t1, t2, t3, header, o1, o2]. Both lists
     * empty give an empty list.
     */
    public void setGroupsWithSections(ArrayList<GroupEntity> otherGroups, ArrayList<GroupEntity> topGroups) {
        this.groups.clear();
        GroupEntity column;
        if (!topGroups.isEmpty()) {
             column = new GroupEntity();
            column.GroupId = -1;
            column.GroupName = "";
            groups.add(0, column);

            groups.addAll(topGroups);
        }
        if (!otherGroups.isEmpty()) {
            column = new GroupEntity();
            column.GroupId = -1;
            column.GroupName = "";
            if (topGroups.isEmpty()) {
                groups.add(0, column);
            } else {
                // Index topGroups.size() + 1 skips the first header plus the top groups. With 3
                // top groups it is 4, which is the end of the list at that point.
                groups.add(topGroups.size() + 1, column);
            }

            groups.addAll(otherGroups);
        }
        notifyDataSetChanged();
    }

    private static class GroupItemHolder {
        public View lineTwo;
        public View backgroundView;
        public TextView nameView;
        public TextView introView;
        public TextView numView;
        public TextView joinStateView;
        public TextView gradeView;
        public FilletImageView imageView;
    }

    private static class ColumnTypeHolder {
        public FontTextView titleView;
    }
}
