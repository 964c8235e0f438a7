/*
 * Shows a system notice row with an optional icon, content text and hover text. A tap acts only
 * for action type 1, which opens a second-hand and renting page keyed by the attachment's target,
 * provided the user still belongs to the team for this session.
 */
package com.dortavel.im.chatitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.CustomAttachment;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.utils.IntentNavigator;

public class SystemNoticeViewHolder extends BaseMessageItem {
    private ImageView iconView;
    private TextView contentView;
    private TextView hoverView;
    private LinearLayout noticeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_system_notice;
    }

    @Override
    protected boolean isTransparentBackground() {
        return true;
    }

    @Override
    protected void initViews() {
        contentView = (TextView) findView(R.id.tv_content);
        hoverView = (TextView) findView(R.id.tv_hover);
        iconView = (ImageView) findView(R.id.imgv_icon);
        noticeLayout = (LinearLayout) findView(R.id.llyt_notice);
    }

    @Override
    protected void bindData() {
        // final so the click listener reads this message's attachment; each bind installs a new
        // listener.
        final CustomAttachment attachment = ((CustomAttachment) message.getAttachment());
        // An empty icon URL hides the icon; otherwise Glide shows the default image while loading
        // and on failure.
        if (StringUtils.isEmpty(attachment.getIconUrl())) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(context).load(attachment.getIconUrl()).placeholder(R.drawable.bg_default_img).error(R.drawable.bg_default_img).into(iconView);
        }
        contentView.setText(attachment.getContent());
        hoverView.setText(attachment.getHoverText());
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other action types fall through the switch and do nothing.
                switch (attachment.getActionType()) {
                    case 1:
                        // 仅当自己仍在该群中时才跳转
                        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(message.getSessionId());
                        // A null team, meaning none was found for this session id, stops the tap
                        // as well.
                        if (team == null || !team.isMyTeam())
                            return;
                        IntentNavigator.startSecondHandAndRentingByKey(hoverView.getContext(), attachment.getTarget());
                        break;
                }
            }
        });
    }
}
