package com.dortavel.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dortavel.common.util.StringUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.TextLinkUtil;

/**
 * Copying and showing the text of a circle post.
 */
public class ClipboardUtil {

    public static void copyText(Context context, String text) {
        StringUtils.copyToClipboard(context, text);
        IntentNavigator.showToast(context, "已复制！");
    }

    /**
     * Shows the post text with its emoji and web links; the remaining arguments of the older
     * screens' call are not used.
     */
    public static void showContentText(Context context, String text, TextView textView, String keyword,
                                       Object tag, boolean highlight, TextView moreView, boolean expanded) {
        TextLinkUtil.linkifyTextView(context, text, textView);
    }

    /**
     * Shows the text of a link post; a tap on it opens the link.
     */
    public static void showLinkText(final Context context, String text, String keyword, TextView textView, final String link) {
        TextLinkUtil.linkifyTextView(context, text, textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.startBrowser(context, link);
            }
        });
    }
}
