/*
 * Renders each id|name tag in a span builder's text as a picture of a styled label, then hands the
 * builder on to the rest of the span chain. The selected flag, fixed at construction, picks the
 * checked or normal background and the text colour for every tag in the text.
 */
package com.dortavel.utils.circle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dortavel.common.util.BitmapUtils;
import com.dortavel.dongdong.R;
import com.dortavel.nimim.common.text.span.SpanHelper;
import com.dortavel.nimim.common.text.span.renderer.TextSpanRenderer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagSpanRenderer extends TextSpanRenderer {

    private boolean selected;

    /** 标签文本格式 id|name, */
    private static final Pattern tagPattern = Pattern.compile("\\d+\\|([^,]+)[,]?");

    public TagSpanRenderer(boolean selected) {
        this.selected = selected;
    }

    @Override
    public SpannableStringBuilder renderSpan(SpanHelper.SpanContext spanContext) throws Exception {
        Resources res = spanContext.getContext().getResources();
        Drawable drawable = res.getDrawable(selected ? R.drawable.bg_tag_checked : R.drawable.bg_tag_normal);
        int textColor = res.getColor(selected ? com.dortavel.nimim.R.color.color_7 : com.dortavel.nimim.R.color.color_19);

        String content = spanContext.getBuilder().toString();
        Matcher tagMatcher = tagPattern.matcher(content);

        while (tagMatcher.find()) {
            String tag = tagMatcher.group(1);
            // A fresh view is inflated for each tag, and all of them share the one drawable loaded
            // above.
            TextView tv = (TextView) View.inflate(spanContext.getContext(), R.layout.view_sel_tag, null);
            tv.setText(tag);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(textColor);
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv.setBackground(drawable);
            } else {
                tv.setBackgroundDrawable(drawable);
            }

            Bitmap img = BitmapUtils.captureView(tv);
            ImageSpan span = new ImageSpan(spanContext.getContext(), img);
            // The span covers the whole match, id and comma included, so only the label text drawn
            // into the bitmap is visible.
            spanContext.getBuilder().setSpan(span, tagMatcher.start(), tagMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanContext.proceed(spanContext.getBuilder());
    }

}
