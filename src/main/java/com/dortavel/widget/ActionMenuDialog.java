/*
 * Turns a tap on a ListDialog item into calls on up to four optional listeners, always in the same
 * order: item click, item select, menu item, then left or right button. Each listener lives in a
 * single field, so setting a new one replaces the old.
 */
package com.dortavel.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

/**
 * Menu of actions shown as a list dialog. For a two-item menu the dialog callback hears the first
 * item as the left button and the second as the right one.
 */
public class ActionMenuDialog extends ListDialog {
    private OnItemClickListener onItemClickListener;
    private OnItemSelectListener onItemSelectListener;
    private DialogCallbackListener dialogCallbackListener;
    private OnActionMenuListener onActionMenuListener;

    public ActionMenuDialog(Context context, String[] items, int theme) {
        super(context, items, theme);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    public void setDialogCallbackListener(DialogCallbackListener listener) {
        dialogCallbackListener = listener;
    }

    /**
     * setOnMenuItemListener and setMenuClickListener share one field, so whichever is called last
     * is the one notified.
     */
    public void setOnMenuItemListener(OnActionMenuListener listener) {
        onActionMenuListener = listener;
    }

    public void setMenuClickListener(OnActionMenuListener listener) {
        onActionMenuListener = listener;
    }

    @Override
    protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The parent's handling runs before any listener here.
        super.onItemSelected(parent, view, position, id);
        if (onItemClickListener != null) {
            onItemClickListener.onClick(view, position);
        }
        if (onItemSelectListener != null) {
            onItemSelectListener.selectItem(position);
        }
        if (onActionMenuListener != null) {
            onActionMenuListener.OnMenuItemClick(position);
        }
        // Only positions 0 and 1 reach this listener. A tap on a third or later item calls neither
        // button method; position 2, for example, is ignored.
        if (dialogCallbackListener != null) {
            if (position == 0) {
                dialogCallbackListener.LeftButtonCallBack(view);
            } else if (position == 1) {
                dialogCallbackListener.RightButtonCallBack(view);
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public interface OnItemSelectListener {
        void selectItem(int position);
    }

    public interface DialogCallbackListener {
        void LeftButtonCallBack(View view);

        void RightButtonCallBack(View view);
    }

    /**
     * index is the tapped item's position, the same value the other listeners receive.
     */
    public interface OnActionMenuListener {
        void OnMenuItemClick(int index);
    }
}
