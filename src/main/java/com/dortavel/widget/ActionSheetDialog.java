package com.dortavel.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

/**
 * Sheet of options at the bottom of the screen. The chosen position goes to the item select
 * listener and the callback, the chosen item to the select listener. Without items of its own it
 * asks whether a demand goes out with the user's phone number: 0 with it, 1 without.
 */
public class ActionSheetDialog extends ListDialog {
    private IActionSheetDialogCallback actionSheetCallback;
    private OnSelectListener onSelectListener;

    public ActionSheetDialog(Context context, int theme) {
        this(context, new String[]{"发送我的手机号", "不发送手机号"}, theme);
    }

    public ActionSheetDialog(Context context, String[] items, int theme) {
        super(context, items, theme);
    }

    public void setCallback(IActionSheetDialogCallback callback) {
        actionSheetCallback = callback;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    @Override
    protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        if (actionSheetCallback != null) {
            actionSheetCallback.onOptionsSelected(position);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelect(new ActionSheetItem(items[position]), position);
        }
    }

    public interface IActionSheetDialogCallback {
        void onOptionsSelected(int choice);
    }

    public interface OnSelectListener {
        void onSelect(ActionSheetItem item, int position);
    }
}
