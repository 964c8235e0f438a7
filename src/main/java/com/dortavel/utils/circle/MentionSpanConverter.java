/*
 * Renders mention tokens of the form [at:digits,name] as images. renderSpan finds each token in
 * the span context's text and draws "@name" into a bitmap through an off-screen TextView. It
 * covers the token's characters with an ImageSpan, then passes the text to finish.
 */
package com.dortavel.utils.circle;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.dortavel.common.util.BitmapUtils;
import com.dortavel.dongdong.R;
import com.dortavel.nimim.common.text.span.SpanHelper.SpanContext;
import com.dortavel.nimim.common.text.span.renderer.TextSpanRenderer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionSpanConverter extends TextSpanRenderer {
    /**
     * The lazy ".*?" stops at the first "]", so adjacent tokens are matched separately, and the
     * match ignores case.
     */
    private static final Pattern MENTION_PATTERN = Pattern.compile("(\\[at:\\d+,.*?\\])",
                                                                   Pattern.CASE_INSENSITIVE);

    @Override
    public SpannableStringBuilder renderSpan(SpanContext spanContext) throws Exception {
        String text = spanContext.getText().toString();
        Matcher matcher = MENTION_PATTERN.matcher(text);
        while (matcher.find()) {
            String group = matcher.group();
            // The name runs from just after the first comma to just before "]": "[at:12,Ann]" has
            // its comma at index 6, giving "Ann".
            String name = group.substring(group.indexOf(",") + 1, group.length() - 1);
            String s = "@" + name;

            TextView textView = new TextView(spanContext.getContext());
            textView.setTextColor(spanContext.getContext().getResources().getColor(R.color.text_post_comment_at));
            // A size of 18 in the default unit, scaled pixels.
            textView.setTextSize(18);
            textView.setText(s);
            Bitmap bitmap = BitmapUtils.captureView(textView);

            ImageSpan imageSpan = new ImageSpan(spanContext.getContext(), bitmap);
            // The span covers the whole token, so the underlying text stays the same but is drawn
            // as the image. Exclusive bounds keep text typed at either edge out of the span.
            spanContext.getText().setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanContext.finish(spanContext.getText());

    }

}
