/*
 * Makes ClickableSpans in a TextView react to touch: the touch point is mapped to a character
 * offset, a press on a link selects its text and records the time, and a release on a link clicks
 * it only within 500 ms of that press.
 */
package com.dortavel.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LinkTouchListener implements View.OnTouchListener
{
    /**
     * Time of the last ACTION_DOWN on a link; it starts at 0, so a release with no earlier press
     * never clicks.
     */
    private long lastClickTime;

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
        {
            int x = (int) event.getX();
            int y = (int) event.getY();

            TextView widget = (TextView) v;
            // Padding is removed and scroll added so x and y are in the Layout's own coordinates,
            // which getLineForVertical and getOffsetForHorizontal expect.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            if (layout == null)
            {
                // Without a layout no offset can be found, but the event is still consumed.
                return true;
            }
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            CharSequence text = widget.getText();
            Spannable buffer = text instanceof Spannable ? (Spannable) text : new Spannable.Factory().newSpannable(text);
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0)
            {
                if (action == MotionEvent.ACTION_UP)
                {
                    //只在按下后500毫秒内抬起时触发点击
                    if (System.currentTimeMillis() - lastClickTime < 500)
                    {
                        // Example: press at 1000 ms and release at 1400 ms clicks; release at 1600
                        // ms does not.
                        link[0].onClick(widget);
                    }
                }
                else if (action == MotionEvent.ACTION_DOWN)
                {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                // Any press or release over a link is consumed.
                return true;
            }
            else
            {
                // Touches off a link clear the selection and return false so the view handles them
                // itself.
                Selection.removeSelection(buffer);
            }
        }
        // Other actions, such as moves, are never consumed.
        return false;
    }
}
