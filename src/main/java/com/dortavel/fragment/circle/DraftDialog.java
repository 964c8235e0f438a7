/*
 * A dialog with a title, message and two text buttons. Its texts and listener come from chained
 * setters that must be called before it is shown, because onViewCreated copies the stored values
 * into the views once. Both buttons share one click listener that holds this dialog. onStart
 * stretches the window to full width.
 */
package com.dortavel.fragment.circle;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortavel.dongdong.R;

public class DraftDialog extends DialogFragment {
    private String title;
    private String notice;
    private String positiveText;
    private String negativeText;
    DraftDialogListener listener;

    /**
     * One instance handles both buttons. It gets a reference to this dialog, through which it can
     * reach listener.
     */
    private View.OnClickListener clickListener = new DraftDialogClickListener(this);

    public DraftDialog setListener(DraftDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public DraftDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public DraftDialog setContent(String notice) {
        this.notice = notice;
        return this;
    }

    public DraftDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public DraftDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar must be removed before the content view is inflated. After that the window
        // feature can no longer be requested.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_draft_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvPositive = (TextView) view.findViewById(R.id.tv_positive);
        TextView tvNegative = (TextView) view.findViewById(R.id.tv_negative);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvNotice = (TextView) view.findViewById(R.id.tv_notice);

        tvNegative.setOnClickListener(clickListener);
        tvPositive.setOnClickListener(clickListener);

        // A null value leaves its TextView empty.
        tvTitle.setText(title);
        tvNotice.setText(notice);
        tvPositive.setText(positiveText);
        tvNegative.setText(negativeText);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window is sized in onStart, when it exists. Width fills the screen and height
        // wraps the content.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Button callbacks that receive the dialog and the clicked view.
     */
    public interface DraftDialogListener {
        void onClickPositiveButton(Dialog dialog, View v);

        void onClickNegativeButton(Dialog dialog, View v);
    }
}
