/*
 * Backs a list of friends for sharing. friends holds the rows, selected holds the checked friends,
 * and keyword controls highlighting. getView binds each row and wires both the check box and the
 * row click to select, which keeps selected free of duplicates by comparing FriendId and then
 * calls the activity's refresh(999). addFriends, clearFriends and setKeyword do not call
 * notifyDataSetChanged, so the list redraws only when the caller does.
 */
package com.dortavel.im.module;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.FriendEntity;
import com.dortavel.im.ui.CircleShareActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Friends to share to, each with a check box; the names matching the search keyword are shown in
 * red. The checks are kept by FriendId across searches, and each change is reported to the screen
 * with refresh(999).
 */
public class ShareFriendAdapter extends BaseAdapter {
    private final CircleShareActivity activity;
    private final List<FriendEntity> friends = new ArrayList<>();
    /**
     * Kept in checking order. Entries are compared by FriendId rather than by object, so a friend
     * reloaded by a new search still shows as checked.
     */
    private final LinkedList<FriendEntity> selected = new LinkedList<>();
    private String keyword = "";

    public ShareFriendAdapter(CircleShareActivity activity) {
        this.activity = activity;
    }

    public void addFriends(List<FriendEntity> list) {
        // A null list is ignored. Rows are appended rather than replaced, so clearFriends has to
        // come first for a fresh search.
        if (list != null) {
            friends.addAll(list);
        }
    }

    public void clearFriends() {
        friends.clear();
    }

    public void setKeyword(String keyword) {
        // A null keyword is stored as "", which getView treats as no keyword.
        this.keyword = keyword == null ? "" : keyword;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /** The checked friends, in the order they were checked. */
    public LinkedList<FriendEntity> getSelectedFriends() {
        // Returns the adapter's own list, not a copy, so a caller changing it changes the
        // selection the rows show.
        return selected;
    }

    private int indexOfSelected(FriendEntity friend) {
        for (int i = 0; i < selected.size(); i++) {
            // Linear search by FriendId; -1 means the friend is not checked.
            if (selected.get(i).FriendId == friend.FriendId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across searches.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_dongcircle_concerned, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FriendEntity friend = friends.get(position);
        // An empty keyword skips highlighting, which also keeps highlightKeyword from running with
        // an empty pattern.
        if (TextUtils.isEmpty(keyword)) {
            holder.nameText.setText(friend.FriendName);
        } else {
            holder.nameText.setText(Html.fromHtml(highlightKeyword(friend.FriendName, keyword)));
        }
        com.bumptech.glide.Glide.with(activity).load(friend.userFace).error(R.drawable.ic_user_default_head)
                .placeholder(R.drawable.ic_user_default_head).into(holder.headImage);

        // The listener is cleared before setChecked because a recycled row still holds the
        // previous friend's listener. Without this step, setting the box would check or uncheck
        // that other friend.
        holder.selectBox.setOnCheckedChangeListener(null);
        holder.selectBox.setChecked(indexOfSelected(friend) >= 0);
        holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                select(friend, isChecked);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row click toggles the friend and then redraws, since the box itself was not
                // touched. A box click goes through the listener instead and needs no redraw.
                select(friend, indexOfSelected(friend) < 0);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private void select(FriendEntity friend, boolean checked) {
        int index = indexOfSelected(friend);
        // Adding only when absent and removing only when present keeps selected free of
        // duplicates. refresh(999) still runs even when nothing changed.
        if (checked && index < 0) {
            selected.add(friend);
        } else if (!checked && index >= 0) {
            selected.remove(index);
        }
        activity.refresh(999);
    }

    private static String highlightKeyword(String text, String keyword) {
        // A null name gives an empty string.
        if (text == null) {
            return "";
        }
        // Pattern.quote makes characters such as . or ( in the keyword match literally, and the
        // match ignores case. Each unmatched piece and each match is HTML-encoded before the font
        // tags are added, so a name containing < or & shows as text. For example, Tom & Jo with
        // keyword jo finds Jo at 6 to 8, giving Tom &amp; followed by Jo wrapped in red font tags.
        Matcher matcher = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(text);
        StringBuffer result = new StringBuffer();
        int last = 0;
        while (matcher.find()) {
            result.append(TextUtils.htmlEncode(text.substring(last, matcher.start())));
            result.append("<font color=\"red\">").append(TextUtils.htmlEncode(matcher.group())).append("</font>");
            last = matcher.end();
        }
        // Appends the tail after the last match, or the whole name when nothing matched.
        result.append(TextUtils.htmlEncode(text.substring(last)));
        return result.toString();
    }

    private static class ViewHolder {
        final ImageView headImage;
        final TextView nameText;
        final CheckBox selectBox;

        ViewHolder(View v) {
            headImage = (ImageView) v.findViewById(R.id.iv_head);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            selectBox = (CheckBox) v.findViewById(R.id.cb_select);
            // Hides the five views of the row layout that this adapter never fills.
            v.findViewById(R.id.iv_v).setVisibility(View.GONE);
            v.findViewById(R.id.llyt_tip).setVisibility(View.GONE);
            v.findViewById(R.id.tv_des).setVisibility(View.GONE);
            v.findViewById(R.id.tv_add_attention).setVisibility(View.GONE);
            v.findViewById(R.id.tv_fans_count).setVisibility(View.GONE);
        }
    }
}
