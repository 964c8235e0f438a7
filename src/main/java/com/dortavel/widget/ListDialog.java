/*
 * Shows an array of strings as a white list in a dialog window pinned to the bottom edge. A tap on
 * a row first dismisses the dialog and then passes the tap to onItemSelected. That method calls
 * each of six optional listeners that has been set, in a fixed order. Subclasses such as
 * SelectDialog override onItemSelected to add their own listener after these.
 */
package com.dortavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Dialog listing text items at the bottom of the screen. A tap closes it and reports the item's
 * position to the listeners that are set.
 */
public class ListDialog extends Dialog {
    /**
     * Holds the adapter that is built from items in the constructor. Reassigning items later does
     * not change the rows shown.
     */
    protected final ListView listView;
    protected String[] items;

    private ItemSelectListener itemSelectListener;
    private DialogListener dialogListener;
    private IListDialogCallback callback;
    private OnDialogItemClickListener onDialogItemClickListener;
    private ListDialogListener listDialogListener;
    private AdapterView.OnItemClickListener onItemClickListener;

    public ListDialog(Context context, String[] items, int theme) {
        super(context, theme);
        this.items = items;
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        // A null array becomes an empty list, so the dialog still opens, with no rows.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                items == null ? new String[0] : items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is already dismissed when the listeners run.
                dismiss();
                onItemSelected(parent, view, position, id);
            }
        });
        setContentView(listView);
        setCanceledOnTouchOutside(true);
        // The window can be null, so the layout calls are skipped in that case.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The window spans the full screen width and is only as tall as the list, which makes
            // it a bottom sheet.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background leaves only the list's white showing.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Tells the listeners which item was tapped. */
    protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The listeners are independent, and any number of them may be set. Each one that is not
        // null is called once per tap, in the order written here.
        if (itemSelectListener != null) {
            itemSelectListener.selectItem(position);
        }
        if (dialogListener != null) {
            dialogListener.itemClick(view, position);
        }
        if (callback != null) {
            callback.onOptionSelected(this, position);
        }
        if (onDialogItemClickListener != null) {
            // listView is passed as the dialogView argument.
            onDialogItemClickListener.onItemClick(listView, parent, view, position, id);
        }
        if (listDialogListener != null) {
            listDialogListener.onClick(position);
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Both setters write the same field, so whichever is called last wins.
     */
    public void setItemSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public void setOnItemSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public void setListener(DialogListener listener) {
        dialogListener = listener;
    }

    public void setCallback(IListDialogCallback callback) {
        this.callback = callback;
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener listener) {
        onDialogItemClickListener = listener;
    }

    public void setListDialogListener(ListDialogListener listener) {
        listDialogListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface ItemSelectListener {
        void selectItem(int position);
    }

    public interface DialogListener {
        void itemClick(View view, int position);
    }

    public interface IListDialogCallback {
        void onOptionSelected(DialogInterface dialog, int which);
    }

    public interface OnDialogItemClickListener {
        void onItemClick(View dialogView, AdapterView<?> parent, View view, int position, long id);
    }

    public interface ListDialogListener {
        void onClick(int position);
    }
}
