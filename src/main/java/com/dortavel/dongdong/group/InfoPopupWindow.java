package com.dortavel.dongdong.group;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The tip bubble of GroupVaildateActivity, explaining what to write in the verification message.
 */
class InfoPopupWindow extends PopupWindow {
    final Context context;

    InfoPopupWindow(Context context, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.context = context;
    }
}
