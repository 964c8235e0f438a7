/*
 * Shows a DemandAttachment2's demand text in the plain text row layout; initViews finds the body
 * view and bindData fills it.
 */
package com.dortavel.im.chatitem;

import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.DemandAttachment2;
import com.dortavel.nimim.chat.item.BaseMessageItem;

/**
 * A house demand sent to a broker, as text.
 */
public class DemandHandler extends BaseMessageItem {
    private TextView bodyText;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_text;
    }

    @Override
    protected void initViews() {
        bodyText = (TextView) findView(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindData() {
        // The cast means this handler fits only messages carrying a DemandAttachment2.
        bodyText.setText(((DemandAttachment2) message.getAttachment()).getDemandText());
    }
}
