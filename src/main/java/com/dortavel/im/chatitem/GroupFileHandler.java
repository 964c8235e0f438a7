/*
 * Shows a GroupFileAttachment's file name in the plain text row layout; a tap opens the group's
 * file download list for that file.
 */
package com.dortavel.im.chatitem;

import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.GroupFileAttachment;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.utils.IntentNavigator;

/**
 * A group file shared into the chat; a tap opens the group's file downloads.
 */
public class GroupFileHandler extends BaseMessageItem {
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
        bodyText.setText(((GroupFileAttachment) message.getAttachment()).getFileName());
    }

    @Override
    protected void onItemClick() {
        GroupFileAttachment attachment = (GroupFileAttachment) message.getAttachment();
        // No id is checked, so every tap navigates, passing the group id, the file id and 0.
        IntentNavigator.startGroupFileDownloadList(context, attachment.getGroupId(), attachment.getFileId(), 0);
    }
}
