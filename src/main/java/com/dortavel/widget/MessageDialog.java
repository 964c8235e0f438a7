/*
 * Builds a white, vertical notice dialog in code: an icon, a title, a message, an up button and a
 * bottom button, from top to bottom. The text views come from the text helper, which hides any
 * view whose text is null or empty. Button taps only forward to the ButtonListener. They do not
 * dismiss the dialog.
 */
package com.dortavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Notice dialog: an icon, a title, a message and two stacked buttons (up and bottom); a button or
 * title whose text is empty is hidden.
 */
public class MessageDialog extends Dialog {
    /**
     * The icon stays GONE until setIcon is called.
     */
    private final ImageView iconView;
    private final TextView messageView;
    /**
     * When no listener is set, a tap on either button does nothing.
     */
    private ButtonListener buttonListener;

    public MessageDialog(Context context, int theme, String title, String message, String upText, String bottomText) {
        super(context, theme);
        // 16 dp converted to pixels, used as padding on all sides, for example 32 px at density 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        root.addView(iconView);
        // The title view is not kept in a field, so the title cannot be changed after
        // construction.
        root.addView(text(context, title, 17));
        messageView = text(context, message, 14);
        root.addView(messageView);
        // The up button is added before the bottom one, so it sits above it.
        TextView up = text(context, upText, 16);
        TextView bottom = text(context, bottomText, 16);
        root.addView(up);
        root.addView(bottom);
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.ClickUpBtn();
                }
            }
        });
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.ClickBottomBtn();
                }
            }
        });
        setContentView(root);
    }

    /**
     * Creates a centred text view with its text size in sp. The vertical padding is sp / 2 raw
     * pixels, not sp, so 16 gives 8 px above and 8 px below. The view starts GONE when the text is
     * null or empty.
     */
    private static TextView text(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(0, sp / 2, 0, sp / 2);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
    }

    /**
     * Visibility is recomputed here, so setting an empty message hides the view and a later
     * non-empty one shows it again.
     */
    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setButtonListener(ButtonListener listener) {
        buttonListener = listener;
    }

    public interface ButtonListener {
        void ClickUpBtn();

        void ClickBottomBtn();
    }
}
