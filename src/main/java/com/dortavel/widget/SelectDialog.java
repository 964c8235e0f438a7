/*
 * Extends ListDialog with one more listener type. The base class dismisses the dialog and notifies
 * its own listeners first, then this class calls onItemSelectListener with the tapped position.
 */
package com.dortavel.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

/**
 * List dialog of choices; the chosen position goes to the item select listener.
 */
public class SelectDialog extends ListDialog {
    /**
     * Kept apart from ListDialog's itemSelectListener, so both can be set at once.
     */
    private OnItemSelectListener onItemSelectListener;

    public SelectDialog(Context context, String[] items, int theme) {
        super(context, items, theme);
    }

    /**
     * This overloads the base setter by parameter type, so a ListDialog.ItemSelectListener still
     * goes to the base field.
     */
    public void setItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    @Override
    protected void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Base listeners run first, and this one runs last.
        super.onItemSelected(parent, view, position, id);
        if (onItemSelectListener != null) {
            onItemSelectListener.selectItem(position);
        }
    }

    public interface OnItemSelectListener {
        void selectItem(int position);
    }
}
