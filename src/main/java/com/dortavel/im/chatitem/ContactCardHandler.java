/*
 * Draws a contact card row. initViews looks up the avatar and name views, bindData fills them from
 * the message's ContactCardAttachment, and onItemClick opens that user's page. Both bindData and
 * onItemClick cast the attachment, so only messages carrying a ContactCardAttachment can be bound
 * here.
 */
package com.dortavel.im.chatitem;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.ContactCardAttachment;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.utils.IntentNavigator;

/**
 * A contact card: the user's avatar and name; a tap opens the user's page.
 */
public class ContactCardHandler extends BaseMessageItem {
    private ImageView picView;
    private TextView nameView;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_contact_card;
    }

    @Override
    protected void initViews() {
        picView = (ImageView) findView(R.id.imgv_pic);
        nameView = (TextView) findView(R.id.tv_title);
    }

    @Override
    protected void bindData() {
        ContactCardAttachment attachment = (ContactCardAttachment) message.getAttachment();
        nameView.setText(attachment.getUserName());
        // With no avatar URL the default head is set directly. Otherwise Glide loads the URL and
        // uses the same default head as its placeholder.
        if (TextUtils.isEmpty(attachment.getUserFace())) {
            picView.setImageResource(R.drawable.ic_user_default_head);
        } else {
            com.bumptech.glide.Glide.with(context).load(attachment.getUserFace()).placeholder(R.drawable.ic_user_default_head).into(picView);
        }
    }

    @Override
    protected void onItemClick() {
        ContactCardAttachment attachment = (ContactCardAttachment) message.getAttachment();
        // User ids of 0 or below make the tap do nothing.
        if (attachment.getUserId() > 0) {
            IntentNavigator.startUserInfo(context, attachment.getUserId());
        }
    }
}
