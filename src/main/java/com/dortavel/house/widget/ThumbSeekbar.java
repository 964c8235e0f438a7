/*
 * A SeekBar that can ignore touches and can hide and later restore its thumb. Each instance
 * registers itself as its own change listener in both constructors and passes every callback on to
 * the BanSeekBarChangeListener given to setOnBanSeekBarChangeListener, doing nothing while none is
 * set.
 */
package com.dortavel.house.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar that can refuse touches and hide its thumb; changes are reported to a
 * BanSeekBarChangeListener.
 */
public class ThumbSeekbar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private boolean touchable = true;
    /**
     * The thumb saved when it is first hidden, so setShowThumb(true) can put it back.
     */
    private Drawable thumb;
    private BanSeekBarChangeListener listener;

    public interface BanSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public ThumbSeekbar(Context context) {
        super(context);
        // A later setOnSeekBarChangeListener call on this bar would replace this forwarding, so
        // listeners go through setOnBanSeekBarChangeListener.
        super.setOnSeekBarChangeListener(this);
    }

    public ThumbSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(this);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setShowThumb(boolean showThumb) {
        if (showThumb) {
            // If the thumb was never hidden, nothing is saved and showing it does nothing.
            if (thumb != null) {
                setThumb(thumb);
            }
        } else {
            if (thumb == null) {
                thumb = getThumb();
            }
            setThumb(null);
        }
    }

    public void setOnBanSeekBarChangeListener(BanSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touchable is false the event is refused before SeekBar sees it, so dragging cannot
        // move progress; setProgress from code still works and reports fromUser as false.
        return touchable && super.onTouchEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            listener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTrackingTouch(seekBar);
        }
    }
}
