/*
 * Builds a white popup menu of text rows that drops down under an anchor. setBuilder clears the
 * rows and adds them again from a Builder's flags. The row for R.id.llyt_reversed_order appears
 * only when count is positive. Each row dismisses the popup and then passes its own view id to the
 * builder's listener. setBuilder must be called before show, or the popup has no rows.
 */
package com.dortavel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortavel.dongdong.R;

/**
 * "More" menu of the article, question and comment pages: collect, font size, report and, when
 * there are floors, reversed order. A tap closes the menu and reports the row's id
 * (R.id.llyt_collect, llyt_font, llyt_report, llyt_reversed_order).
 */
public class MorePopupWindow extends PopupWindow {
    /**
     * Vertical container holding the rows, and the popup's whole content.
     */
    private final LinearLayout content;

    public MorePopupWindow(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, outside-touchable and given a background drawable, the popup closes on a
        // touch outside it and takes the back key.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * removeAllViews first makes repeated calls replace the rows instead of adding to them. With
     * count 0 there are three rows, and with count 5 there are four.
     */
    public void setBuilder(Builder builder) {
        content.removeAllViews();
        // praised only chooses which of the two labels the collect row shows. The id is the same
        // either way.
        addRow(R.id.llyt_collect, builder.praised ? "已收藏" : "收藏", builder.listener);
        addRow(R.id.llyt_font, "字号", builder.listener);
        addRow(R.id.llyt_report, "举报", builder.listener);
        if (builder.count > 0) {
            addRow(R.id.llyt_reversed_order, "倒序查看", builder.listener);
        }
    }

    /**
     * The row's view id is set to the given id, and the click passes that same id on. Padding is
     * 12 dp vertically and 24 dp horizontally.
     */
    private void addRow(final int id, String text, final PopupClickListener listener) {
        TextView row = new TextView(content.getContext());
        row.setId(id);
        row.setText(text);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * content.getResources().getDisplayMetrics().density);
        row.setPadding(pad * 2, pad, pad * 2, pad);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes even when no listener is set.
                dismiss();
                if (listener != null) {
                    listener.onPopupClick(id);
                }
            }
        });
        content.addView(row);
    }

    /**
     * Places the popup below the anchor's bottom-left corner.
     */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public interface PopupClickListener {
        void onPopupClick(int id);
    }

    /**
     * Defaults are false, 0 and no listener. With no listener, a tap only closes the popup.
     */
    public static class Builder {
        boolean praised;
        int count;
        PopupClickListener listener;

        public Builder setPraised(boolean praised) {
            this.praised = praised;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setClickListener(PopupClickListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
