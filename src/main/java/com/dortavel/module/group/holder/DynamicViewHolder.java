/*
 * Renders one group feed post into a RecyclerView row: author avatar, name, labels, relative
 * publish time, text, comment and praise counts, delete option and source group. bind fills every
 * view from a GroupDynamicEntity and installs fresh click handlers that capture that entity, so
 * each rebind replaces the previous row's handlers. A DynamicId above zero marks a published post;
 * otherwise the post is local and shows a sending or resend row in place of its time.
 * Data-changing actions go to an optional DynamicActionListener set through setListener, while
 * navigation goes straight through IntentNavigator. The subclasses here replace contentLayout's
 * children with their own content and call this bind before their own.
 */
package com.dortavel.module.group.holder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.dortavel.common.util.DateUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.group.GroupDynamicEntity;
import com.dortavel.nimim.common.widget.emoji.EmojiUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LinkTouchListener;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.UserLableView;

import org.greenrobot.eventbus.EventBus;

/**
 * 基本动态的view holder
 */

public class DynamicViewHolder extends RecyclerView.ViewHolder {

    public Context context;

    private final LinearLayout rootLayout;
    public ImageView userPhoto;
    public ImageView verifiedIcon;
    public TextView userName;
    public TextView publishTime;
    private final UserLableView userLabel;

    public LinearLayout resendLayout;
    public ImageView resendIcon;
    public TextView resendText;

    public LinearLayout contentLayout;
    public RelativeLayout commentRow;
    public LinearLayout commentLayout;
    public ImageView commentIcon;
    public TextView commentCount;
    public LinearLayout zanLayout;
    public ImageView zanIcon;
    public TextView zanCount;
    public TextView contentText;
    public TextView expandText;
    public TextView deleteText;
    private LinearLayout fromGroupLayout;
    public TextView fromGroupText;

    /**
     * Null until setListener runs; every handler checks it first, so actions that go through it
     * are dropped while it is unset.
     */
    private DynamicActionListener actionListener;

    private final Gson helper;
    public DynamicViewHolder(View view, Context context) {
        super(view);
        this.context = context;

        rootLayout = (LinearLayout) view.findViewById(R.id.llyt_root);
        userPhoto = (ImageView) view.findViewById(R.id.imgv_userphoto);
        verifiedIcon = (ImageView) view.findViewById(R.id.imgv_v);
        userName = (TextView) view.findViewById(com.dortavel.nimim.R.id.tv_username);
        publishTime = (TextView) view.findViewById(R.id.tv_time);

        userLabel = (UserLableView)view.findViewById(R.id.view_userlable);

        resendLayout = (LinearLayout) view.findViewById(R.id.llyt_dynamic_resend);
        resendIcon = (ImageView) view.findViewById(R.id.imgv_dynamic_resend);
        resendText = (TextView) view.findViewById(R.id.tv_dynamic_resend);

        contentLayout = (LinearLayout) view.findViewById(R.id.llyt_content);
        commentRow = (RelativeLayout)view.findViewById(R.id.rlyt_comment);
        commentLayout = (LinearLayout) view.findViewById(R.id.llyt_comment);
        commentIcon = (ImageView) view.findViewById(R.id.imgv_comment);
        commentCount = (TextView) view.findViewById(R.id.tv_comment_num);
        zanLayout = (LinearLayout) view.findViewById(R.id.llyt_zan);
        zanIcon = (ImageView) view.findViewById(R.id.imgv_zan);
        zanCount = (TextView) view.findViewById(R.id.tv_zan_count);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        expandText = (TextView) view.findViewById(R.id.tv_finish);
        deleteText = (TextView) view.findViewById(R.id.tv_delete);
        this.fromGroupLayout = (LinearLayout)view.findViewById(R.id.llyt_from_group);
        this.fromGroupText = (TextView)view.findViewById(R.id.tv_from_group);
        helper = new Gson();
    }

    public void bind(final GroupDynamicEntity entity) {
        Glide.with(context).load(entity.UserFace).placeholder(R.drawable.ic_user_man_head).into(userPhoto);
        userName.setText(entity.UserName);
        // A timestamp of zero or less clears the text instead of formatting it.
        if(entity.PublishTime > 0) {
            publishTime.setText(DateUtils.formatFriendlyTime(DateUtils.fromTimestamp(entity.PublishTime), ""));
        }
        else {
            publishTime.setText("");
        }

        if(TextUtils.isEmpty(entity.Detail)) {
            contentText.setVisibility(View.GONE);
            expandText.setVisibility(View.GONE);
        }
        else {
            contentText.setVisibility(View.VISIBLE);
            // contentText.setText below replaces whatever text showEmoji set, so the displayed
            // text is entity.getDetailSsb().
            EmojiUtils.showEmoji(context, contentText, entity.Detail.trim(), 0);
            contentText.setText(entity.getDetailSsb());
            contentText.setOnTouchListener(new LinkTouchListener());
            // The expand label appears only when the entity reports more than eight lines.
            if(entity.getLineCount() > 8) {
                expandText.setVisibility(View.VISIBLE);
            }
            else {
                expandText.setVisibility(View.GONE);
            }
        }

        if (entity.DynamicId > 0){
            resendLayout.setVisibility(View.GONE);
            publishTime.setVisibility(View.VISIBLE);
        }else {
            resendLayout.setVisibility(View.VISIBLE);
            publishTime.setVisibility(View.GONE);
            // State 0 shows the in-progress text in color_4 with no icon; state 1 shows the
            // publish-again text in color_1 with the resend icon; any other state changes none of
            // them.
            switch (entity.State) {
                case 0:
                    resendText.setText("发送中");
                    resendText.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_4));
                    resendIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    resendText.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_1));
                    resendText.setText("再次发布");
                    resendIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // A zero count shows the word label instead of a number, so 0 comments shows the comment
        // label while 5 shows "5".
        commentCount.setText((entity.CommentCount > 0 ? (entity.CommentCount + "") : ("评论")));

        zanCount.setText((entity.PraiseCount > 0 ? (entity.PraiseCount + "") : ("赞")));
        // The icon reflects the current praise state; a tap on the praise area sends the opposite
        // value.
        zanIcon.setBackgroundResource(entity.IsPraise ? R.drawable.ic_zan_press : R.drawable.ic_zan_nor);

        if(entity.DeletePermissions)
            deleteText.setVisibility(View.VISIBLE);
        else
            deleteText.setVisibility(View.GONE);

        if(!TextUtils.isEmpty(entity.GroupName)) {
            fromGroupLayout.setVisibility(View.VISIBLE);
            fromGroupText.setText(entity.GroupName);
            fromGroupText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts context to Activity, so rows that show a group name need an Activity
                    // context.
                    IntentNavigator.startGroupDetail((Activity)context, entity.GroupId);
                }
            });
        }
        else {
            fromGroupLayout.setVisibility(View.GONE);
        }

        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A false return from requireLogin stops the tap. Only published posts open the
                // detail screen, and posting the entity as a sticky event first keeps it available
                // to subscribers that register after the screen starts.
                if(!UserSessionUtil.requireLogin(context))
                    return;

                if(entity.DynamicId > 0) {
                    EventBus.getDefault().postSticky(entity);
                    IntentNavigator.startGroupDynamicDetailDefault(context);
                }
            }
        });
        rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is always consumed but is reported only for local posts,
                // identified by baseId.
                if(entity.DynamicId > 0)
                    return true;
                if(actionListener != null)
                    actionListener.onLongPress(entity.baseId);
                return true;
            }
        });
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend is ignored while state 0 is in progress; otherwise the local post's
                // baseId is reported.
                if(entity.State == 0)
                    return;
                if(actionListener != null)
                    actionListener.onResend(entity.baseId);
            }
        });
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UserSessionUtil.requireLogin(context))
                    return;
                if(actionListener != null) {
                    // A post whose DynamicId is 0 cannot be praised; the listener gets the toggled
                    // value, so IsPraise true sends false.
                    if(entity.DynamicId == 0)
                        return;
                    actionListener.onPraise(entity.DynamicId, !entity.IsPraise);
                }
            }
        });

        userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile by GroupUserId with no login check, unlike the root
                // and praise taps.
                IntentNavigator.startUserInfo(context, entity.GroupUserId);
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null)
                    actionListener.onDelete(entity.DynamicId);
            }
        });
        UserLableView.LabelInfo labelInfo = userLabel.createLabelInfo();
        // Sets the broker label only when UserType is 2.
        labelInfo.broker = (entity.UserType == 2);
        labelInfo.dongka = entity.IsTalent;
        labelInfo.vip = entity.IsVip;
        userLabel.setConfig(labelInfo);

    }

    public void setListener(DynamicActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Callbacks for row actions: baseId identifies a local post, dynamicId a published one, and
     * onPraise receives the requested new praise state.
     */
    public interface DynamicActionListener {
        public void onLongPress(int baseId);
        public void onResend(int baseId);
        public void onPraise(int dynamicId, boolean isPraise);
        public void onDelete(int dynamicId);
    }

}
