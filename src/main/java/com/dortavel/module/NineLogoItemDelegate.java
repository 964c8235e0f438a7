/*
 * Claims home-page rows whose type equals the NINELOGO ordinal and supplies the view_homepage_nine
 * layout. bindNineLogo sets nothing, so the row shows the layout as inflated.
 */
package com.dortavel.module;

import com.dortavel.dongdong.R;
import com.dortavel.entity.HomePageData;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;

public class NineLogoItemDelegate implements ItemViewDelegate {
    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindNineLogo(holder, (HomePageData) item, position);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return isNineLogoType((HomePageData)item,position);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_homepage_nine;
    }

    /**
     * Casts without a check, so every item the adapter passes must be a HomePageData.
     */
    public boolean isNineLogoType(HomePageData item, int position)
    {
        return item.getType()== HomePageData.ItemType.NINELOGO.ordinal();
    }

    public void bindNineLogo(ViewHolder holder, HomePageData mData, int position)
    {

    }
}
