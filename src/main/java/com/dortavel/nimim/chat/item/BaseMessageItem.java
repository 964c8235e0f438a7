package com.dortavel.nimim.chat.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dortavel.nimim.R;
import com.dortavel.nimim.common.util.TimeUtils;

/**
 * One row of the chat list: time, avatar, sender name, send status and the bubble that holds the
 * subclass's own layout (getLayoutId). Subclasses look up their views in initViews and fill them
 * from message in bindData. A row is built once by the adapter and bound again for each message
 * of the same type.
 */
public abstract class BaseMessageItem {
    protected Context context;
    /** The subclass's layout, inside the bubble. */
    protected View view;
    protected IMMessage message;
    /** Shown when the message failed; a tap sends it again. */
    protected View statusView;
    /** Shown while the message is being sent. */
    protected ProgressBar progressBar;

    private MessageAdapter adapter;
    private View itemView;
    private TextView timeView;
    private TextView nameView;
    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private LinearLayout bodyLayout;
    private FrameLayout contentFrame;

    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            adapter.getController().onItemLongClick(message);
            return true;
        }
    };

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void bindData();

    /** Bubble of a received message; 0 for none. */
    protected int getLeftBackground() {
        return R.drawable.nim_bg_listitem_chat_left;
    }

    /** Bubble of a sent message; 0 for none. */
    protected int getRightBackground() {
        return R.drawable.nim_bg_listitem_chat_right;
    }

    /** Drawn without bubble, avatar or name, across the row (tips and cards). */
    protected boolean isTransparentBackground() {
        return false;
    }

    /** Drawn in the middle of the row, without avatar or name. */
    protected boolean isCentered() {
        return false;
    }

    /** Padding added around the content, left and right. */
    protected int getExtraWidth() {
        return 0;
    }

    /** Padding added around the content, top and bottom. */
    protected int getExtraHeight() {
        return 0;
    }

    protected void onItemClick() {
    }

    /** Called before the row is bound to another message, and when the list goes away. */
    protected void releaseResources() {
    }

    final View createView(MessageAdapter adapter, ViewGroup parent) {
        this.adapter = adapter;
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        itemView = inflater.inflate(R.layout.nim_message_item, parent, false);
        timeView = (TextView) itemView.findViewById(R.id.tv_message_item_time);
        nameView = (TextView) itemView.findViewById(R.id.tv_message_item_name);
        leftAvatar = (ImageView) itemView.findViewById(R.id.imgv_message_item_avatar_left);
        rightAvatar = (ImageView) itemView.findViewById(R.id.imgv_message_item_avatar_right);
        bodyLayout = (LinearLayout) itemView.findViewById(R.id.llyt_message_item_body);
        contentFrame = (FrameLayout) itemView.findViewById(R.id.fl_message_item_content);
        statusView = itemView.findViewById(R.id.imgv_message_item_alert);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb_message_item_sending);
        view = inflater.inflate(getLayoutId(), contentFrame, false);
        contentFrame.addView(view);
        initViews();

        contentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        contentFrame.setOnLongClickListener(longClickListener);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMessageItem.this.adapter.getController().resend(message);
            }
        });
        View.OnClickListener avatarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMessageItem.this.adapter.getController().onAvatarClick(message);
            }
        };
        leftAvatar.setOnClickListener(avatarClick);
        rightAvatar.setOnClickListener(avatarClick);
        leftAvatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return BaseMessageItem.this.adapter.getController().onAvatarLongClick(message, nameView.getText().toString());
            }
        });
        return itemView;
    }

    final void bind(IMMessage message, boolean showTime) {
        if (this.message != null && this.message != message) {
            releaseResources();
        }
        this.message = message;

        timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        if (showTime) {
            timeView.setText(TimeUtils.formatTime(message.getTime(), false));
        }

        boolean plain = isTransparentBackground() || isCentered();
        boolean incoming = isIncoming();
        leftAvatar.setVisibility(!plain && incoming ? View.VISIBLE : View.GONE);
        rightAvatar.setVisibility(!plain && !incoming ? View.VISIBLE : View.GONE);
        if (!plain) {
            loadAvatar(incoming ? leftAvatar : rightAvatar);
        }
        bindName(plain, incoming);

        if (isCentered()) {
            bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            bodyLayout.setGravity(incoming ? Gravity.LEFT : Gravity.RIGHT);
        }
        int background = incoming ? getLeftBackground() : getRightBackground();
        if (isTransparentBackground() || background == 0) {
            contentFrame.setBackgroundResource(0);
        } else {
            contentFrame.setBackgroundResource(background);
        }
        contentFrame.setPadding(getExtraWidth(), getExtraHeight(), getExtraWidth(), getExtraHeight());

        MsgStatusEnum status = message.getStatus();
        statusView.setVisibility(status == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(status == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);

        bindData();
    }

    private void bindName(boolean plain, boolean incoming) {
        if (plain || !incoming || message.getSessionType() != SessionTypeEnum.Team) {
            nameView.setVisibility(View.GONE);
            return;
        }
        String name = null;
        TeamMember member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(message.getSessionId(), message.getFromAccount());
        if (member != null) {
            name = member.getTeamNick();
        }
        if (TextUtils.isEmpty(name)) {
            NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
            name = info != null ? info.getName() : message.getFromAccount();
        }
        nameView.setVisibility(View.VISIBLE);
        nameView.setText(name);
    }

    private void loadAvatar(ImageView avatar) {
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
        String url = info != null ? info.getAvatar() : null;
        if (TextUtils.isEmpty(url)) {
            avatar.setImageResource(R.drawable.ic_launcher);
        } else {
            com.bumptech.glide.Glide.with(context).load(url).placeholder(R.drawable.ic_launcher).into(avatar);
        }
    }

    protected final View findView(int id) {
        return itemView.findViewById(id);
    }

    /** The message was received (not sent from this account). */
    protected boolean isIncoming() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected MessageAdapter getAdapter() {
        return adapter;
    }

    /** Fetches the attachment of the message (a picture or voice not yet on this device). */
    protected void download() {
        NIMClient.getService(MsgService.class).downloadAttachment(message, true);
    }

    protected void setViewSize(int width, int height, View target) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        params.width = width;
        params.height = height;
        target.setLayoutParams(params);
    }
}
