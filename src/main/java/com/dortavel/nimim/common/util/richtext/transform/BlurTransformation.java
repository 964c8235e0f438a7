package com.dortavel.nimim.common.util.richtext.transform;

import android.text.style.ImageSpan;

/**
 * How a RichTextHelper draws emoji codes: at scale times their picture's size, aligned as the
 * ImageSpan alignment given (bottom by default).
 */
public class BlurTransformation {
    private final float scale;
    private final int align;

    public BlurTransformation(float scale) {
        this(scale, ImageSpan.ALIGN_BOTTOM);
    }

    public BlurTransformation(float scale, int align) {
        this.scale = scale;
        this.align = align;
    }

    public float getScale() {
        return scale;
    }

    public int getAlign() {
        return align;
    }
}
