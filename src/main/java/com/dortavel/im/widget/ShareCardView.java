/*
 * Builds a friend-card preview in code once, in the constructor, then fills it for each friend
 * through setFriend. The dialog gets the same LinearLayout from getContentView every time and
 * calls reset to detach it, so one instance can be shown again without building new views.
 */
package com.dortavel.im.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ChatFriendEntity;

/**
 * The card shown in the CardShareDialog before a friend's card is sent: avatar, name and
 * description.
 */
public class ShareCardView implements CardShareDialog.ShareContent {
    private final Context context;
    private final LinearLayout contentView;
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView descView;

    /**
     * Lays out a horizontal row: a square avatar whose side is DensityUtils.dpToPx(context, 50),
     * then a vertical name and description column padded on its left.
     */
    public ShareCardView(Context context) {
        this.context = context;
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = DensityUtils.dpToPx(context, 50);
        contentView.addView(avatarView, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(DensityUtils.dpToPx(context, 10), 0, 0, 0);
        nameView = new TextView(context);
        nameView.setTextSize(16);
        descView = new TextView(context);
        descView.setTextSize(13);
        texts.addView(nameView);
        texts.addView(descView);
        // Width 0 with weight 1 lets the text column take all the width the avatar leaves.
        contentView.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setFriend(ChatFriendEntity friend) {
        nameView.setText(friend.UserName);
        descView.setText(friend.desc);
        // GONE, not INVISIBLE, so an empty description takes no room and the name alone sits
        // centred by the row's vertical gravity.
        descView.setVisibility(TextUtils.isEmpty(friend.desc) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(friend.UserFace)) {
            avatarView.setImageResource(R.drawable.ic_user_default_head);
        } else {
            // Glide shows the default head while the url loads and puts the picture into
            // avatarView when it arrives.
            com.bumptech.glide.Glide.with(context).load(friend.UserFace).placeholder(R.drawable.ic_user_default_head).into(avatarView);
        }
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void reset() {
        // A view can have only one parent, so it is detached before the dialog adds it again; a
        // view with no parent is left as it is.
        if (contentView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }
}
