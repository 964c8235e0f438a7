/*
 * Renders a chat message carrying a QuestionAttachment as a bubble with a title and a description,
 * and opens a question or answer detail screen when tapped. bindData places and skins the bubble
 * for the message direction, then fills the two text views that initViews looked up. Attachment
 * type 1 opens question details, type 2 opens answer details, and any other type makes the tap do
 * nothing.
 */
package com.dortavel.im.chatitem;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.QuestionAttachment;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.utils.IntentNavigator;

public class WenwenHolder extends BaseMessageItem {

    /**
     * Root of the bubble; updateLayout rewrites its alignment, margins and background on each
     * bind.
     */
    private RelativeLayout containerLayout;
    private TextView describeView; //描述
    private TextView titleView;  //问题标题

    @Override
    protected void initViews() {
        containerLayout = (RelativeLayout) findView(R.id.rlyt_wenwen_container);
        describeView = (TextView) findView(R.id.tv_describe);
        titleView = (TextView) findView(R.id.tv_title);
    }

    @Override
    protected void bindData() {
        updateLayout();

        // Assumes the message attachment is a QuestionAttachment; any other attachment type fails
        // this cast.
        QuestionAttachment attachment = (QuestionAttachment) message.getAttachment();
        describeView.setText(attachment.getDescribe());
        titleView.setText(attachment.getTitle());
    }

    /**
     * Incoming messages align left with a 76 dp right margin and the left bubble drawable, while
     * outgoing ones align right with a 52 dp left margin and the right drawable; both get a 5 dp
     * bottom margin.
     */
    private void updateLayout() {
        int marginInt;
        int marginRight;
        RelativeLayout.LayoutParams params;
        if (isIncoming()) {
            params = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
            // addRule with 0 drops the opposite alignment, which would otherwise stay on the
            // params after a bind in the other direction.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            marginInt = DensityUtils.dip2px(containerLayout.getContext(), 5f);
            marginRight = DensityUtils.dip2px(containerLayout.getContext(), 76f);
            params.setMargins(0, 0, marginRight, marginInt);
            MediaInfoUtils.setBackgroundRes(containerLayout, com.dortavel.nimim.R.drawable.nim_bg_listitem_chat_left);
        } else {
            params = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            marginInt = DensityUtils.dip2px(containerLayout.getContext(), 5f);
            marginRight = DensityUtils.dip2px(containerLayout.getContext(), 52f);
            params.setMargins(marginRight, 0, 0, marginInt);
            MediaInfoUtils.setBackgroundRes(containerLayout, com.dortavel.nimim.R.drawable.nim_bg_listitem_chat_right);
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // Team-session taps are dropped when the team cannot be found or the user is no longer a
        // member of it.
        if (message.getSessionType() == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(message.getSessionId());
            if (team == null || !team.isMyTeam()) {
                return;
            }
        }

        QuestionAttachment attachment = (QuestionAttachment) message.getAttachment();
        // Both branches pass the question id and a trailing 0. Example: type 2 with question id 57
        // opens answer details for 57, while type 4 matches neither branch and nothing opens.
        if (attachment.getType() == 1) {
            IntentNavigator.startYewenQuestionDetailsDefault(containerLayout.getContext(), attachment.getQuestionId(), 0);
        } else if (attachment.getType() == 2) {
            IntentNavigator.startYewenAnswerDetailsDefault(containerLayout.getContext(), attachment.getQuestionId(), 0);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_wenwen;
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
