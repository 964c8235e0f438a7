/*
 * Renders a DemandMatchData row of type GROUPLIST as a horizontal strip in the shared list layout.
 * convert casts the row to DemandMatchGroupList and gives its List to a new
 * DemandMatchGroupListAdapter on every bind. The divider in the layout is not touched.
 */
package com.dortavel.module;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandMatchData;
import com.dortavel.entity.DemandMatchGroupList;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;

public class DemandMatchGroupListDelegate implements ItemViewDelegate {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_demand_match_list;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Chooses this delegate when the row's type equals the ordinal of ItemType.GROUPLIST.
        // Items are cast to DemandMatchData first.
        return isGroupListType((DemandMatchData)item, position);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindGroupList(holder, (DemandMatchData)item, position);
    }

    public boolean isGroupListType(DemandMatchData item, int position) {
        return  item.getType() == DemandMatchData.ItemType.GROUPLIST.ordinal();
    }

    /**
     * The layout manager is set up once per holder; every bind gives the strip an adapter for
     * its data.
     */
    public void bindGroupList(ViewHolder holder, DemandMatchData item, int position) {
        // A GROUPLIST row that is not a DemandMatchGroupList instance throws ClassCastException at
        // this cast.
        DemandMatchGroupList data = (DemandMatchGroupList)item;
        RecyclerView groupListRecyclerView = (RecyclerView)holder.findView(R.id.rclv_list);
        // the horizontal layout is set up only once per holder
        if (groupListRecyclerView.getLayoutManager() == null) {
            LinearLayoutManager linerLayoutManager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            groupListRecyclerView.setLayoutManager(linerLayoutManager);
        }
        groupListRecyclerView.setNestedScrollingEnabled(false);
        // Replacing the adapter on each bind makes a recycled holder show only the current row's
        // groups.
        DemandMatchGroupListAdapter groupListAdapter = new DemandMatchGroupListAdapter(data.List);
        groupListRecyclerView.setAdapter(groupListAdapter);
    }
}
