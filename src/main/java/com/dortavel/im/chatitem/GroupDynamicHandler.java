/*
 * Shows a GroupDynamicAttachment's content in the plain text row layout, and a tap opens the
 * dynamic's detail page.
 */
package com.dortavel.im.chatitem;

import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.GroupDynamicAttachment;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.utils.IntentNavigator;

/**
 * A group dynamic shared into the chat; a tap opens the dynamic.
 */
public class GroupDynamicHandler extends BaseMessageItem {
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
        bodyText.setText(((GroupDynamicAttachment) message.getAttachment()).getContent());
    }

    @Override
    protected void onItemClick() {
        GroupDynamicAttachment attachment = (GroupDynamicAttachment) message.getAttachment();
        // Only ids above 0 are opened, so an attachment with id 0 ignores the tap.
        if (attachment.getDynamicId() > 0) {
            IntentNavigator.startGroupDynamicDetail(context, attachment.getDynamicId());
        }
    }
}
