package com.dortavel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Volume meter shown while a voice message is recorded: a column of bars, lit up to the volume
 * level (0 to 7).
 */
public class ChatAudioRecordMicView extends View {
    private static final int LEVELS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int volume;

    public ChatAudioRecordMicView(Context context) {
        super(context);
    }

    public ChatAudioRecordMicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatAudioRecordMicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Levels outside 0 to 7 are clamped. May be called from any thread. */
    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(LEVELS, volume));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barHeight = getHeight() / (LEVELS * 2f);
        for (int i = 0; i < LEVELS; i++) {
            paint.setColor(i < volume ? Color.WHITE : 0x55FFFFFF);
            float bottom = getHeight() - i * 2 * barHeight;
            float width = getWidth() * (0.3f + 0.7f * (i + 1) / LEVELS);
            canvas.drawRect(0, bottom - barHeight, width, bottom, paint);
        }
    }
}
