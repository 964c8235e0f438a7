/*
 * Renders a DemandMatchData row of type NEWHOUSELIST as a horizontal strip in the shared list
 * layout. convert hides the divider, casts the row to DemandMatchNewHouseList and passes its
 * BolList field, not a List field, to a new DemandMatchNewHouseListAdapter. The layout manager is
 * created only the first time a holder is bound.
 */
package com.dortavel.module;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortavel.entity.DemandMatchData;
import com.dortavel.entity.DemandMatchNewHouseList;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.nimim.R;

public class DemandMatchNewHouseListDelegate  implements ItemViewDelegate {

    @Override
    public int getItemViewLayoutId() {
        return com.dortavel.dongdong.R.layout.view_demand_match_list;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Match is by ItemType.NEWHOUSELIST ordinal; the unchecked cast requires DemandMatchData
        // items.
        return isNewHouseListType((DemandMatchData)item, position);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindNewHouseList(holder, (DemandMatchData)item, position);
    }

    public boolean isNewHouseListType(DemandMatchData item, int position) {
        return  item.getType() == DemandMatchData.ItemType.NEWHOUSELIST.ordinal();
    }

    /**
     * The layout manager is set up once per holder; every bind hides the divider and gives the
     * strip an adapter for its data.
     */
    public void bindNewHouseList(ViewHolder holder, DemandMatchData item, int position) {
        holder.findView(R.id.view_line).setVisibility(View.GONE);

        // Rows typed NEWHOUSELIST must be DemandMatchNewHouseList objects; otherwise this cast
        // throws.
        DemandMatchNewHouseList  data = (DemandMatchNewHouseList)item;
        RecyclerView newHouseListRecyclerView = (RecyclerView)holder.findView(com.dortavel.dongdong.R.id.rclv_list);
        // the horizontal layout is set up only once per holder
        if (newHouseListRecyclerView.getLayoutManager() == null) {
            LinearLayoutManager linerLayoutManager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            newHouseListRecyclerView.setLayoutManager(linerLayoutManager);
        }
        // Nested scrolling is disabled on every bind, so the horizontal strip leaves vertical
        // nested scrolling to the outer list.
        newHouseListRecyclerView.setNestedScrollingEnabled(false);
        DemandMatchNewHouseListAdapter newHouseListAdapter = new DemandMatchNewHouseListAdapter(data.BolList);
        // The strip's data comes from BolList; each bind gets a fresh adapter, so recycled holders
        // never show old data.
        newHouseListRecyclerView.setAdapter(newHouseListAdapter);
    }
}
