/*
 * Renders a chat message carrying a CommentAttachment as a bubble with a title, a description and
 * a picture, and sends a tap to one of several detail screens or to a web page, depending on the
 * attachment's type. bindData places and skins the bubble for the message direction, fills in the
 * text, then chooses the picture: the remote URL when there is one, otherwise a local drawable
 * picked by type. onItemClick first ignores taps in team sessions the user is not a member of,
 * then branches on the type.
 */
package com.dortavel.im.chatitem;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.CommentAttachment;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.utils.IntentNavigator;

public class YewenHolder extends BaseMessageItem {

    private RelativeLayout containerLayout;
    private TextView describeView; //描述
    private TextView titleView;  //标题
    /**
     * Shows either the image at the attachment's picture URL or a fallback drawable.
     */
    private ImageView picView;  //图片

    @Override
    protected void initViews() {
        containerLayout = (RelativeLayout) findView(R.id.rlyt_yewen_container);
        describeView = (TextView) findView(R.id.tv_describe);
        titleView = (TextView) findView(R.id.tv_title);
        picView = (ImageView) findView(R.id.imgv_pic);
    }

    @Override
    protected void bindData() {
        updateLayout();

        // Assumes a CommentAttachment; any other attachment type fails this cast.
        CommentAttachment attachment = (CommentAttachment) message.getAttachment();
        describeView.setText(attachment.getDescribe());
        titleView.setText(attachment.getTitle());

        // With no picture URL, types 1 and 2 get the ic_wenwen drawable and every other type gets
        // the launcher icon; with a URL, Glide loads the image and shows the launcher icon as a
        // placeholder until it arrives.
        if (StringUtils.isEmpty(attachment.getPicUrl())) {
            if (attachment.getType() == 1 || attachment.getType() == 2) {
                MediaInfoUtils.setImageRes(picView, R.drawable.ic_wenwen);
            } else {
                MediaInfoUtils.setImageRes(picView, com.dortavel.nimim.R.drawable.ic_launcher);
            }
        } else {
            com.bumptech.glide.Glide.with(context).load(attachment.getPicUrl()).placeholder(com.dortavel.nimim.R.drawable.ic_launcher).into(picView);
        }

    }

    /**
     * Incoming bubbles align left with a 76 dp right margin and the left bubble drawable, while
     * outgoing ones align right with a 52 dp left margin and the right drawable; both get a 5 dp
     * bottom margin.
     */
    private void updateLayout() {
        int marginInt;
        int marginRight;
        RelativeLayout.LayoutParams params;
        if (isIncoming()) {
            params = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
            // addRule with 0 removes the opposite alignment, so only one side rule is active after
            // a bind in either direction.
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
        // In a team session a tap does nothing unless the team is found and the current user is a
        // member.
        if (message.getSessionType() == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(message.getSessionId());
            if (team == null || !team.isMyTeam()) {
                return;
            }
        }

        CommentAttachment attachment = (CommentAttachment) message.getAttachment();
        // Every branch uses getQuestionId as the target id, whatever the type. Types 0 to 3 are
        // checked before the URL, so a URL is never opened for those types. Example: type 5 with a
        // non-empty URL opens the browser, while type 5 with an empty URL does nothing.
        if (attachment.getType() == 1) {
            IntentNavigator.startYewenQuestionDetailsDefault(containerLayout.getContext(), attachment.getQuestionId(), 0);
        } else if (attachment.getType() == 2) {
            IntentNavigator.startYewenAnswerDetailsDefault(containerLayout.getContext(), attachment.getQuestionId(), 0);
        } else if (attachment.getType() == 0) {
            IntentNavigator.startCommentDetail(containerLayout.getContext(), 0, 0, attachment.getQuestionId(), 0, 0, 1);
        } else if (attachment.getType() == 3) {
            IntentNavigator.startArticleDetailDefault(containerLayout.getContext(), attachment.getQuestionId(), 0);
        } else if (!StringUtils.isEmpty(attachment.getUrl())) {
            IntentNavigator.startBrowser(containerLayout.getContext(), attachment.getUrl());
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_yewen;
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
