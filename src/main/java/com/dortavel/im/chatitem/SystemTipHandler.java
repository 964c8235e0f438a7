/*
 * Shows a SystemTipAttachment's text in the tip layout, centred, with 0 returned instead of a
 * background id for both sides; it matches NotifyHandler apart from the attachment class.
 */
package com.dortavel.im.chatitem;

import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.SystemTipAttachment;
import com.dortavel.nimim.chat.item.BaseMessageItem;

/**
 * A system tip, shown as a tip line in the middle of the chat.
 */
public class SystemTipHandler extends BaseMessageItem {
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
        // The cast limits this handler to messages carrying a SystemTipAttachment.
        tipText.setText(((SystemTipAttachment) message.getAttachment()).getText());
    }
}
