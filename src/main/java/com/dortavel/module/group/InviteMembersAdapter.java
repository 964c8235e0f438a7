/*
 * Shows invite candidates as rows with an avatar, a name and a status icon. The icon means already
 * in the group, selected, or not selected. displayedList supplies the rows. selectedList, set by
 * setDisplayedListAndSelection, marks some of them as selected. getView writes isSelected = true
 * back onto any entity found in the selection, so that mark stays on the entity object. Both
 * setters keep the caller's lists by reference and refresh the list view.
 */
package com.dortavel.module.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.group.AllAtentionEntity;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

public class InviteMembersAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<AllAtentionEntity> unusedList = new ArrayList<>();
    /**
     * selectedList stays null until setDisplayedListAndSelection is called. displayedList starts
     * empty.
     */
    private ArrayList<AllAtentionEntity> selectedList,displayedList = new ArrayList<>();
    /**
     * Holds the holder for the row being bound in the current getView call. It is overwritten on
     * every call.
     */
    private InviteMemberHolder holder;
    private Context context;

    public InviteMembersAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        if (displayedList == null) {
            return 0;
        }
        return displayedList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or empty, otherwise the entry at position.
        return (displayedList == null || displayedList.isEmpty()) ? null : displayedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        if (null == convertView) {
            holder = new InviteMemberHolder();
            convertView = inflater.inflate(R.layout.listitem_invite_members, null);
            holder.nameView = (FontTextView) convertView.findViewById(com.dortavel.nimim.R.id.tv_username);
            holder.headerImage = (FilletImageView) convertView.findViewById(com.dortavel.nimim.R.id.imgv_header);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.imgV_sel);
            convertView.setTag(holder);
        } else {
            holder = (InviteMemberHolder) convertView.getTag();
        }

        final AllAtentionEntity entity = (AllAtentionEntity) getItem(position);
        holder.nameView.setText(entity.FriendName);
        // Group members always show the member icon, whatever their selection state.
        if (entity.IsJoinedGroup) {
            MediaInfoUtils.setImageResource(holder.selectIcon, R.drawable.ic_invite_ismember);
        } else {
             // An entity counts as selected if its own flag is set or the selection list contains
             // it, which uses the entity's equals. Once the flag is set below, the row stays
             // selected even if it is later removed from selectedList.
             if (entity.isSelected || (selectedList!=null&&!selectedList.isEmpty() && selectedList.contains(entity))) {
                MediaInfoUtils.setImageResource(holder.selectIcon, R.drawable.ic_item_select);
                 entity.isSelected = true;
             } else {
                MediaInfoUtils.setImageResource(holder.selectIcon, R.drawable.ic_item_no_select);
            }
        }
        Glide
                .with(context)
                .load(entity.UserFace)
                .placeholder(R.drawable.ic_user_man_head)
                .error(R.drawable.ic_user_man_head)
                .into(holder.headerImage);
        return convertView;
    }

    /**
     * Keeps the caller's list reference without changing the current selection.
     */
    public void setDisplayedList(ArrayList<AllAtentionEntity> list) {
        this.displayedList = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces both lists at once. Rows are re-checked against the new selection on the next
     * getView.
     */
    public void setDisplayedListAndSelection(ArrayList<AllAtentionEntity> list, ArrayList<AllAtentionEntity> selection) {
        this.displayedList = list;
        this.selectedList = selection;
        notifyDataSetChanged();
    }

    private static class InviteMemberHolder {
        public FilletImageView headerImage;
        public FontTextView nameView;
        public ImageView selectIcon;
    }
}
