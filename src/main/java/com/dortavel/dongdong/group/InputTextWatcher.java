/*
 * Rewrites the character counter of the verification message after every edit, as the current
 * length over a fixed 30.
 */
package com.dortavel.dongdong.group;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many characters of the verification message are used, e.g. "12/30".
 */
class InputTextWatcher implements TextWatcher {
    static final int MAX_LENGTH = 30;
    final GroupVaildateActivity activity;

    InputTextWatcher(GroupVaildateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length counts leading and trailing spaces, which the send step later trims off.
        activity.countView.setText(s.length() + "/" + MAX_LENGTH);
    }
}
