/*
 * Remembers which collected topic was long-pressed and shows the menu whose row 0 removes it.
 */
package com.dortavel.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dortavel.entity.CollectionTopicEntity;

/**
 * 长按收藏的话题：记下它，弹出“删除收藏/取消”
 */
class CollectionTopicItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final CollectionDongCircleTopicFragment fragment;

    CollectionTopicItemLongClickListener(CollectionDongCircleTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof CollectionTopicEntity) {
            fragment.selectedTopicId = ((CollectionTopicEntity) item).TopicId;
            fragment.itemDialog.show();
        }
        // True is returned even for header and footer rows, so every long press is consumed and
        // never also fires the click listener.
        return true;
    }
}
