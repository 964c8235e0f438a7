/*
 * A Builder gathers a context, at most one BlurTransformation and an ordered list of span
 * renderers, and build hands them to a new helper. Each call to toSpannable then runs
 * independently of the others. It first maps null text to empty. It runs the emoji pass only when
 * a transformation was set. Last, it gives the builder to a fresh SpanHelper with the renderer
 * list. Every alias on the helper ends in toSpannable, and every alias on the Builder ends in
 * addTransformation or addSpanRenderer.
 */
package com.dortavel.nimim.common.util.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.dortavel.nimim.common.text.span.SpanHelper;
import com.dortavel.nimim.common.text.span.renderer.TextSpanRenderer;
import com.dortavel.nimim.common.util.richtext.transform.BlurTransformation;
import com.dortavel.nimim.common.widget.emoji.EmojiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a post or message text into a spanned one: emoji codes as pictures (when a
 * BlurTransformation gives their size), then each span renderer in the order added (mentions,
 * tags, HTML, ...). The builder's methods go by several names, as its callers give them.
 */
public class RichTextHelper {
    private final Context context;
    private final BlurTransformation transformation;
    private final List<TextSpanRenderer> renderers;

    private RichTextHelper(Builder builder) {
        context = builder.context;
        transformation = builder.transformation;
        // Copies the list, so renderers added to the Builder after build do not reach a helper
        // already built.
        renderers = new ArrayList<>(builder.renderers);
    }

    public SpannableStringBuilder toSpannable(String text) {
        // Null text is treated as empty, so both branches below always get a string.
        if (text == null) {
            text = "";
        }
        SpannableStringBuilder builder;
        // Without a transformation, emoji codes are left as plain text here for the renderers to
        // handle.
        if (transformation != null) {
            builder = new SpannableStringBuilder(EmojiUtils.buildSpannable(context, text, transformation.getScale(), transformation.getAlign()));
        } else {
            builder = new SpannableStringBuilder(text);
        }
        // A new SpanHelper is made for each call, always with this helper's own renderer list in
        // the order it was added.
        return new SpanHelper(context, renderers).render(builder);
    }

    /**
     * Alias of toSpannable, kept for callers that use this name; the other one-line methods below
     * do the same.
     */
    public SpannableStringBuilder parse(String text) {
        return toSpannable(text);
    }

    public SpannableStringBuilder toRichText(String text) {
        return toSpannable(text);
    }

    public SpannableStringBuilder format(String text) {
        return toSpannable(text);
    }

    public SpannableStringBuilder convert(String text) {
        return toSpannable(text);
    }

    public static class Builder {
        private final Context context;
        private BlurTransformation transformation;
        private final List<TextSpanRenderer> renderers = new ArrayList<>();

        public Builder(Context context) {
            // Keeps the application context when there is one, so the helper does not hold a
            // short-lived context such as an Activity.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addTransformation(BlurTransformation transformation) {
            // Only one transformation is kept: a later call replaces the earlier one, and null
            // turns the emoji pass off.
            this.transformation = transformation;
            return this;
        }

        public Builder setTransformation(BlurTransformation transformation) {
            return addTransformation(transformation);
        }

        public Builder withTransformation(BlurTransformation transformation) {
            return addTransformation(transformation);
        }

        public Builder transformation(BlurTransformation transformation) {
            return addTransformation(transformation);
        }

        public Builder addSpanRenderer(TextSpanRenderer renderer) {
            // Nothing is checked, so adding the same renderer twice makes it run twice.
            renderers.add(renderer);
            return this;
        }

        public Builder setSpanConverter(TextSpanRenderer renderer) {
            return addSpanRenderer(renderer);
        }

        public Builder withMentionConverter(TextSpanRenderer renderer) {
            return addSpanRenderer(renderer);
        }

        public Builder withTagRenderer(TextSpanRenderer renderer) {
            return addSpanRenderer(renderer);
        }

        public Builder addConverter(TextSpanRenderer renderer) {
            return addSpanRenderer(renderer);
        }

        public Builder converter(TextSpanRenderer renderer) {
            return addSpanRenderer(renderer);
        }

        public Builder addParser(TextSpanRenderer renderer) {
            return addSpanRenderer(renderer);
        }

        /**
         * build can be called more than once; each helper gets its own copy of the renderers.
         */
        public RichTextHelper build() {
            return new RichTextHelper(this);
        }
    }
}
