/*
 * Draws one article attachment in a chat row. getLayoutId names the row layout, initViews looks up
 * its four views, bindData fills them from the message's ArticleAttachment, and onItemClick opens
 * the link in a browser. bindData relies on the views found in initViews, and both bindData and
 * onItemClick cast the attachment, so any other attachment type would throw ClassCastException.
 */
package com.dortavel.im.chatitem;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.ArticleAttachment;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.utils.IntentNavigator;

/**
 * A shared article: title, summary, picture and source; a tap opens the link.
 */
public class ArticleHandler extends BaseMessageItem {
    private TextView titleView;
    private TextView contentView;
    private TextView sourceView;
    private ImageView picView;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_article;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_title);
        contentView = (TextView) findView(R.id.tv_content);
        sourceView = (TextView) findView(R.id.tv_source);
        picView = (ImageView) findView(R.id.imgv_pic);
    }

    @Override
    protected void bindData() {
        ArticleAttachment attachment = (ArticleAttachment) message.getAttachment();
        titleView.setText(attachment.getTitle());
        contentView.setText(attachment.getContent());
        sourceView.setText(attachment.getSourceName());
        // An empty or null image URL shows the icon from the nimim module's resources. Otherwise
        // Glide loads the URL and shows bg_img_default until the picture arrives.
        if (TextUtils.isEmpty(attachment.getImgUrl())) {
            picView.setImageResource(com.dortavel.nimim.R.drawable.ic_launcher);
        } else {
            com.bumptech.glide.Glide.with(context).load(attachment.getImgUrl()).placeholder(R.drawable.bg_img_default).into(picView);
        }
    }

    @Override
    protected void onItemClick() {
        ArticleAttachment attachment = (ArticleAttachment) message.getAttachment();
        // A tap does nothing when the link is empty or null.
        if (!TextUtils.isEmpty(attachment.getLinkUrl())) {
            IntentNavigator.startBrowser(context, attachment.getLinkUrl());
        }
    }
}
