/*
 * Shows each HomePageSource with SourceItemDelegate, the only delegate registered here.
 */
package com.dortavel.module.house;

import android.content.Context;

import com.dortavel.entity.HomePageSource;
import com.dortavel.module.SourceItemDelegate;
import com.dortavel.module.adapter.MultiItemAdapter;

import java.util.List;

/**
 * 收藏小区的新上房源：与首页房源条目相同的样式，点击打开房源详情
 */
public class CollectHouseAdapter extends MultiItemAdapter<HomePageSource> {

    public CollectHouseAdapter(Context context, List<HomePageSource> datas) {
        super(context, datas);
        addItemViewDelegate(new SourceItemDelegate());
    }
}
