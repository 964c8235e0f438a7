/*
 * Builds the home-page list adapter by registering one delegate per row kind with
 * MultiItemAdapter, ending with DefaultItemViewDelegate. The source and business delegates are
 * also kept in fields so the public setters can pass flags and button info to them.
 */
package com.dortavel.module;

import android.content.Context;

import com.dortavel.entity.HomeBusinessBtnInfoEntity;
import com.dortavel.entity.HomePageData;
import com.dortavel.module.adapter.DefaultItemViewDelegate;
import com.dortavel.module.adapter.MultiItemAdapter;

import java.util.List;

public class HomePageAdapter extends MultiItemAdapter<HomePageData> {

    private final SourceItemDelegate sourceDelegate;
    private final HomeFunctionsDelegate businessDelegate;

    public HomePageAdapter(Context context, List<HomePageData> data) {
        super(context, data);
        sourceDelegate = new SourceItemDelegate();
        businessDelegate = new HomeFunctionsDelegate();
        addItemViewDelegate(businessDelegate);
        addItemViewDelegate(new HomePageTitleDelegate());
        addItemViewDelegate(new NewHouseItemDelegate());
        addItemViewDelegate(sourceDelegate);
        addItemViewDelegate(new NewServerItemDelegate());
        addItemViewDelegate(new HomeMoreDelegate());
        addItemViewDelegate(new AdItemDelegate());
        addItemViewDelegate(new ToolItemDelegate());
        addItemViewDelegate(new NineLogoItemDelegate());
        addItemViewDelegate(new DefaultItemViewDelegate());
    }

    /**
     * SourceItemDelegate reads the flag only when a source row is bound, so rows already on screen
     * keep their old state until they are rebound.
     */
    public void setSourceClickable(boolean clickable) {
        sourceDelegate.setClickable(clickable);
    }

    public void setDemandTimeVisible(boolean visible) {
        sourceDelegate.setDemandTimeVisible(visible);
    }
    public void setBusinessBtnInfo(HomeBusinessBtnInfoEntity info) {
        businessDelegate.setBusinessInfo(info);
    }

}
