/*
 * Shows a friend list in a ListView as one flat list. Entities with isCurrentLetterFirst set
 * become letter headers showing their UserName, and the rest become friend rows. Friend rows show
 * avatar, name, user labels, follower count and description. The list is replaced wholesale
 * through setFriends, which refreshes the view, and getView picks the row kind per position from
 * getItemViewType. There is no selection state here.
 */
package com.dortavel.im.module;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ChatFriendEntity;
import com.dortavel.widget.UserLableView;

import java.util.List;

public class ChatFriendListAdapter extends BaseAdapter {
    private List<ChatFriendEntity> friends;
    /**
     * Both this and letterHolder are overwritten on every getView call and refer only to the row
     * bound last.
     */
    private ChatFriendListViewHolder viewHolder;
    private LetterViewHolder letterHolder;
    private final int TYPE_LETTER = 0;
    private final int TYPE_FRIEND = 1;
    private Context context;

    public ChatFriendListAdapter(Context context) {
        this.context = context;
    }

    public void setFriends(List<ChatFriendEntity> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    public List<ChatFriendEntity> getFriends() {
        return friends;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before setFriends runs.
        return (friends == null || friends.isEmpty()) ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    public ChatFriendEntity getFriend(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not distinguish rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ChatFriendEntity friend = friends.get(position);
        switch (type) {
            case TYPE_LETTER:
                // getViewTypeCount keeps BaseAdapter's single type, so a recycled view of either
                // kind can arrive. The tag's class decides between reuse and inflating a new
                // header view.
                if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof LetterViewHolder){
                    letterHolder = (LetterViewHolder) convertView.getTag();
                }else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.listitem_project_type, null);
                    letterHolder = new LetterViewHolder(convertView);
                    convertView.setTag(letterHolder);
                }
                // The header text is the entity's UserName.
                letterHolder.typeText.setText(friend.UserName);
                break;
            case TYPE_FRIEND:
                if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ChatFriendListViewHolder) {
                    viewHolder = (ChatFriendListViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.listitem_chatfriend_list, null);
                    viewHolder = new ChatFriendListViewHolder(convertView);
                    convertView.setTag(viewHolder);
                }

                viewHolder.nameText.setText(friend.UserName);
                // A JumpType of -1 shows the local drawable instead of UserFace, and that drawable
                // is also the placeholder during loading.
                Glide.with(context).load(friend.JumpType == -1 ? R.drawable.ic_chat_friend_tfg : friend.UserFace).placeholder(R.drawable.ic_chat_friend_tfg).into(viewHolder.avatar);

                // The divider is hidden when the next row starts a new letter group
                boolean lastone = (position < this.getCount() - 1 && this.getItemViewType(position + 1) == TYPE_LETTER) ? false : true;
                // Example: if position + 1 is a header, the divider is invisible. On the final row
                // the bound check fails, lastone is true, and the divider shows.
                viewHolder.bottomLine.setVisibility(lastone ? View.VISIBLE : View.INVISIBLE);
                // FansCount is followed by a fixed label. This text and the description are hidden
                // when isDong is set and shown otherwise, so a recycled row is always reset.
                viewHolder.followerCountText.setText(friend.FansCount + " 粉丝");
                viewHolder.descText.setText(friend.UserDesc);
                viewHolder.followerCountText.setVisibility(friend.isDong ? View.GONE : View.VISIBLE);
                viewHolder.descText.setVisibility(friend.isDong ?  View.GONE : View.VISIBLE);
                UserLableView.LabelInfo labelInfo = viewHolder.userLabel.createLabelInfo();
                // broker is true only for UserType 2, while vip and dongka copy the entity's
                // flags.
                labelInfo.broker =  (friend.UserType == 2);
                labelInfo.vip = friend.IsVip;
                labelInfo.dongka = friend.IsTalent;
                viewHolder.userLabel.setConfig(labelInfo);
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        ChatFriendEntity friend = friends.get(position);
        // Grouping depends entirely on isCurrentLetterFirst being set beforehand on the first
        // entity of each letter.
        return friend.isCurrentLetterFirst ? TYPE_LETTER : TYPE_FRIEND;
    }

    /**
     * This holder is used as a view tag so the view lookups happen once per inflated row.
     */
    public class ChatFriendListViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public ImageView bottomLine;
        public TextView nameText;
        public TextView descText;
        public TextView followerCountText;
        public UserLableView userLabel;

        public ChatFriendListViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.iv_header);
            bottomLine = (ImageView) view.findViewById(R.id.iv_bootomline);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            descText = (TextView) view.findViewById(R.id.tv_des);
            followerCountText = (TextView) view.findViewById(R.id.tv_follower_count);
            userLabel = (UserLableView) view.findViewById(R.id.view_userlable);
        }
    }

    public class LetterViewHolder extends RecyclerView.ViewHolder {
        public TextView typeText;
        public LinearLayout letterLayout;

        public LetterViewHolder(View view) {
            super(view);
            typeText = (TextView) view.findViewById(R.id.tv_type);
            letterLayout = (LinearLayout) view.findViewById(R.id.llyt_letter);
        }

    }
}
