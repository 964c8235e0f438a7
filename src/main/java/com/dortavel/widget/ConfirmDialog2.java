/*
 * Extends the confirm dialog with a DialogCallbackListener that receives the view of the tapped
 * button. Each click runs the base handling first, so the base listeners and any dismiss happen
 * before the callback. Its Builder mirrors the base builder but creates this subclass.
 */
package com.dortavel.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dortavel.dongdong.R;

/**
 * Confirm dialog whose listeners also get the tapped button view.
 */
public class ConfirmDialog2 extends ConfirmDialog {
    private DialogCallbackListener dialogCallbackListener;

    public ConfirmDialog2(Context context, int theme, String message, String leftText, String rightText) {
        super(context, theme, message, leftText, rightText);
    }

    /**
     * Takes this class's own ConfirmDialogListener type, so it overloads the base setListener
     * rather than overriding it; both store into the same base field.
     */
    public void setListener(ConfirmDialogListener listener) {
        super.setListener(listener);
    }

    public void setDialogCallbackListener(DialogCallbackListener listener) {
        dialogCallbackListener = listener;
    }

    @Override
    protected void onLeftClick(View v) {
        // The base handling runs first, so with a DialogListener set the dialog is already
        // dismissed when LeftButtonCallBack gets the view.
        super.onLeftClick(v);
        if (dialogCallbackListener != null) {
            dialogCallbackListener.LeftButtonCallBack(v);
        }
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        if (dialogCallbackListener != null) {
            dialogCallbackListener.RightButtonCallBack(v);
        }
    }

    /**
     * Adds nothing to the base interface; it lets callers name the listener through this class.
     */
    public interface ConfirmDialogListener extends ConfirmDialog.ConfirmDialogListener {
    }

    public interface DialogCallbackListener {
        void LeftButtonCallBack(View view);

        void RightButtonCallBack(View view);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String positiveText = "";
        private String negativeText = "";
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public ConfirmDialog2 create() {
            // setButtonListeners is package-private in the base class and reachable here because
            // both classes share a package.
            ConfirmDialog2 dialog = new ConfirmDialog2(context, R.style.notitle_dialog, "", positiveText, negativeText);
            dialog.setTitle(title);
            dialog.setButtonListeners(positiveListener, negativeListener);
            return dialog;
        }
    }
}
