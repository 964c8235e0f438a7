/*
 * Shows a NotifyAttachment's text in the tip layout, centred, with 0 returned in place of a
 * background id for both the left and right sides.
 */
package com.dortavel.im.chatitem;

import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.NotifyAttachment;
import com.dortavel.nimim.chat.item.BaseMessageItem;

/**
 * A notice, shown as a tip line in the middle of the chat.
 */
public class NotifyHandler extends BaseMessageItem {
    private TextView tipText;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_tip;
    }

    @Override
    protected boolean isCentered() {
        return true;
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
    protected void initViews() {
        tipText = (TextView) findView(R.id.tv_tip);
    }

    @Override
    protected void bindData() {
        // The cast limits this handler to messages carrying a NotifyAttachment.
        tipText.setText(((NotifyAttachment) message.getAttachment()).getText());
    }
}
