/*
 * Lists the notification categories, one row per MessageNotifyEntity. Each row has a category icon
 * and label picked by Statictype, the latest message text and time, and an unread marker. Clicks
 * are not handled here: each row reports its entity to the OnMessageClickListener set by the
 * owner, if any.
 */
package com.dortavel.module.notify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.messagenotify.MessageNotifyEntity;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.FontTextView;

import java.util.List;

/**
 * <p/>
 * 消息通知列表下配置
 */
public class MessageNotifyAdapter extends RecyclerView.Adapter<MessageNotifyAdapter.MessageNotifyViewHolder> {
    private List<MessageNotifyEntity> items;
    private Context context;
    /**
     * May be null, in which case clicks are ignored.
     */
    private OnMessageClickListener listener;

    public interface OnMessageClickListener {
        void onMessageClick(MessageNotifyEntity entity);
    }

    public void setOnMessageClickListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    public MessageNotifyAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<MessageNotifyEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public MessageNotifyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_dongcircle_msg_notification_message, null);
        MessageNotifyViewHolder holder = new MessageNotifyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageNotifyViewHolder messageNotifyViewHolder, int i) {
        final MessageNotifyEntity entity = items.get(i);
        // The icon and label come from setStaticIcon; the text and time views are hidden when
        // empty, so a row without them collapses.
        setStaticIcon(entity.Statictype, messageNotifyViewHolder);
        messageNotifyViewHolder.tvDesc.setVisibility(TextUtils.isEmpty(entity.Message) ? View.GONE : View.VISIBLE);
        messageNotifyViewHolder.tvDesc.setText(entity.Message);
        messageNotifyViewHolder.tvTime.setVisibility(TextUtils.isEmpty(entity.SendDate) ? View.GONE : View.VISIBLE);
        messageNotifyViewHolder.tvTime.setText(entity.SendDate);
        // Statictype 1 and 3 show only a plain dot when anything is unread; every other type shows
        // a count badge. Both views are set in each branch so a recycled row does not keep the
        // other style.
        if (entity.Statictype == 1 || entity.Statictype == 3) {
            messageNotifyViewHolder.tvUnreadTip.setVisibility(View.GONE);
            messageNotifyViewHolder.ivUnread.setVisibility(entity.UnReadCount > 0 ? View.VISIBLE : View.GONE);
        } else {
            messageNotifyViewHolder.tvUnreadTip.setVisibility(entity.UnReadCount > 0 ? View.VISIBLE : View.GONE);
            messageNotifyViewHolder.ivUnread.setVisibility(View.GONE);
            // Counts above 99 use the other background with empty text instead of a number; for
            // example, 5 shows "5", 150 shows the blank badge, and 0 hides the badge.
            if (entity.UnReadCount > 99) {
                messageNotifyViewHolder.tvUnreadTip.setBackgroundResource(R.drawable.ic_chat_more_tip);
                messageNotifyViewHolder.tvUnreadTip.setText("");
            } else {
                messageNotifyViewHolder.tvUnreadTip.setBackgroundResource(R.drawable.ic_message_unread_tip);
                messageNotifyViewHolder.tvUnreadTip.setText(String.valueOf(entity.UnReadCount));
            }
        }

        // The listener field is read at click time, not bind time, so a listener set after binding
        // still receives clicks.
        messageNotifyViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MessageNotifyAdapter.this.listener != null) {
                    MessageNotifyAdapter.this.listener.onMessageClick(entity);
                }
            }
        });
    }

    /**
     * Types other than 1, 2, 3 and 10 keep the default avatar image and an empty label.
     */
    private void setStaticIcon(int type, MessageNotifyViewHolder messageNotifyViewHolder) {
        int resId = R.drawable.ic_user_man_head;
        String name = "";
        switch (type) {
            case 1:
                resId = R.drawable.ic_dongmsg_notif_comments;
                name = "评论";
                break;
            case 2:
                resId = R.drawable.ic_dongmsg_notif_praise;
                name = "赞";
                break;
            case 3:
                resId = R.drawable.ic_dongmsg_notif_fans;
                name = "粉丝";
                break;
            case 10:
                resId = R.drawable.ic_dongmsg_notif_at;
                name = "@";
                break;
        }
        // Boxing the id selects Glide's resource-id load; the placeholder shows until the drawable
        // is loaded.
        Glide.with(context).load(Integer.valueOf(resId)).placeholder(R.drawable.ic_user_man_head).into(messageNotifyViewHolder.ivHeader);
        messageNotifyViewHolder.tvName.setText(name);
    }

    @Override
    public int getItemCount() {
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    public class MessageNotifyViewHolder extends RecyclerView.ViewHolder {

        public FilletImageView ivHeader;
        public TextView tvUnreadTip;

        public FontTextView tvName, tvTime, tvDesc;
        public ImageView ivUnread;
        public View view;

        public MessageNotifyViewHolder(View view) {
            super(view);
            this.view = view;
            // This id comes from the com.dortavel.nimim R class, not this module's R.
            ivHeader = (FilletImageView) view.findViewById(com.dortavel.nimim.R.id.imgv_header);
            tvUnreadTip = (TextView) view.findViewById(R.id.tv_unread_tip);
            tvName = (FontTextView) view.findViewById(R.id.tv_name);
            tvTime = (FontTextView) view.findViewById(R.id.tv_time);
            tvDesc = (FontTextView) view.findViewById(R.id.tv_desc);
            ivUnread = (ImageView) view.findViewById(R.id.iv_unread);
        }
    }
}
