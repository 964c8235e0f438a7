package com.dortavel.module;

import com.dortavel.entity.IAmExpertEntity;
import com.dortavel.module.recycler.MultiItemAdapter;

/**
 * A single delegate is registered, and it accepts every item.
 */
public class IAmExpertAdapter extends MultiItemAdapter<IAmExpertEntity.ListBean> {

    public IAmExpertAdapter() {
        addItemViewDelegate(new IAmExpertItemDelegate());
    }
}
