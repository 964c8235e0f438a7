/*
 * Turns each fling into a single one-item step, using the direction of the swipe and ignoring its
 * speed.
 */
package com.dortavel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves one picture per fling, left or right.
 */
@SuppressWarnings("deprecation")
public class UGallery extends Gallery {

    public UGallery(Context context) {
        super(context);
    }

    public UGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A swipe to the right (end x greater than start x) maps to DPAD_LEFT, which goes to the
        // previous item. Any other swipe maps to DPAD_RIGHT, which goes to the next.
        int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        // Reuses the gallery's key handling, which moves one item per key press.
        onKeyDown(keyCode, null);
        return true;
    }
}
