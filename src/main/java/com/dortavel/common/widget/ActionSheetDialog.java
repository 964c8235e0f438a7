/*
 * Bottom option sheet built on ListDialog. The base class handles the tap first, then
 * onItemSelected passes the chosen position to each of five optional listener fields in a fixed
 * order. Each setter only stores its listener and replaces any earlier one of the same kind, so
 * listeners of several kinds can be set at once and all of them hear the same tap.
 */
package com.dortavel.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dortavel.widget.ActionSheetItem;
import com.dortavel.widget.ListDialog;

/**
 * Sheet of text options at the bottom of the screen; a tap closes it and reports the option's
 * position (and text) to the listeners that are set. Without items of its own it asks whether a
 * demand goes out with the user's phone number: 0 with it, 1 without.
 */
public class ActionSheetDialog extends ListDialog {
    private OnItemSelectListener onItemSelectListener;
    private OnItemClickListener onItemClickListener;
    private DialogItemOnClickListener dialogItemOnClickListener;
    private IActionSheetDialogCallback actionSheetCallback;
    private OnSelectListener onSelectListener;

    public ActionSheetDialog(Context context, int theme) {
        this(context, new String[]{"发送我的手机号", "不发送手机号"}, theme);
    }

    public ActionSheetDialog(Context context, String[] items, int theme) {
        super(context, items, theme);
    }

    /**
     * Both this name and setOnItemSelectListener(ItemSelectListener) hand the listener to
     * ListDialog, which hears the tap before the listeners held in this class.
     */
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

    /**
     * This overload is chosen by the listener's type and fills a different field than the
     * OnItemClickListener version, so both can be active together.
     */
    public void setOnItemClickListener(DialogItemOnClickListener listener) {
        dialogItemOnClickListener = listener;
    }

    public void setCallback(IActionSheetDialogCallback callback) {
        actionSheetCallback = callback;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    @Override
    protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The base class runs first; the listeners below then hear the tap in field order, each
        // only if it was set.
        super.onItemSelected(parent, view, position, id);
        if (onItemSelectListener != null) {
            // position indexes the items array given to the constructor, so items[position] is the
            // tapped text.
            onItemSelectListener.selectItem(position, items[position]);
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position);
        }
        if (dialogItemOnClickListener != null) {
            dialogItemOnClickListener.itemClick(position);
        }
        if (actionSheetCallback != null) {
            actionSheetCallback.onOptionsSelected(position);
        }
        if (onSelectListener != null) {
            // A new ActionSheetItem is built from the tapped text on each call.
            onSelectListener.onSelect(new ActionSheetItem(items[position]), position);
        }
    }

    /**
     * Subtype of ListDialog's listener so callers can name it through this class; it adds no
     * methods.
     */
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

    public interface IActionSheetDialogCallback {
        void onOptionsSelected(int choice);
    }

    public interface OnSelectListener {
        void onSelect(ActionSheetItem item, int position);
    }
}
