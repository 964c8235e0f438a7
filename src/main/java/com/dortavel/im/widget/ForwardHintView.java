/*
 * Supplies a centered text view as share-dialog content that asks whether to send a given friend
 * to the current chat. The view is built once in the constructor; setFriend stores the friend and
 * calls reset, which writes the prompt using the friend's UserName.
 */
package com.dortavel.im.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortavel.entity.ChatFriendEntity;
import com.dortavel.nimim.R;

public class ForwardHintView implements CardShareDialog.ShareContent {
    private ChatFriendEntity friend;

    private View hintView;

    public ForwardHintView(final Context context) {
        initView(context);
    }

    private void initView(final Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        TextView view = new TextView(context);
        hintView = view;
        view.setTextSize(15);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(context.getResources().getColor(R.color.color_6));
        view.setLayoutParams(params);
    }

    @Override
    public View getContentView() {
        return hintView;
    }

    public void setFriend(ChatFriendEntity friend) {
        this.friend = friend;
        this.reset();
    }

    @Override
    public void reset() {
        // Until setFriend is called there is no friend, so the view keeps its empty text.
        if (friend == null) {
            return;
        }
        String content = "发送" + friend.UserName + "到当前聊天?";
        ((TextView) hintView).setText(content);
    }
}
