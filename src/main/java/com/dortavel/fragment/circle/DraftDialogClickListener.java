package com.dortavel.fragment.circle;

import android.view.View;

import com.dortavel.dongdong.R;

/**
 * Hands the dialog's two buttons to its listener; with no listener the dialog just closes.
 */
class DraftDialogClickListener implements View.OnClickListener {
    private final DraftDialog dialog;

    DraftDialogClickListener(DraftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener == null) {
            dialog.dismiss();
            return;
        }
        if (v.getId() == R.id.tv_positive) {
            dialog.listener.onClickPositiveButton(dialog.getDialog(), v);
        } else if (v.getId() == R.id.tv_negative) {
            dialog.listener.onClickNegativeButton(dialog.getDialog(), v);
        }
    }
}
