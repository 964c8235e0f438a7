/*
 * Keeps ThumbTextSeekbar's label in step with its bar: on each progress change, from the user or
 * from code alike, it sets the label for the new value and moves it to the thumb.
 */
package com.dortavel.house.widget;

import android.widget.SeekBar;

/**
 * ThumbTextSeekbar 的进度监听：更新跟随滑块的文字。
 */
class SeekbarListener implements ThumbSeekbar.BanSeekBarChangeListener {
    private final ThumbTextSeekbar owner;

    SeekbarListener(ThumbTextSeekbar owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        owner.setThumbText(progress);
        owner.thumbText.updateThumbPosition(seekBar);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
