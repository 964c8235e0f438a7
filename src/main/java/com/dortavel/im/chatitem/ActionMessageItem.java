/*
 * Draws a chat bubble for an action attachment. initViews caches the views once. bindData first
 * places the bubble left or right by message direction, then fills address, time and name from the
 * attachment. A click opens the promotion details only when a team is found for the session and
 * the user is a member of it. The width, height and row-background overrides all return 0.
 */
package com.dortavel.im.chatitem;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.ActionMessage;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.utils.IntentNavigator;

public class ActionMessageItem extends BaseMessageItem {

    private LinearLayout actionContainer;
    private RelativeLayout bottomLayout;
    private TextView titleView;
    private TextView timeView;
    private TextView addressView;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_action;
    }

    @Override
    protected void initViews() {
        actionContainer = (LinearLayout) findView(R.id.rlyt_action_container);
        bottomLayout = (RelativeLayout) findView(R.id.rlyt_action_bottom);
        titleView = (TextView) findView(R.id.tv_title);
        timeView = (TextView) findView(R.id.tv_time);
        addressView = (TextView) findView(R.id.tv_address);
    }

    @Override
    protected void bindData() {
        // Placement runs on every bind because the same layout params object is edited in place
        // each time. Both branches set every rule and margin they depend on.
        adjustBubbleLayout();
        ActionMessage attachment = (ActionMessage) message.getAttachment();
        addressView.setText(attachment.getActionAddress());
        timeView.setText(attachment.getActionTime());
        titleView.setText(attachment.getActionName());
    }

    private void adjustBubbleLayout() {
        if (isIncoming()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionContainer.getLayoutParams();
            // Passing 0 removes right alignment that the params may still hold from an earlier
            // outgoing bind. Without this, both parent-alignment rules would apply at once.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // A 76dp gap keeps an incoming bubble off the right edge. The outgoing branch mirrors
            // this with a 52dp gap on the left.
            int rightMargin = DensityUtils.dpToPx(actionContainer.getContext(), 76);
            params.setMargins(0, 0, rightMargin, 0);

            MediaInfoUtils.setBackgroundResource(actionContainer, com.dortavel.nimim.R.drawable.nim_bg_listitem_chat_left);
            MediaInfoUtils.setBackgroundResource(bottomLayout, com.dortavel.nimim.R.drawable.bg_chat_other_bottom_left);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionContainer.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int leftMargin = DensityUtils.dpToPx(actionContainer.getContext(), 52);
            params.setMargins(leftMargin, 0, 0, 0);

            MediaInfoUtils.setBackgroundResource(actionContainer, com.dortavel.nimim.R.drawable.nim_bg_listitem_chat_right);
            MediaInfoUtils.setBackgroundResource(bottomLayout, com.dortavel.nimim.R.drawable.bg_chat_other_bottom_right);

        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // The session id is used as the team id. If no team comes back, or the user is not a
        // member, the click stops here after the base handling has run.
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(message.getSessionId());
        if (team == null || !team.isMyTeam()) {
            return;
        }
        ActionMessage attachment = (ActionMessage) message.getAttachment();
        IntentNavigator.startGroupPromotionDetails(bottomLayout.getContext(), attachment.getActionId());
    }

    @Override
    protected int getExtraWidth() {
        // Zero extra width and height; the bubble's size comes only from the inflated layout.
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
