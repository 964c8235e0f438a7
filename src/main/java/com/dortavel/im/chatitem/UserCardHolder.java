/*
 * Renders a chat message whose attachment is a BrokerCardAttachment as a card with an avatar, a
 * name, a talent badge and publish and fan counts, and opens a profile screen when tapped.
 * bindData first places and skins the card for the message direction, then fills the views that
 * initViews looked up, so initViews must have run before it. Attachments of user type 2 are shown
 * and opened as a store card, and every other type as a personal profile.
 */
package com.dortavel.im.chatitem;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.personalcenter.DongStoreActivity;
import com.dortavel.dongdong.personalcenter.UserInfoActivity;
import com.dortavel.im.attachment.BrokerCardAttachment;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.widget.FilletImageView;

public class UserCardHolder extends BaseMessageItem {

    /**
     * Root of the card; updateLayout rewrites its layout params and bubble background on every
     * bind.
     */
    private RelativeLayout containerLayout;
    private FilletImageView picView;
    private ImageView expertIcon;       //达人标示
    private TextView titleView;         //名字
    private TextView publishCountView;  //发布数量
    private TextView fansCountView;     //粉丝数量

    @Override
    protected void initViews() {
        containerLayout = (RelativeLayout) findView(R.id.rlyt_user_card_container);
        picView = (FilletImageView) findView(R.id.imgv_pic);
        expertIcon = (ImageView) findView(R.id.imgv_daren);
        titleView = (TextView) findView(R.id.tv_title);
        publishCountView = (TextView) findView(R.id.tv_publishCount);
        fansCountView = (TextView) findView(R.id.tv_fansCount);
    }

    @Override
    protected void bindData() {
        updateLayout();

        // Assumes this holder is only bound to messages carrying a BrokerCardAttachment; any other
        // attachment type fails this cast with a ClassCastException.
        BrokerCardAttachment attachment = (BrokerCardAttachment) message.getAttachment();
        // Glide shows the default head drawable until the avatar at the attachment's image URL has
        // loaded.
        com.bumptech.glide.Glide.with(context).load(attachment.getImgUrl()).placeholder(R.drawable.ic_user_default_head).into(picView);
        titleView.setText(attachment.getTitle());

        // Visibility is set in both branches, so the badge always matches the current attachment
        // instead of a value left by an earlier bind.
        if (attachment.isEstateTalent()) {
            expertIcon.setVisibility(View.VISIBLE);
        } else {
            expertIcon.setVisibility(View.GONE);
        }

        // 类型 2：店铺名片
        if (2 == attachment.getUserType()) {
            // Example: a type 2 attachment puts its desc text in the publish-count view and hides
            // the fan count; any other type, say one with publishCount 12, passes "12" into the
            // publish_count format string and makes the fan count visible again.
            publishCountView.setText(attachment.getDesc());
            fansCountView.setVisibility(View.GONE);
        } else {
            publishCountView.setText(context.getString(R.string.publish_count, String.valueOf(attachment.getPublishCount())));
            fansCountView.setVisibility(View.VISIBLE);
            fansCountView.setText(context.getString(R.string.fanscount, String.valueOf(attachment.getFansCount())));
        }
    }

    /**
     * Pins the card to the left for incoming messages and to the right for outgoing ones, with a 5
     * dp bottom margin and a wider gap on the far side (76 dp incoming, 52 dp outgoing), and picks
     * the matching left or right bubble drawable.
     */
    private void updateLayout() {
        int marginInt;
        int marginRight;
        RelativeLayout.LayoutParams params;
        if (isIncoming()) {
            params = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
            // Passing 0 removes the opposite alignment rule, so params last set up for the other
            // direction do not end up with both left and right alignment.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            marginInt = DensityUtils.dip2px(containerLayout.getContext(), 5f);
            marginRight = DensityUtils.dip2px(containerLayout.getContext(), 76f);
            // The existing params object is changed in place; the margins are left, top, right and
            // bottom in that order.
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
        // In team sessions the tap is ignored unless the team is found and the current user is
        // still a member; other session types skip this check.
        if (message.getSessionType() == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(message.getSessionId());
            if (team == null || !team.isMyTeam()) {
                return;
            }
        }

        BrokerCardAttachment attachment = (BrokerCardAttachment) message.getAttachment();
        Intent intent;
        // The target screen follows the same user-type split that bindData uses to render the
        // card.
        if (2 == attachment.getUserType()) {
            intent = new Intent(view.getContext(), DongStoreActivity.class);
        } else {
            intent = new Intent(view.getContext(), UserInfoActivity.class);
        }
        // Both target screens receive the id under the same "UserId" extra.
        intent.putExtra("UserId", attachment.getUserId());
        view.getContext().startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_user_card;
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
