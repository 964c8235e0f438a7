/*
 * An ImageSpan that draws its drawable centred vertically on the text line rather than on the
 * baseline, by placing the image's middle at the midpoint between the font's ascent and descent.
 */
package com.dortavel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, final int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        // image to draw
        Drawable b = getDrawable();
        // font metrics of text to be replaced
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example: with baseline y = 100, ascent -30 and descent 8, the midpoint is (108 + 70) / 2
        // = 89. A drawable 20 high is moved to 89 - 10 = 79, so it spans 79 to 99.
        int transY = (y + fm.descent + y + fm.ascent)/2 - b.getBounds().bottom/2;
        // Saving and restoring keeps the translation from affecting later drawing on the canvas.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
