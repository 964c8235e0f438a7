/*
 * Binds TOOL home-page rows, each a HomeTool, to a horizontal RecyclerView. On every bind the list
 * gets a HomePageToolsAdapter built from the item's ToolButtonList. The delegate also holds a
 * fixed table of tool labels and icons.
 */
package com.dortavel.module;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.HomePageData;
import com.dortavel.entity.HomeTool;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;

/**
 * desc   :常用工具
 */

public class ToolItemDelegate implements ItemViewDelegate {
    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindTools(holder, (HomePageData) item, position);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return isToolType((HomePageData)item,position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_homepage_tool;
    }

    public boolean isToolType(HomePageData item, int position)
    {
        return item.getType()== HomePageData.ItemType.TOOL.ordinal();
    }

    //绑定常用工具
    private String[] toolLables = new String[]{"查房价", "查学位", "查总价", "过户", "算贷款","安居房","查档","扫一扫"};
    /**
     * toolLables and toolIcons are parallel arrays of eight entries each, so index i pairs a label
     * with its icon. A new tool must be added to both at the same index.
     */
    private int[] toolIcons = new int[]{R.drawable.ic_homepage_tool_chajia, R.drawable.ic_homepage_tool_xuewei,
            R.drawable.ic_homepage_tool_zongjia, R.drawable.ic_homepage_tool_guohu,
            R.drawable.ic_homepage_tool_daikuan,R.drawable.ic_homepage_tool_anju,
            R.drawable.ic_homepage_tool_chadang,R.drawable.ic_homepage_tool_qrcode};

    /**
     * The layout manager is set up once per holder; every bind gives the list an adapter for the
     * item's current ToolButtonList.
     */
    public void bindTools(ViewHolder holder, HomePageData mData, int position)
    {
        HomeTool toolData = (HomeTool) mData;
        RecyclerView rclvTool = holder.getView(R.id.rclv_tools);
        if (rclvTool.getLayoutManager() == null)
            rclvTool.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // A fresh adapter on each bind means a recycled row never shows the previous item's tools.
        HomePageToolsAdapter adapter = new HomePageToolsAdapter(toolData.ToolButtonList);
        rclvTool.setAdapter(adapter);
    }
}
