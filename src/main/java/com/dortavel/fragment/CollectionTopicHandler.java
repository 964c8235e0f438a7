/*
 * Applies a finished topic request to the list views once CollectionTopicRequestListener has
 * swapped in the new topics list.
 */
package com.dortavel.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 收到列表后更新界面：1 列表已更新（满一页才可加载更多，空列表显示空页面）
 */
class CollectionTopicHandler extends Handler {
    final CollectionDongCircleTopicFragment fragment;

    CollectionTopicHandler(CollectionDongCircleTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || !fragment.isAdded()) {
            return;
        }
        fragment.adapter.setData(fragment.topics);
        fragment.listView.stopLoadMore();
        fragment.listView.stopRefresh();
        // arg1 is the size of the page just received, so a full page of 15 keeps load-more on,
        // while 7 rows, or 0 after a failure, turn it off.
        fragment.listView.setPullLoadEnable(msg.arg1 >= 15);
        fragment.emptyLayout.setVisibility(fragment.topics.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
