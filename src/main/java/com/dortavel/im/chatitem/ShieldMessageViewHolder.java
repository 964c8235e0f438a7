/*
 * Shows the text of a RejectionMessage attachment as a tip row with a transparent background and
 * both bubble backgrounds set to 0.
 */
package com.dortavel.im.chatitem;

import android.text.TextUtils;

import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.RejectionMessage;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.widget.FontTextView;

public class ShieldMessageViewHolder extends BaseMessageItem {
    private FontTextView sendTipView;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_chat_shield_message;
    }

    @Override
    protected int getLeftBackground() {
        return 0;
    }

    @Override
    protected int getRightBackground() {
        return 0;
    }

    @Override
    protected boolean isTransparentBackground() {
        return true;
    }

    @Override
    protected void initViews() {
        // Looked up once; bindData only changes its text.
        sendTipView = (FontTextView) findView(R.id.tv_chat_sendtip);
    }

    @Override
    protected void bindData() {
        // The cast assumes every message routed here carries a RejectionMessage; any other type
        // throws ClassCastException.
        RejectionMessage attachment = (RejectionMessage) message.getAttachment();
        String tip = attachment.getText();
        // An empty or null tip clears whatever text the view already shows.
        if (!TextUtils.isEmpty(tip)) {
            sendTipView.setText(tip);
        } else {
            sendTipView.setText("");
        }
    }

}
