/*
 * Handles the long-press menu of collected topics: row 0 removes the topic whose id
 * CollectionTopicItemLongClickListener stored in selectedTopicId just before it showed this menu.
 */
package com.dortavel.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按菜单：第 0 项删除收藏（请求 1003），其他项只关闭菜单
 */
class CollectionTopicDialogItemListener implements AdapterView.OnItemClickListener {
    final CollectionDongCircleTopicFragment fragment;

    CollectionTopicDialogItemListener(CollectionDongCircleTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any other row does nothing in this listener.
        if (position == 0) {
            fragment.removeTopic(fragment.selectedTopicId);
        }
    }
}
