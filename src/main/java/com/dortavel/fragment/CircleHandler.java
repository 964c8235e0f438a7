/*
 * Updates the collected-circle page when messages arrive. One message ends loading and sets
 * load-more from the row count; the other writes the count from arg1 into collectionNumView.
 */
package com.dortavel.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * 收藏咚圈页：LOADING_SUCCESS 停止加载（满页才可加载更多），SET_COLLECTION_NUM 显示收藏数（arg1）
 */
class CircleHandler extends Handler {
    final CollectionDongCircleFragment fragment;

    CircleHandler(CollectionDongCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages can arrive after the fragment is detached; they are dropped then so no view is
        // touched.
        if (!fragment.isAdded()) {
            return;
        }
        switch (msg.what) {
            case CollectionDongCircleFragment.LOADING_SUCCESS:
                fragment.listView.stopLoading();
                // Load-more stays on while circles fills every page so far: at pageIndex 1, 40
                // rows keep it on and 35 turn it off.
                fragment.listView.setPullLoadEnable(fragment.circles.size() >= (fragment.pageIndex + 1) * 20);
                break;
            case CollectionDongCircleFragment.SET_COLLECTION_NUM:
                fragment.collectionNumView.setText(String.valueOf(msg.arg1));
                break;
        }
    }
}
