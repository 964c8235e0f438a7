package com.dortavel.util;

import com.dortavel.nimim.common.widget.emoji.EmojiLoader;

public class ExpressionUtils {

    /**
     * True when the text is exactly one emoji code, as "[face:12]".
     */
    public static boolean isExpression(CharSequence text) {
        return text != null && EmojiLoader.getPattern().matcher(text).matches();
    }
}
