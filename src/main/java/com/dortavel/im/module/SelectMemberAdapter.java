/*
 * Supplies rows for a member-picking list whose items may be friends, groups, experts or chat
 * contacts, each shown as an avatar with optional badges. getView reuses recycled rows through a
 * tag-stored holder, then resets the badge views before choosing the avatar URL and placeholder by
 * the item's runtime class. Friend and single-contact avatars are looked up through the IM SDK's
 * user info provider by NeteaseId. Glide loads whatever URL results into the avatar view. The item
 * list is held by reference and replaced through setItems.
 */
package com.dortavel.im.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ChatFriendEntity;
import com.dortavel.entity.FreeExpertTFGListEntity;
import com.dortavel.entity.FriendEntity;
import com.dortavel.entity.group.GroupEntity;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.widget.FilletImageView;

import java.util.LinkedList;

public class SelectMemberAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;
    private LinkedList<T> items;
    /**
     * Refers to the holder of the row most recently passed through getView; it is only valid
     * during that call.
     */
    private SelectMemberViewHolder currentHolder;
    private Context context;
    private ImSessionManager loginManager;
    @SuppressLint("UseSparseArrays")
    public SelectMemberAdapter(Context context, LinkedList<T> items) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        loginManager = new ImSessionManager();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null for a null or empty list; otherwise, LinkedList.get walks the list, so each
        // lookup costs time in proportion to the position.
        if (items == null || items.isEmpty()) {
            return null;
        }
        
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when there is no recycled view; the holder is stored in the
        // tag so later calls skip the findViewById lookups.
        if (convertView == null || !(convertView instanceof View)) {

            currentHolder = new SelectMemberViewHolder();
            convertView = inflater.inflate(R.layout.listitem_select_member, null);
            currentHolder.avatarView = (FilletImageView) convertView.findViewById(R.id.imgv_item_thumb);
            currentHolder.verifiedView = (ImageView) convertView.findViewById(R.id.iv_v);
            currentHolder.teamView = (ImageView) convertView.findViewById(R.id.iv_team);
            convertView.setTag(currentHolder);
        } else {

            currentHolder = (SelectMemberViewHolder)convertView.getTag();
        }

        T item = getItem(position);
        String avatarUrl = "";
        // Both badges are hidden first, so a recycled row that last showed a group or share badge
        // does not carry it over to another kind of item.
        currentHolder.verifiedView.setVisibility(View.GONE);
        currentHolder.teamView.setVisibility(View.GONE);
        int defaultRes = R.drawable.ic_user_man_head;
        if (item instanceof FriendEntity) {
            FriendEntity entity = (FriendEntity) item;
            // When the IM SDK has no profile for this id, the URL stays empty and only the
            // man-head placeholder appears.
            NimUserInfo userInfo = (NimUserInfo) ImSessionManager.getInstance().getUserInfoProvider().getUserInfo(entity.NeteaseId);
            avatarUrl = userInfo != null ? userInfo.getAvatar() : "";
            // Each call here passes 0, so the verified badge stays hidden for friends.
            setVerifiedIcon(0, currentHolder.verifiedView);
        }
        else if(item instanceof GroupEntity){
            GroupEntity entity = (GroupEntity) item;
            currentHolder.teamView.setVisibility(View.VISIBLE);
            avatarUrl = entity != null ? entity.GroupImage : "" ;
            defaultRes = R.drawable.ic_header_group;
        }
        else if (item instanceof FreeExpertTFGListEntity) {
            FreeExpertTFGListEntity entity = (FreeExpertTFGListEntity) item;
            avatarUrl = entity != null ? entity.UserFace : "" ;
            defaultRes = R.drawable.ic_broker_man_head;
        }else if(item instanceof ChatFriendEntity){
            ChatFriendEntity entity = (ChatFriendEntity) item;
            // Group contacts show the share-team icon in the verified slot and use their own
            // UserFace directly.
            if(entity.isGroup){
                currentHolder.verifiedView.setImageResource(R.drawable.ic_share_team);
                currentHolder.verifiedView.setVisibility(View.VISIBLE);
                avatarUrl = entity.UserFace;
            }else{
                NimUserInfo userInfo = (NimUserInfo) ImSessionManager.getInstance().getUserInfoProvider().getUserInfo(entity.NeteaseId);
                avatarUrl = userInfo != null ? userInfo.getAvatar() : "";
                // Single contacts prefer the IM profile avatar and fall back to the entity's
                // UserFace when the profile is missing or has no avatar.
                if(TextUtils.isEmpty(avatarUrl))
                    avatarUrl = entity.UserFace;
                setVerifiedIcon(0, currentHolder.verifiedView);
            }
        }
        // The placeholder depends on the item class: the man head by default, the group header for
        // GroupEntity and the broker head for experts. Items of any other class get an empty URL
        // with the default placeholder.
        Glide.with(context)
                .load(avatarUrl)
                .placeholder(defaultRes)
                .into(currentHolder.avatarView);
        return convertView;
    }

    /**
     * A value of 0 hides the badge, 4 shows the red mark, and any other value shows the yellow
     * mark.
     */
    private void setVerifiedIcon(int v, ImageView verifiedView) {

        if(v == 0){
            verifiedView.setVisibility(View.GONE);
        }else if (v == 4) {
            verifiedView.setVisibility(View.VISIBLE);
            verifiedView.setImageResource(R.drawable.ic_v_red);
        } else {
            verifiedView.setVisibility(View.VISIBLE);
            verifiedView.setImageResource(R.drawable.ic_v_yellow);
        }
    }

    /**
     * Stores the list by reference and redraws every row; a null list makes getCount return 0.
     */
    public void setItems(LinkedList<T> items) {

        this.items = items;
        notifyDataSetChanged();
    }

    static class SelectMemberViewHolder {

        FilletImageView avatarView;
        ImageView verifiedView;
        ImageView teamView;
    }
}
