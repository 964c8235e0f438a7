/*
 * A MultiItemAdapter for StoreHouseItemEntity rows that registers StoreHouseItemDelegate, which
 * accepts and renders every item.
 */
package com.dortavel.module.userinfo;

import com.dortavel.entity.StoreHouseItemEntity;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.userinfo.delegate.StoreHouseItemDelegate;

public class StoreHouseListAdapter extends MultiItemAdapter<StoreHouseItemEntity> {

    public StoreHouseListAdapter() {
        addItemViewDelegate(new StoreHouseItemDelegate());
    }
}
