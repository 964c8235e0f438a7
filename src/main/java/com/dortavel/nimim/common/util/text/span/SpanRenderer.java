package com.dortavel.nimim.common.util.text.span;

import android.text.SpannableStringBuilder;
import android.text.util.Linkify;

import com.dortavel.nimim.common.text.span.SpanHelper;
import com.dortavel.nimim.common.text.span.renderer.TextSpanRenderer;

/**
 * Turns the text's "<br />" marks into line breaks (keeping the spans already added) and makes
 * the web addresses in it tappable.
 */
public class SpanRenderer extends TextSpanRenderer {
    private static final String BREAK = "<br />";

    @Override
    public SpannableStringBuilder renderSpan(SpanHelper.SpanContext spanContext) throws Exception {
        SpannableStringBuilder text = spanContext.getBuilder();
        int index = text.toString().indexOf(BREAK);
        while (index >= 0) {
            text.replace(index, index + BREAK.length(), "\n");
            index = text.toString().indexOf(BREAK, index + 1);
        }
        Linkify.addLinks(text, Linkify.WEB_URLS);
        return spanContext.proceed(text);
    }
}
