/*
 * Fallback chat item for message types without a dedicated view: it inflates a fixed layout, finds
 * no views and binds no message data.
 */
package com.dortavel.nimim.chat.item;

import com.dortavel.nimim.R;

public class UnknownMessageItem extends BaseMessageItem {

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_unknown;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindData() {

    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        message.getAttachment();
    }
}
