/*
 * Builds a message dialog in code: an optional title, the message, and a row of two equal-width
 * buttons. Taps go through onLeftClick and onRightClick, which subclasses can extend, and each
 * calls whichever of the three listener kinds is set. Only the left button closes the dialog
 * itself, and only when a DialogListener is set or the dialog was made as a notice. The nested
 * builder creates a titled dialog with an empty message and DialogInterface listeners.
 */
package com.dortavel.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.dongdong.R;

/**
 * Dialog with a message and up to two buttons, left and right; a button whose text is empty is
 * hidden. The buttons only report the tap; the listener closes the dialog.
 */
public class ConfirmDialog extends Dialog {
    protected final TextView titleView;
    protected final TextView messageView;
    protected final TextView leftButton;
    protected final TextView rightButton;

    private ConfirmDialogListener confirmDialogListener;
    private DialogListener dialogListener;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Set only by the notice constructor; it lets the left button dismiss the dialog without a
     * DialogListener.
     */
    private boolean notice;

    public ConfirmDialog(Context context, int theme, String message, String leftText, String rightText) {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, 0);
        // Hidden until setTitle gets non-empty text.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        messageView = new TextView(context);
        messageView.setId(R.id.message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setText(message);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        leftButton = button(context, leftText);
        rightButton = button(context, rightText);
        // Zero width with weight 1 splits the row evenly; a GONE button takes no space, so the
        // other one fills the row.
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, dp(44), 1f));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, dp(44), 1f));
        root.addView(buttons);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick(v);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick(v);
            }
        });
        setContentView(root);
    }

    /** One-button notice; its button only closes the dialog and tells the dialog listener. */
    public ConfirmDialog(Context context, String message, int theme, boolean cancelable) {
        // The right text is empty, so the right button is hidden and only the OK button shows.
        this(context, theme, message, context.getString(android.R.string.ok), "");
        notice = true;
        setCancelable(cancelable);
    }

    private TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setText(text);
        // TextUtils.isEmpty treats null like an empty string, so a null text also hides the
        // button.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return button;
    }

    /**
     * Converts dp to pixels with the current display density and truncates the result: 16dp at
     * density 2.5 gives 40.
     */
    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * Order matters: the ConfirmDialogListener runs first, then the positive listener. If a
     * DialogListener is set, the dialog is then dismissed before confirmOnClick is called, so that
     * callback runs with the dialog already closed.
     */
    protected void onLeftClick(View v) {
        if (confirmDialogListener != null) {
            confirmDialogListener.ClickLeft();
        }
        if (positiveListener != null) {
            positiveListener.onClick(this, BUTTON_POSITIVE);
        }
        if (dialogListener != null) {
            dismiss();
            dialogListener.confirmOnClick();
        } else if (notice) {
            dismiss();
        }
    }

    /**
     * Reports the tap to the ConfirmDialogListener and the negative listener but never dismisses;
     * closing is left to them.
     */
    protected void onRightClick(View v) {
        if (confirmDialogListener != null) {
            confirmDialogListener.ClickRight();
        }
        if (negativeListener != null) {
            negativeListener.onClick(this, BUTTON_NEGATIVE);
        }
    }

    public void setListener(ConfirmDialogListener listener) {
        confirmDialogListener = listener;
    }

    /**
     * This method and setListener write the same field, so whichever is called last wins.
     */
    public void setDialogListener(ConfirmDialogListener listener) {
        confirmDialogListener = listener;
    }

    public void setDialogListener(DialogListener listener) {
        dialogListener = listener;
    }

    /**
     * Package-private and used by the builders in this package; the positive listener belongs to
     * the left button and the negative one to the right.
     */
    void setButtonListeners(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        positiveListener = positive;
        negativeListener = negative;
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /** Shows the activity's window fully again once the dialog is gone. */
    public void restoreWindow(Activity activity) {
        // Sets the window alpha back to fully opaque and keeps the other window attributes as they
        // are.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }

    public void setGravity(int gravity) {
        // Affects only the message text, not the title or the buttons.
        messageView.setGravity(gravity);
    }

    /** Left and right, or, for onClick, 0 for left and 1 for right. */
    public interface ConfirmDialogListener {
        /**
         * The defaults route both buttons to onClick, so an implementation can override just
         * onClick or the two button methods instead.
         */
        default void ClickLeft() {
            onClick(0);
        }

        default void ClickRight() {
            onClick(1);
        }

        default void onClick(int which) {
        }
    }

    public interface DialogListener {
        void confirmOnClick();
    }

    /** Builds a dialog with a title and a positive (left) and a negative (right) button. */
    public static class ConfirmDialogBuilder {
        private final Context context;
        private String title;
        private String positiveText = "";
        private String negativeText = "";
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public ConfirmDialog create() {
            // The message is empty; the positive text goes on the left button and the negative
            // text on the right, and an empty text hides that button.
            ConfirmDialog dialog = new ConfirmDialog(context, R.style.notitle_dialog, "", positiveText, negativeText);
            dialog.setTitle(title);
            dialog.setButtonListeners(positiveListener, negativeListener);
            return dialog;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the title view inside the content layout and does not call super, so the
        // window's own title is left unchanged.
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }
}
