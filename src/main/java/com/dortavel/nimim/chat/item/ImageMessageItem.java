/*
 * Shows a picture message through the thumbnail row, using the picture's own path as its
 * thumbnail, and opens the full picture in a viewer screen on tap.
 */
package com.dortavel.nimim.chat.item;

import android.content.Intent;

import com.dortavel.nimim.R;
import com.dortavel.nimim.chat.ui.ShowImgActivity;
import com.dortavel.nimim.common.base.IntentKeys;

/**
 * A picture message; a tap shows the picture full screen.
 */
public class ImageMessageItem extends ThumbMessageItem {

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_picture;
    }

    @Override
    protected String makeThumbPath(String path) {
        return path;
    }

    @Override
    protected void onItemClick() {
        Intent intent = new Intent(context, ShowImgActivity.class);
        // The viewer gets the message uuid plus the session id and type under the shared extra
        // keys.
        intent.putExtra("MessageId", message.getUuid());
        intent.putExtra(IntentKeys.ACCOUNT, message.getSessionId());
        intent.putExtra(IntentKeys.SESSION_TYPE, message.getSessionType());
        context.startActivity(intent);
    }
}
