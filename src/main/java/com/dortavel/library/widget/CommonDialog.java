/*
 * Shows a confirm dialog with a message and sure and cancel actions, and reports the chosen action
 * to an OnDialogClickListener. Callers set the content and listener, then call show. Dialog runs
 * onCreate on the first show, and initView applies the stored settings to the inflated layout only
 * at that point, so values set later do not change a dialog that is already created.
 */
package com.dortavel.library.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.library.R;

/**
 * 通用的Dialog
 */
public class CommonDialog extends Dialog
{
    private OnDialogClickListener listener;
    private Context context;
    private String title;
    private boolean singleButton;
    private String sureText, cancelText;
    private String content;
    /**
     * Colour resource ids, where 0 means unset; only positive ids are applied.
     */
    private int sureColor, cancelColor;

    public CommonDialog(Context context)
    {
        // Uses a no-title style; the context is kept for the window service and resources used in
        // initView.
        super(context, R.style.file_notitle_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_file_view_common_dialog);
        initView();
    }

    private void initView()
    {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        TextView contentText = (TextView) findViewById(R.id.tv_content);
        // These locals shadow the fields of the same names, so the stored strings are read through
        // this below.
        TextView sureText = (TextView) findViewById(R.id.tv_sure);
        TextView cancelText = (TextView) findViewById(R.id.tv_cancel);
        ImageView titleLine = (ImageView) findViewById(R.id.iv_titleLine);
        ImageView line = (ImageView) findViewById(R.id.iv_line);
        LinearLayout rootView = (LinearLayout) findViewById(R.id.llyt_rootView);

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        //宽度为屏幕的80%
        rootView.setLayoutParams(new LinearLayout.LayoutParams((int) (display.getWidth() * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT));

        // Empty or null content keeps the layout's default text.
        if (!TextUtils.isEmpty(content))
        {
            contentText.setText(content);
        }

        // Single-button mode hides cancel and its divider line and gives the sure button a
        // different background.
        if (singleButton)
        {
            cancelText.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            sureText.setBackgroundResource(R.drawable.bg_file_dialog_all_selector);
        }

        // The title and its line are shown only when a title is set; otherwise both are removed
        // from the layout.
        if (!TextUtils.isEmpty(title))
        {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        } else
        {
            titleText.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(this.sureText))
        {
            sureText.setText(this.sureText);
        }

        if (!TextUtils.isEmpty(this.cancelText))
        {
            cancelText.setText(this.cancelText);
        }

        if (sureColor > 0)
        {
            sureText.setTextColor(context.getResources().getColor(sureColor));
        }

        if (cancelColor > 0)
        {
            cancelText.setTextColor(context.getResources().getColor(cancelColor));
        }

        sureText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clicks only call the listener; dismissing is left to the listener, as
                // SelectFileActivity does.
                listener.onSure();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onCancel();
            }
        });
    }

    public interface OnDialogClickListener
    {
        public void onSure();

        public void onCancel();
    }

    /**
     * Must be set before a button is clicked, since the click handlers call it directly.
     */
    public void setListener(OnDialogClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Returns this so the call can be chained after the constructor; it takes effect only if set
     * before the first show.
     */
    public CommonDialog setContent(String content)
    {
        this.content = content;
        return this;
    }
}
