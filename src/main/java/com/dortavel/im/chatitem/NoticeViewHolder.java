/*
 * Shows a group announcement message as a chat bubble, placed and styled by message direction,
 * with the announcement text inside it. A click first runs the base handling. It then looks up the
 * session's team and reads an integer GroupId from the team's server extension JSON. Next it
 * asynchronously fetches the current account's member record in that team. Managers and owners
 * open the group notice screen with true, and other members open it with false; a failed fetch
 * shows a toast instead.
 */
package com.dortavel.im.chatitem;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.AnnouncementMessage;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.IntentNavigator;

import org.json.JSONObject;

/**
 * Holds the bubble container, its bottom strip and the text view, all looked up once in initViews
 * and reused on every bind.
 */
public class NoticeViewHolder extends BaseMessageItem {
    private LinearLayout noticeContainer;
    private RelativeLayout bottomLayout;
    private TextView noticeText;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_notice;
    }

    @Override
    protected void initViews() {
        noticeText = (TextView) findView(R.id.tv_notice);
        bottomLayout = (RelativeLayout) findView(R.id.rlyt_notice_bottom);
        noticeContainer = (LinearLayout) findView(R.id.llyt_notice_container);
    }

    @Override
    protected void bindData() {
        // Layout is reapplied on each bind because the same views are reused for messages of
        // either direction.
        applyBubbleLayout();
        // The cast assumes this holder is only bound to messages carrying an AnnouncementMessage
        // attachment; any other attachment type throws ClassCastException here.
        AnnouncementMessage info = (AnnouncementMessage) message.getAttachment();
        noticeText.setText(info.getContent());
    }

    private void applyBubbleLayout() {
        if (isIncoming()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noticeContainer.getLayoutParams();
            // Passing 0 as the subject removes the right-align rule, which may remain from an
            // earlier bind of an outgoing message; without this both alignment rules would apply
            // at once.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Incoming bubbles keep a 76dp gap on the right, and outgoing ones a 52dp gap on the
            // left.
            params.setMargins(0, 0, DensityUtils.dpToPx(noticeContainer.getContext(), 76), 0);
            MediaInfoUtils.setBackground(noticeContainer, com.dortavel.nimim.R.drawable.nim_bg_listitem_chat_left);
            MediaInfoUtils.setBackground(bottomLayout, com.dortavel.nimim.R.drawable.bg_chat_other_bottom_left);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noticeContainer.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(DensityUtils.dpToPx(noticeContainer.getContext(), 52), 0, 0, 0);
            MediaInfoUtils.setBackground(noticeContainer, com.dortavel.nimim.R.drawable.nim_bg_listitem_chat_right);
            MediaInfoUtils.setBackground(bottomLayout, com.dortavel.nimim.R.drawable.bg_chat_other_bottom_right);
        }
    }

    /**
     * Both bubble backgrounds are set per direction in applyBubbleLayout, so these return 0.
     */
    @Override
    public int getLeftBackground() {
        return 0;
    }
    @Override
    public int getRightBackground() {
        return 0;
    }

    @Override
    protected void onItemClick(){
        super.onItemClick();
        // The team is looked up by the message's session id; with no team, or with isMyTeam()
        // false, the click stops after the base handling.
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(message.getSessionId());
        if(team==null || !team.isMyTeam()){
            return;
        }
        String studio = team.getExtServer();

        // Final so the anonymous callback below can capture it; it is assigned only if the
        // extension parses.
        final int groupId;
        try {
            // Unparsable extension JSON, or a missing or non-integer GroupId, throws into the
            // catch below, and no navigation happens.
            JSONObject json = new JSONObject(studio);
            groupId = json.getInt("GroupId");
            NIMClient.getService(TeamService.class).queryTeamMember(message.getSessionId(), ImSessionManager.getInstance().getAccount()).setCallback(new RequestCallback() {


                @Override
                public void onSuccess(Object o) {
                    // The result is cast to TeamMember and passed on with no null check.
                    TeamMember teamMember = (TeamMember) o;
                    applyMemberRole(teamMember);
                }

                public void applyMemberRole(TeamMember teamMember) {
                    // Manager and Owner both open the notice screen with true; every other member
                    // type opens it with false.
                    if (teamMember.getType() == TeamMemberType.Manager || teamMember.getType() == TeamMemberType.Owner) {
                        IntentNavigator.startGroupNotice(bottomLayout.getContext(), groupId, true);
                    } else {
                        IntentNavigator.startGroupNotice(bottomLayout.getContext(), groupId, false);
                    }
                }

                @Override
                public void onFailed(int i) {
                    // Both failure paths show the same retry toast and do not navigate.
                    IntentNavigator.showToast(bottomLayout.getContext(), "获取用户在该群用色失败，请重试");
                }

                @Override
                public void onException(Throwable throwable) {
                    IntentNavigator.showToast(bottomLayout.getContext(), "获取用户在该群用色失败，请重试");
                }
            });
        }catch (Exception ex){
            return;
        }
    }
}
