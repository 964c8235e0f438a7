/*
 * Builds a square, semi-transparent popup, 140 dp on each side, with a volume meter above a
 * seconds label, and shows it centred on the anchor's root view. Time updates are posted to the
 * label's queue, so they are applied on the UI thread in the order they were posted. Several
 * methods are plain aliases of others.
 */
package com.dortavel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup shown in the middle of the screen while a voice demand is recorded: the volume meter and
 * the seconds recorded so far. The setters may be called from the recording thread.
 */
public class VoicePopup extends PopupWindow {
    private final ChatAudioRecordMicView volumeView;
    private final TextView timeView;

    public VoicePopup(Context context) {
        super(context);
        // 140 dp in pixels, for example 280 at density 2. The meter gets a third of this as its
        // width and half as its height, which is 93 × 140 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(0xAA000000);
        volumeView = new ChatAudioRecordMicView(context);
        content.addView(volumeView, new LinearLayout.LayoutParams(size / 3, size / 2));
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        timeView.setGravity(Gravity.CENTER);
        content.addView(timeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        setWidth(size);
        setHeight(size);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clears the meter and posts a time of 0, so the popup never opens empty.
        reset();
    }

    public void reset() {
        volumeView.setVolume(0);
        setTime(0);
    }

    public void show(View anchor) {
        // Centres the popup in the window that holds the anchor.
        showAtLocation(anchor.getRootView(), Gravity.CENTER, 0, 0);
    }

    public void showAt(View anchor) {
        show(anchor);
    }

    public boolean isOpen() {
        return isShowing();
    }

    public void close() {
        dismiss();
    }

    public void setTime(final int seconds) {
        // Posting runs the text change on the UI thread. A value of 5 shows as 5 followed by a
        // double quote.
        timeView.post(new Runnable() {
            @Override
            public void run() {
                timeView.setText(seconds + "\"");
            }
        });
    }

    public void setRecordTime(int seconds) {
        setTime(seconds);
    }

    public void setVolume(int level) {
        // Unlike setTime, this is not posted. The call goes straight to the meter on the calling
        // thread.
        volumeView.setVolume(level);
    }

    public void setVoiceLevel(int level) {
        volumeView.setVolume(level);
    }
}
