package com.dortavel.nimim.common.text.span.renderer;

import android.text.SpannableStringBuilder;

import com.dortavel.nimim.common.text.span.SpanHelper;

/**
 * One step of a RichTextHelper: adds spans to the text, then hands it on. This one adds none.
 */
public class TextSpanRenderer {
    public SpannableStringBuilder renderSpan(SpanHelper.SpanContext spanContext) throws Exception {
        return spanContext.proceed(spanContext.getBuilder());
    }
}
