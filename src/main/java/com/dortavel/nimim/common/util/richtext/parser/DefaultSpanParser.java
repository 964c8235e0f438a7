/*
 * As one step of the span chain, replaces emoji codes in the current text with pictures at 0.6
 * scale, bottom-aligned, then passes the result on through proceed.
 */
package com.dortavel.nimim.common.util.richtext.parser;

import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.dortavel.nimim.common.text.span.SpanHelper;
import com.dortavel.nimim.common.text.span.renderer.TextSpanRenderer;
import com.dortavel.nimim.common.widget.emoji.EmojiUtils;

/**
 * Shows the emoji codes of a text as pictures, at the chat's size.
 */
public class DefaultSpanParser extends TextSpanRenderer {
    @Override
    public SpannableStringBuilder renderSpan(SpanHelper.SpanContext spanContext) throws Exception {
        // Builds a new SpannableStringBuilder from the converted text instead of editing the
        // context's builder in place.
        SpannableStringBuilder text = new SpannableStringBuilder(
                EmojiUtils.buildSpannable(spanContext.getContext(), spanContext.getBuilder(), 0.6f, ImageSpan.ALIGN_BOTTOM));
        return spanContext.proceed(text);
    }
}
