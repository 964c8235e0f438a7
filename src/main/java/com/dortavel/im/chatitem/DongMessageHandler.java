/*
 * Shows a ShareMessage in the article row layout without its picture. The source line is reused
 * for the time, and a tap opens the share's link in a browser.
 */
package com.dortavel.im.chatitem;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.ShareMessage;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.utils.IntentNavigator;

/**
 * A 咚咚消息 share: title, content and time; a tap opens its link.
 */
public class DongMessageHandler extends BaseMessageItem {
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_article;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_title);
        contentView = (TextView) findView(R.id.tv_content);
        // The time goes into the view that the article layout uses for the source. The picture
        // view is hidden once here because bindData never sets it.
        timeView = (TextView) findView(R.id.tv_source);
        ((ImageView) findView(R.id.imgv_pic)).setVisibility(View.GONE);
    }

    @Override
    protected void bindData() {
        ShareMessage attachment = (ShareMessage) message.getAttachment();
        titleView.setText(attachment.getTitle());
        contentView.setText(attachment.getContent());
        timeView.setText(attachment.getTime());
    }

    @Override
    protected void onItemClick() {
        ShareMessage attachment = (ShareMessage) message.getAttachment();
        // Nothing happens on a tap when the link is empty or null.
        if (!TextUtils.isEmpty(attachment.getLink())) {
            IntentNavigator.startBrowser(context, attachment.getLink());
        }
    }
}
