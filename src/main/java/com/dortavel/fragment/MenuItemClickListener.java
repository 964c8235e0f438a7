/*
 * Acts on the choice made in a long-press menu of ContactFragment's broker list, reading the
 * pressed row from fragment.position.
 */
package com.dortavel.fragment;

import com.dortavel.widget.ActionMenuDialog;

/**
 * The menu of a long-pressed broker: 0 deletes it, 1 cancels.
 */
class MenuItemClickListener implements ActionMenuDialog.OnActionMenuListener {
    final ContactFragment fragment;

    MenuItemClickListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnMenuItemClick(int index) {
        // Deletion needs a loaded list and a position inside it. The dialog is dismissed for every
        // index, including cancel.
        if (index == 0 && fragment.brokers != null && fragment.position < fragment.brokers.size()) {
            fragment.deleteBroker(fragment.brokers.get(fragment.position).BrokerId);
        }
        fragment.menuDialog.dismiss();
    }
}
