/*
 * Pops up a small delete label over an anchor view; a tap on it dismisses the popup and calls the
 * host's refresh(999). The host must also be a Context, because the constructor casts it to one.
 */
package com.dortavel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortavel.base.Refreshable;

/**
 * "删除" bubble shown above a long-pressed label; a tap asks the host to remove the label
 * (refresh(999)).
 */
public class DeletePopup extends PopupWindow {

    public DeletePopup(final Refreshable host) {
        super((Context) host);
        Context context = (Context) host;
        TextView delete = new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        delete.setPadding(pad, pad / 2, pad, pad / 2);
        delete.setGravity(Gravity.CENTER);
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(0xCC000000);
        delete.setText("删除");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                host.refresh(999);
            }
        });
        setContentView(delete);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Focusable and outside-touchable with a background set, so a touch outside closes the
        // popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows the bubble just above the view. */
    public void show(View anchor) {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup below the anchor, so the offset lifts it by the anchor's
        // height plus its own. With a 40px anchor and a 30px bubble the offset is -70, and the
        // bubble's bottom meets the anchor's top.
        showAsDropDown(anchor, 0, -anchor.getHeight() - getContentView().getMeasuredHeight());
    }
}
