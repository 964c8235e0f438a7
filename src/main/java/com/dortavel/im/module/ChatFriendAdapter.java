/*
 * Shows a friend list in a ListView as one flat list. An entity with isCurrentLetterFirst set is
 * drawn as a letter header showing its UserName. Every other entity is drawn as a friend row with
 * avatar, name, user labels, a group marker and, in select mode, a select icon. setFriends swaps
 * in the list and refreshes the view. A row's selection lives in its entity's isSelect flag.
 * updateSelection copies that flag into a separate ordered list, and clearSelection resets the
 * flags across the whole list.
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

import java.util.LinkedList;
import java.util.List;

public class ChatFriendAdapter extends BaseAdapter {
    private List<ChatFriendEntity> friends;
    private LinkedList<ChatFriendEntity> selectedFriends;
    /**
     * Like holder below, this is overwritten on every getView call and refers only to the row
     * bound last, so it carries no per-row state.
     */
    private LetterViewHolder letterViewHolder;
    /**
     * These are the values getItemViewType returns and getView switches on.
     */
    private final int TYPE_LETTER = 0;
    private final int TYPE_FRIEND = 1;
    private FriendViewHolder holder;
    private Context context;
    /**
     * This is read only inside getView, and setSelectMode does not refresh the list, so callers
     * must call notifyDataSetChanged for visible rows to show or hide the select icon.
     */
    private boolean selectMode;

    public ChatFriendAdapter(Context context) {
        this.context = context;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public List<ChatFriendEntity> getFriends() {
        return friends;
    }

    public void setFriends(List<ChatFriendEntity> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows before setFriends is
        // called.
        return (friends == null || friends.isEmpty()) ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    public ChatFriendEntity getFriend(int position) {
        // There is no null or range check here, so friends must be set and position must lie in
        // 0..getCount()-1.
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ChatFriendEntity friend = friends.get(position);

        switch (type) {
            case TYPE_LETTER:
                // getViewTypeCount is not overridden, so BaseAdapter reports a single type and a
                // recycled view of either kind can arrive here. The instanceof check on the tag
                // decides whether to reuse the view or inflate a fresh header.
                if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof LetterViewHolder){
                    letterViewHolder = (LetterViewHolder) convertView.getTag();
                }else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.listitem_project_type, null);
                    letterViewHolder = new LetterViewHolder(convertView);
                    convertView.setTag(letterViewHolder);
                }
                // Header rows use the entity's UserName as the letter text.
                letterViewHolder.typeText.setText(friend.UserName);
                break;
            case TYPE_FRIEND:
                if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof FriendViewHolder) {
                    holder = (FriendViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.listitem_chatfriend, null);
                    holder = new FriendViewHolder(convertView);
                    convertView.setTag(holder);
                }

                // Visibility and selected state are both set on every bind because a recycled row
                // keeps whatever the previous friend left.
                holder.selectIcon.setVisibility(selectMode ? View.VISIBLE : View.GONE);
                holder.selectIcon.setSelected(friend.isSelect);
                holder.nameText.setText(friend.UserName);
                UserLableView.LabelInfo labelInfo = holder.userLabel.createLabelInfo();
                // broker is set only when UserType equals 2, while vip and dongka copy the
                // entity's flags directly.
                labelInfo.broker = (friend.UserType == 2);
                labelInfo.vip = friend.IsVip;
                labelInfo.dongka = friend.IsTalent;
                holder.userLabel.setConfig(labelInfo);
                // The vipIcon view doubles as the group marker, and both branches set its
                // visibility so a recycled row never keeps another friend's icon.
                if (friend.isGroup) {
                    holder.vipIcon.setVisibility(View.VISIBLE);
                    holder.vipIcon.setImageResource(R.drawable.ic_share_team);
                } else {
                    holder.vipIcon.setVisibility(View.GONE);
                }
                // A JumpType of -1 loads the local drawable instead of UserFace, and that same
                // drawable is the placeholder while a remote face loads.
                Glide.with(context).load(friend.JumpType == -1 ? R.drawable.ic_chat_friend_tfg : friend.UserFace).placeholder(R.drawable.ic_chat_friend_tfg).into(holder.avatar);

                // The divider is hidden when the next row starts a new letter group
                boolean lastone = (position < this.getCount() - 1 && this.getItemViewType(position + 1) == TYPE_LETTER) ? false : true;
                // With five rows where row 3 is a header, row 2 gets an invisible divider. Row 4,
                // the last, fails the position check, so lastone stays true and its divider stays
                // visible.
                holder.bottomLine.setVisibility(lastone ? View.VISIBLE : View.INVISIBLE);

                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        ChatFriendEntity friend = friends.get(position);
        // The isCurrentLetterFirst flag must already be set on the first entity of each letter
        // group; the adapter never computes it and relies on the list already being grouped.
        return friend.isCurrentLetterFirst ? TYPE_LETTER : TYPE_FRIEND;
    }

    public LinkedList<ChatFriendEntity> getSelectedFriends() {
        // This returns null until updateSelection first runs, and entries keep the order in which
        // they were selected.
        return selectedFriends;
    }

    /**
     * Callers must set friend.isSelect before calling. contains and remove use equals, so an
     * entity is added at most once, and deselecting one that is absent does nothing.
     */
    public void updateSelection(ChatFriendEntity friend) {
        if (selectedFriends == null) {
            selectedFriends = new LinkedList<>();
        }
        if (friend.isSelect) {
            if (!selectedFriends.contains(friend))
                selectedFriends.add(friend);
        } else if (selectedFriends.contains(friend)) {
            selectedFriends.remove(friend);
        }
    }

    public void clearSelection() {
        // With no list there are no flags to reset, and no refresh is made.
        if (friends == null)
            return;
        for (ChatFriendEntity entity : friends) {
            entity.isSelect = false;
        }
        notifyDataSetChanged();
    }

    /**
     * This holder is used only as the tag of an inflated friend row, so its findViewById lookups
     * run once per inflation rather than on every bind.
     */
    public class FriendViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public ImageView bottomLine;
        public ImageView vipIcon;
        public TextView nameText;
        public ImageView selectIcon;
        public UserLableView userLabel;

        public FriendViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.iv_header);
            bottomLine = (ImageView) view.findViewById(R.id.iv_bootomline);
            vipIcon = (ImageView) view.findViewById(R.id.iv_vtype);
            selectIcon = (ImageView) view.findViewById(R.id.iv_select);
            nameText = (TextView) view.findViewById(R.id.tv_name);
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
