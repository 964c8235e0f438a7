package com.dortavel.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dortavel.widget.ListDialog;

/**
 * Sheet of text options at the bottom of the screen; a tap closes it and reports the option's
 * position (and text) to the listeners that are set.
 */
public class ActionSheetDialog extends ListDialog {
    private OnItemSelectListener onItemSelectListener;
    private OnItemClickListener onItemClickListener;
    private DialogItemOnClickListener dialogItemOnClickListener;

    public ActionSheetDialog(Context context, String[] items, int theme) {
        super(context, items, theme);
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        super.setItemSelectListener(listener);
    }

    public void setOnItemSelectListener(ItemSelectListener listener) {
        super.setItemSelectListener(listener);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemClickListener(DialogItemOnClickListener listener) {
        dialogItemOnClickListener = listener;
    }

    @Override
    protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        if (onItemSelectListener != null) {
            onItemSelectListener.selectItem(position, items[position]);
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position);
        }
        if (dialogItemOnClickListener != null) {
            dialogItemOnClickListener.itemClick(position);
        }
    }

    public interface ItemSelectListener extends ListDialog.ItemSelectListener {
    }

    public interface OnItemSelectListener {
        void selectItem(int position, String item);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface DialogItemOnClickListener {
        void itemClick(int position);
    }
}
