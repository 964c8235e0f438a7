/*
 * Shows a text message with its emoji drawn as pictures, coloured by whether the message was
 * received or sent.
 */
package com.dortavel.nimim.chat.item;

import android.widget.TextView;

import com.dortavel.nimim.R;
import com.dortavel.nimim.common.widget.emoji.EmojiUtils;

/**
 * A text message, its emoji codes drawn as pictures.
 */
public class PlainTextItem extends BaseMessageItem {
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
        bodyText.setTextColor(context.getResources().getColor(isIncoming() ? R.color.nim_text_chat_receiver : R.color.nim_text_im_chat_sender));
        EmojiUtils.showEmoji(context, bodyText, message.getContent(), android.text.style.ImageSpan.ALIGN_BOTTOM);
        // Set on each bind so a long press on the text reaches the same handler as a long press on
        // the bubble around it.
        bodyText.setOnLongClickListener(longClickListener);
    }
}
