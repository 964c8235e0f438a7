package com.dortavel.nimim.common.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.dortavel.nimim.common.widget.emoji.EmojiUtils;

/**
 * Text with its emoji codes shown as pictures, at the size the chat uses.
 */
public class EmojiSpanParser {
    public static SpannableString parse(Context context, CharSequence text) {
        return EmojiUtils.buildSpannable(context, text, 0.6f, ImageSpan.ALIGN_BOTTOM);
    }
}
