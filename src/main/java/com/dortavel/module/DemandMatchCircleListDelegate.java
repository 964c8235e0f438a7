/*
 * Renders a DemandMatchData row of type CIRCLELIST as a horizontal strip. isForViewType selects
 * this delegate for the row, the shared list layout is inflated, and convert casts the row to
 * DemandMatchCircleList. Its List is then handed to a DemandMatchCircleListAdapter, and the
 * layout's divider is hidden for this row type.
 */
package com.dortavel.module;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortavel.entity.DemandMatchCircleList;
import com.dortavel.entity.DemandMatchData;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.nimim.R;

public class DemandMatchCircleListDelegate implements ItemViewDelegate {

    @Override

    public int getItemViewLayoutId() {
        return com.dortavel.dongdong.R.layout.view_demand_match_list;
    }

    @Override

    public boolean isForViewType(Object item, int position) {
        // Matches on the ordinal of ItemType.CIRCLELIST. The cast assumes every item in the host
        // list is a DemandMatchData.
        return isCircleListType((DemandMatchData)item, position);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindCircleList(holder, (DemandMatchData)item, position);
    }

    public boolean isCircleListType(DemandMatchData item, int position) {
        return  item.getType() == DemandMatchData.ItemType.CIRCLELIST.ordinal();
    }

    /**
     * The layout manager is set up once per holder; every bind gives the strip an adapter for
     * its data.
     */
    public void bindCircleList(ViewHolder holder, DemandMatchData item, int position) {
        // The divider is hidden on every bind rather than once, so this row never shows it,
        // whatever state the recycled holder had.
        holder.findView(R.id.view_line).setVisibility(View.GONE);

        // Relies on rows typed CIRCLELIST being DemandMatchCircleList instances; any other class
        // throws ClassCastException here.
        DemandMatchCircleList data = (DemandMatchCircleList)item;
        RecyclerView rclv_project_circle_list = (RecyclerView)holder.findView(com.dortavel.dongdong.R.id.rclv_list);
        // the horizontal layout is set up only once per holder
        if (rclv_project_circle_list.getLayoutManager() == null) {
            LinearLayoutManager linerLayoutManager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            rclv_project_circle_list.setLayoutManager(linerLayoutManager);
        }
        rclv_project_circle_list.setNestedScrollingEnabled(false);
        // A fresh adapter per bind means a recycled holder never keeps the previous row's list.
        DemandMatchCircleListAdapter circleListAdapter = new DemandMatchCircleListAdapter(data.List);
        rclv_project_circle_list.setAdapter(circleListAdapter);
    }





}
