/*
 * A centred loading dialog with a progress bar and a message. Its content is set in the
 * constructor, and it dismisses itself as soon as its window loses focus.
 */
package com.dortavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortavel.dongdong.R;

/**
 * 加载提示框
 */
public class LoadingDialog extends Dialog {

	ProgressBar progressBar;

	public LoadingDialog(Context context, String msg) {
		// Applies the Loading style by default.
		this(context, R.style.Loading, msg);
	}

	public LoadingDialog(Context context, int theme, String msg) {
		super(context, theme);
		this.setContentView(R.layout.loading_dialog);
		this.getWindow().getAttributes().gravity=Gravity.CENTER;
		TextView tvMsg = (TextView) this.findViewById(R.id.tv_text);
		progressBar = (ProgressBar) this.findViewById(R.id.pb_loading);
		// The message is set only if the layout provides the text view.
		if (tvMsg != null) {
			tvMsg.setText(msg);
		}
	}

	/**
	 * 当窗口焦点改变时调用
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Losing focus, for example to a window placed over it, closes the dialog instead of
		// leaving it behind.
		if (!hasFocus) {
			dismiss();
		}
	}

	public void setIndeterminateRes(int resId) {
		// Swaps the spinner's indeterminate drawable for the given drawable resource.
		progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(resId));
	}

}
