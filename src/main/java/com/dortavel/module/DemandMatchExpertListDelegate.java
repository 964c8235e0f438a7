/*
 * Renders a DemandMatchData row of type EXPERTLIST as a horizontal strip. It inflates the same
 * list layout as the other strip delegates, casts the row to DemandMatchExpertList in convert, and
 * feeds its List to a DemandMatchExpertListAdapter. Unlike the circle and new-house strips, it
 * leaves the layout's divider as it is.
 */
package com.dortavel.module;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandMatchData;
import com.dortavel.entity.DemandMatchExpertList;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;

public class DemandMatchExpertListDelegate  implements ItemViewDelegate {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_demand_match_list;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Selection compares getType with the ordinal of ItemType.EXPERTLIST. It casts without
        // checking, so non-DemandMatchData items fail here.
        return isExpertListType((DemandMatchData)item, position);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindExpertList(holder, (DemandMatchData)item, position);
    }

    public boolean isExpertListType(DemandMatchData item, int position) {
        return  item.getType() == DemandMatchData.ItemType.EXPERTLIST.ordinal();
    }

    /**
     * The layout manager is set up once per holder; every bind gives the strip an adapter for
     * its data.
     */
    public void bindExpertList(ViewHolder holder, DemandMatchData item, int position) {
        // Rows reporting EXPERTLIST must be DemandMatchExpertList objects, or this cast throws
        // ClassCastException.
        DemandMatchExpertList  data = (DemandMatchExpertList)item;

        RecyclerView expertRecyclerView = (RecyclerView)holder.findView(R.id.rclv_list);
        // the horizontal layout is set up only once per holder
        if (expertRecyclerView.getLayoutManager() == null) {
            LinearLayoutManager linerLayoutManager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            expertRecyclerView.setLayoutManager(linerLayoutManager);
        }
        // Turning nested scrolling off keeps the inner horizontal strip out of the outer list's
        // nested scrolling; it is reapplied on every bind.
        expertRecyclerView.setNestedScrollingEnabled(false);
        DemandMatchExpertListAdapter expertListAdapter = new DemandMatchExpertListAdapter(data.List);
        expertRecyclerView.setAdapter(expertListAdapter);
    }
}
