package com.dortavel.nimim.common.text.span;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.dortavel.nimim.common.text.span.renderer.TextSpanRenderer;

import java.util.List;

/**
 * Runs a text through a chain of span renderers: each renderer adds its spans to the builder and
 * hands it on (proceed) or ends the chain (finish).
 */
public class SpanHelper {
    private final Context context;
    private final List<TextSpanRenderer> renderers;

    public SpanHelper(Context context, List<TextSpanRenderer> renderers) {
        this.context = context;
        this.renderers = renderers;
    }

    public SpannableStringBuilder render(SpannableStringBuilder builder) {
        return new SpanContext(0, builder).proceed(builder);
    }

    /** One step of the chain: the text so far, and the way on to the next renderer. */
    public class SpanContext {
        private final int index;
        private final SpannableStringBuilder builder;

        SpanContext(int index, SpannableStringBuilder builder) {
            this.index = index;
            this.builder = builder;
        }

        public Context getContext() {
            return context;
        }

        public SpannableStringBuilder getBuilder() {
            return builder;
        }

        public SpannableStringBuilder getText() {
            return builder;
        }

        /** Hands the text to the next renderer; after the last one it is the result. */
        public SpannableStringBuilder proceed(SpannableStringBuilder text) {
            if (index >= renderers.size()) {
                return text;
            }
            SpanContext next = new SpanContext(index + 1, text);
            try {
                return renderers.get(index).renderSpan(next);
            } catch (Exception e) {
                e.printStackTrace();
                return next.proceed(text);
            }
        }

        /** Ends the chain with this text. */
        public SpannableStringBuilder finish(SpannableStringBuilder text) {
            return text;
        }
    }
}
