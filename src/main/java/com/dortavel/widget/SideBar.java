/*
 * Draws a column of letters spread evenly down the view's height and maps a touch's y position to
 * one of them. Letters are reported only when the touched index changes during a down or move. Any
 * other action resets the tracking, so the next touch reports again.
 */
package com.dortavel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index of letters beside a list; touching a letter reports it to the listener.
 */
public class SideBar extends View {
    /**
     * Starts as "#" followed by A to Z from init. A null or empty array turns off both drawing and
     * touch handling.
     */
    private char[] letters;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener onSelectListener;
    private IOnSelectListener iOnSelectListener;
    /**
     * -1 means no letter has been reported since the last finger lift.
     */
    private int lastIndex = -1;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Shows "#" and A to Z. */
    public void init() {
        // 27 entries: "#" at index 0, then 'A' + i at index i + 1.
        letters = new char[27];
        letters[0] = '#';
        for (int i = 0; i < 26; i++) {
            letters[i + 1] = (char) ('A' + i);
        }
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    /**
     * Replaces the letter set. Later touch indices are computed against the new length.
     */
    public void setL(char[] letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    /**
     * An overload by listener type. Both listeners can be set and each is called.
     */
    public void setOnSelectListener(IOnSelectListener listener) {
        iOnSelectListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters == null || letters.length == 0) {
            return;
        }
        // Each letter gets an equal slot. With height 540 and 27 letters, a slot is 20 px, and
        // letter i's baseline is at 20 * (i + 1) - 5, so 15 for "#".
        float itemHeight = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            canvas.drawText(String.valueOf(letters[i]), getWidth() / 2f, itemHeight * (i + 1) - itemHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters == null || letters.length == 0) {
            return super.onTouchEvent(event);
        }
        // Scales y into an index. At y = 100 with height 540 and 27 letters, the index is (int)
        // 5.0 = 5, which is 'E' in the default set.
        int index = (int) (event.getY() / getHeight() * letters.length);
        // Dragging above or below the view gives an out-of-range index, which is clamped to the
        // first or last letter.
        index = Math.max(0, Math.min(letters.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Holding a finger on the same letter reports it only once.
                if (index != lastIndex) {
                    lastIndex = index;
                    String letter = String.valueOf(letters[index]);
                    if (onSelectListener != null) {
                        onSelectListener.selectItem(letter);
                    }
                    if (iOnSelectListener != null) {
                        iOnSelectListener.onSelect(letter);
                    }
                }
                // Taking the down event is what makes the view receive the following moves.
                return true;
            default:
                // Up, cancel and any other action clear lastIndex and report nothing.
                lastIndex = -1;
                return true;
        }
    }

    public interface OnSelectListener {
        void selectItem(String letter);
    }

    public interface IOnSelectListener {
        void onSelect(String letter);
    }
}
