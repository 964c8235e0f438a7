/*
 * Removes every "&" from the description field as the user types, then rewrites the field with the
 * trimmed, filtered text and puts the cursor at its end.
 */
package com.dortavel.dongdong;

import android.text.Editable;
import android.text.TextWatcher;

class RemarkDescWatcher implements TextWatcher {
	final RemarkActivity activity;

	RemarkDescWatcher(RemarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String content = activity.et_description.getText().toString().trim();
		if (content.contains("&")) {
			// setText fires this callback again, but the new text holds no "&", so that second
			// pass changes nothing and the recursion stops.
			content = content.replaceAll("&", "");
			activity.et_description.setText(content); // 把"&"过滤掉

			activity.et_description.setSelection(content.length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
