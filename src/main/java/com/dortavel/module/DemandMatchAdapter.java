/*
 * Builds the multi-type list adapter for demand-match results by registering one item delegate for
 * each row kind: title, source, more, ad and four list kinds. The base adapter uses each
 * delegate's isForViewType to decide which one binds a given row.
 */
package com.dortavel.module;

import android.content.Context;

import com.dortavel.entity.DemandMatchData;
import com.dortavel.module.adapter.MultiItemAdapter;

import java.util.List;

public class DemandMatchAdapter extends MultiItemAdapter<DemandMatchData> {
    public DemandMatchAdapter(Context context, List<DemandMatchData> datas) {
        super(context, datas);
        addItemViewDelegate(new DemandMatchTitleDelegate());
        addItemViewDelegate(new DemandMatchSourceDelegate());
        addItemViewDelegate(new DemandMatchMoreDelegate());
        addItemViewDelegate(new DemandMatchAdDelegate());
        addItemViewDelegate(new DemandMatchNewHouseListDelegate());
        addItemViewDelegate(new DemandMatchExpertListDelegate());
        addItemViewDelegate(new DemandMatchGroupListDelegate());
        addItemViewDelegate(new DemandMatchCircleListDelegate());
    }
}
