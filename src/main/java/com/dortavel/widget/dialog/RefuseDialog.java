/*
 * A dialog with a text box, a close button and a confirm button. The layout is inflated in the
 * constructor so callers can attach listeners and read the text before the dialog is shown.
 * onCreate sets that view as content and sizes its root to 78% of the screen width measured at
 * construction. The listeners from setConfirmListener and setCloseListener only run on click;
 * neither closes the dialog itself, so the caller must dismiss it.
 */
package com.dortavel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.dongdong.R;

public class RefuseDialog extends Dialog {

    private Context context;

    private View contentView;

    private LinearLayout rootLayout;

    private ImageView closeButton;

    private EditText contentEdit;

    private TextView confirmButton;

    private int screenWidth;

    public RefuseDialog(Context context, int themeResId) {

        super(context, themeResId);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        // The view is inflated with no parent, so onCreate later sets the root's layout params
        // explicitly.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.view_group_refuse_dialog, null);

        rootLayout = (LinearLayout) contentView.findViewById(R.id.llyt_vgrd_root);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_vgrd_close);
        contentEdit = (EditText) contentView.findViewById(R.id.edt_vgrd_content);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_vgrd_confirm);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The screen width is read once here and not updated later.
        screenWidth = dm.widthPixels;

        // An Enter key event returns true, which consumes the action and keeps a newline out of
        // the text. Other actions, and actions with no key event, return false and get default
        // handling.
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                /*判断是否是“换行”键*/
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // FrameLayout params match the dialog's content container. For example, screenWidth 1080
        // gives 842px (1080 × 0.78 = 842.4, truncated).
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (screenWidth * 0.78), FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each call replaces the earlier click handler; a null listener leaves a handler that does
     * nothing. Returns this for chaining.
     */
    public RefuseDialog setConfirmListener(final View.OnClickListener listener) {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }
            });
        }
        return this;
    }

    public RefuseDialog setCloseListener(final View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Returns the current text, or an empty string only when the edit field was not found in the
     * layout.
     */
    public String getContent() {
        if (contentEdit != null) {
            return contentEdit.getText().toString();
        }
        return "";
    }
}
