package com.dortavel.fragment;

import android.os.Handler;
import android.os.Message;

import com.dortavel.service.AppContext;

/**
 * 1: a page of collected houses arrived (load-more stays on only after a full page of 10);
 * 2: the loading failed; 3: the collected count changed.
 */
class CollectionHouseHandler extends Handler {
    final CollectionHouseFragment fragment;

    CollectionHouseHandler(final CollectionHouseFragment collectionHouseFragment) {
        fragment = collectionHouseFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                fragment.listView.setPullLoadEnable(fragment.houses.size() >= (fragment.pageIndex + 1) * 10);
                fragment.listView.stopLoading();
                break;
            case 2:
                fragment.listView.stopLoading();
                break;
            case 3:
                fragment.countView.setText("我收藏了" + AppContext.favoriteHouseCount + "个房源");
                break;
        }
    }
}
