package com.dortavel.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Ends the list's refresh or load-more once the houses are parsed (4) or failed (5).
 */
class HouseHandler extends Handler {
    final MyDemandHouseFragment fragment;

    HouseHandler(final MyDemandHouseFragment myDemandHouseFragment) {
        fragment = myDemandHouseFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
            case 5:
                fragment.listView.stopRefresh();
                fragment.listView.stopLoadMore();
                break;
        }
    }
}
