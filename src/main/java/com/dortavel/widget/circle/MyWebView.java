/*
 * A WebView subclass that adds three behaviours. onScrollChanged fires a bottom-reached callback
 * near the end of the content. Optional touch interception consumes sideways drags and passes
 * vertical drags on with the x position pinned. destroy first disables JavaScript and uses
 * reflection to null a static sConfigCallback field inside WebView internals. The static
 * setConfigCallback helper writes a WindowManager into that same internal callback object when one
 * exists.
 */
package com.dortavel.widget.circle;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import java.lang.reflect.Field;

public class MyWebView extends WebView {

    /**
     * The reference touch point, updated on every event that is not a move.
     */
    private int lastX, lastY;
    private boolean scrollInterceptEnabled;

    public OnBottomListener scrollListener;

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Content height is in CSS pixels, so it is scaled to screen pixels first. For example,
        // content 1000 × scale 2 = 2000, view height 800 and scrollY 1196 give 4, which is ≤ 5, so
        // onBottom fires. It fires again on each scroll step that stays in that range.
        if (scrollListener != null && (getContentHeight() * getScale() - (getHeight() + getScrollY()) <= 5)) {
            scrollListener.onBottom();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void destroy() {
        // Cleanup runs before super.destroy, while the settings object is still reachable.
        releaseResources();
        super.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollInterceptEnabled)
            return super.onTouchEvent(event);

        int currentX = (int) event.getX();
        int currentY = (int) event.getY();

        // Down, up and cancel reset the reference point. Because moves never update it, each move
        // distance is measured from the gesture's start.
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            lastX = currentX;
            lastY = currentY;
            return super.onTouchEvent(event); // 初始时perform单击事件
        }

        int disX = currentX - lastX;
        int disY = currentY - lastY;
        // A drag that is mostly sideways is consumed without calling super; for example, 30px
        // right and 10px down leaves the page unmoved.
        if (Math.abs(disX) > Math.abs(disY)) {
            return true;
        } else {
            // Pinning x to the start point removes the horizontal part, so the page scrolls only
            // vertically.
            event.setLocation(lastX, currentY);
            return super.onTouchEvent(event);
        }

    }

    public void releaseResources() {

        try {
            // Any error while turning off JavaScript is printed and then ignored, so the
            // reflection step still runs.
            getSettings().setJavaScriptEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            // Below API 16 the static field is reached through the types of WebView's mWebViewCore
            // and mBrowserFrame fields. From 16 on, it is looked up on BrowserFrame by name. Any
            // lookup failure is silently ignored.
            if (sdkInt < 16) {
                Field field = WebView.class.getDeclaredField("mWebViewCore").getType()
                        .getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                // A null receiver is passed because the field is static.
                field.set(null, null);
            } else {
                Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void setConfigCallback(WindowManager windowManager) {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore").getType().getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            // When no callback object exists, nothing is written.
            if (null == configCallback) {
                return;
            }

            Field sWindowManager = field.getType().getDeclaredField("mWindowManager");
            sWindowManager.setAccessible(true);
            sWindowManager.set(configCallback, windowManager);

        } catch (Exception e) {
        }
    }

    public void setOnCustomScroolChangeListener(OnBottomListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Turns on the drag handling in onTouchEvent; it is off by default.
     */
    public void setLRScrollInterceptEnabled(boolean enabled) {
        this.scrollInterceptEnabled = enabled;
    }

    public interface OnBottomListener {
        void onBottom();
    }
}
