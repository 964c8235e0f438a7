package com.dortavel.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a broker row offers to delete it; the other rows keep the press to themselves.
 */
class ContactItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ContactFragment fragment;

    ContactItemLongClickListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        position = position - 1;
        int dongCount = fragment.dongs == null ? 0 : fragment.dongs.size();
        if (position > dongCount) {
            fragment.position = position - dongCount - 1;
            fragment.menuDialog.show();
        }
        return true;
    }
}
