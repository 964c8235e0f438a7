/*
 * Renders a comment attachment as a chat bubble. bindData first places the container by direction
 * and, for outgoing messages, by send status, then sets the comment text. A click opens the
 * comment detail with the attachment's comment id and reply id. In team sessions, this happens
 * only when the team is found and the user is a member. The row-background overrides return 0.
 */
package com.dortavel.im.chatitem;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.dortavel.dongdong.R;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.im.attachment.CommentAttachment2;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.IntentNavigator;

public class CommentMessageItem extends BaseMessageItem {

    private RelativeLayout containerLayout;
    private TextView contentView;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_comment;
    }

    @Override
    protected void initViews() {
        containerLayout = (RelativeLayout) findView(R.id.rlyt_comment_container);
        contentView = (TextView) findView(R.id.tv_content);
    }

    @Override
    protected void bindData() {
        adjustLayoutParams();
        CommentAttachment2 attachment = (CommentAttachment2) message.getAttachment();
        contentView.setText(attachment.getContent());
    }

    private void adjustLayoutParams() {
        if (isIncoming()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
            // Removes right alignment that may remain from an earlier outgoing bind, so only left
            // alignment applies.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            int bottomMargin = DensityUtils.dpToPx(containerLayout.getContext(), 5);
            // Incoming bubbles keep a 76dp gap on the right and 5dp below.
            int rightMargin = DensityUtils.dpToPx(containerLayout.getContext(), 76);
            layoutParams.setMargins(0, 0, rightMargin, bottomMargin);
            MediaInfoUtils.setBackgroundResource(containerLayout, com.dortavel.nimim.R.drawable.nim_bg_listitem_chat_left);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int bottomMargin = DensityUtils.dpToPx(containerLayout.getContext(), 5);
            int leftMargin = DensityUtils.dpToPx(containerLayout.getContext(), 52);
            // For failed or sending messages, the 52dp left gap moves from the bubble onto the
            // status icon or progress bar, which sits to its left. Example: a failed message gives
            // the bubble margins (0,0,0,5dp) and the status icon a 52dp left and 2dp right margin.
            // A sent message gives the bubble the 52dp left margin itself.
            if (message.getStatus() == MsgStatusEnum.fail) {
                layoutParams.setMargins(0, 0, 0, bottomMargin);
                // The casts require statusView and progressBar to be children of a LinearLayout.
                // Their existing bottom margins are kept, and a 2dp right margin is added.
                LinearLayout.LayoutParams failLayoutParams = (LinearLayout.LayoutParams) statusView.getLayoutParams();
                failLayoutParams.setMargins(leftMargin, 0, DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 2), failLayoutParams.bottomMargin);
            } else if (message.getStatus() == MsgStatusEnum.sending) {
                layoutParams.setMargins(0, 0, 0, bottomMargin);
                LinearLayout.LayoutParams sendingLayoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
                sendingLayoutParams.setMargins(leftMargin, 0, DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 2), sendingLayoutParams.bottomMargin);
            } else {
                layoutParams.setMargins(leftMargin, 0, 0, bottomMargin);
            }
            MediaInfoUtils.setBackgroundResource(containerLayout, com.dortavel.nimim.R.drawable.nim_bg_listitem_chat_right);

        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(message.getSessionId());
        // The membership check applies only to team sessions. Any other session type opens the
        // detail even when the team query returns null.
        if (message.getSessionType() == SessionTypeEnum.Team && (team == null || !team.isMyTeam())) {
            return;
        }
        CommentAttachment2 attachment = (CommentAttachment2) message.getAttachment();
        // Only the comment id and reply id come from the attachment; the other arguments are fixed
        // at 0, 0, 0 and 1.
        IntentNavigator.startCommentDetail(containerLayout.getContext(), attachment.getCommentId(), 0,attachment.getReplyId(),0,0,1);
    }

    @Override
    protected int getExtraWidth() {
        return 0;
    }

    @Override
    protected int getExtraHeight() {
        return 0;
    }

    /** The container draws its own bubble, so the row adds none. */
    @Override
    protected int getLeftBackground() {
        return 0;
    }

    @Override
    protected int getRightBackground() {
        return 0;
    }
}
