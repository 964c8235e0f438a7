/*
 * Binds the home page's function-entry row: five fixed navigation entries plus an optional
 * business entry. One shared click listener dispatches by view id to an IntentNavigator call. The
 * business entry takes its icon, title, visibility and link from businessInfo, which the caller
 * sets with setBusinessInfo. That value is read both when the row binds and when it is tapped.
 */
package com.dortavel.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.HomeBusinessBtnInfoEntity;
import com.dortavel.entity.HomePageData;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.IntentNavigator;

public class HomeFunctionsDelegate implements ItemViewDelegate {

    private HomeBusinessBtnInfoEntity businessInfo;

    /**
     * One listener serves all six entries and branches on the clicked view's id; ids not listed
     * are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llyt_newhouse:
                    // 新房
                    IntentNavigator.startBolUrlBrowser(v.getContext());
                    break;
                case R.id.llyt_secondhand:
                    // 二手房
                    IntentNavigator.startRentingByKey(v.getContext(), "");
                    break;
                case R.id.llyt_office_business:
                    // 写字楼或商铺
                    IntentNavigator.startOfficeAndCommercialHouseList(v.getContext());
                    break;
                case R.id.llyt_renthouse:
                    // 租房
                    IntentNavigator.startSecondHandAndRentingByKey(v.getContext(), "");
                    break;
                case R.id.llyt_findhouse:
                    // 找小区
                    IntentNavigator.startFindCommunityByKey(v.getContext(), "");
                    break;
                case R.id.llyt_business:
                    // Without businessInfo the business entry does nothing when tapped. The link
                    // is read at tap time, so a newer value set later is used.
                    if(businessInfo != null) {
                        IntentNavigator.startBrowser(v.getContext(), businessInfo.link);
                    }
                    break;
            }
        }
    };

    @Override
    public int getItemViewLayoutId() {
         return R.layout.view_homepage_functions;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return isHeadFunctionType((HomePageData)item, position);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindHeadFunctions(holder, (HomePageData)item, position);
    }

    /**
     * Only stores the value and triggers no redraw. Visibility, icon and title change the next
     * time this row binds, while tap handling picks it up at once.
     */
    public void setBusinessInfo(HomeBusinessBtnInfoEntity businessInfo) {
        this.businessInfo = businessInfo;
    }

    public boolean isHeadFunctionType(HomePageData item, int position) {
        return  item.getType() == HomePageData.ItemType.HEADFUNCTION.ordinal();
    }

    public void bindHeadFunctions(ViewHolder holder, HomePageData item, int position) {
        View llyt_newhouse = holder.findView(R.id.llyt_newhouse);
        View llyt_secondhand = holder.findView(R.id.llyt_secondhand);
        View llyt_office_business = holder.findView(R.id.llyt_office_business);
        View llyt_renthouse = holder.findView(R.id.llyt_renthouse);
        View llyt_findhouse = holder.findView(R.id.llyt_findhouse);
        View llyt_business = holder.findView(R.id.llyt_business);
        ImageView ic_business = (ImageView)holder.findView(R.id.ic_business);
        TextView tv_business = (TextView)holder.findView(R.id.tv_business);

        // Listeners are reassigned on every bind, which is harmless because the same shared
        // instance is set each time.
        llyt_newhouse.setOnClickListener(clickListener);
        llyt_secondhand.setOnClickListener(clickListener);
        llyt_office_business.setOnClickListener(clickListener);
        llyt_renthouse.setOnClickListener(clickListener);
        llyt_findhouse.setOnClickListener(clickListener);
        llyt_business.setOnClickListener(clickListener);

        // The business entry shows only when businessInfo exists and isShow is true; otherwise it
        // is removed from layout with GONE.
        if (businessInfo != null && businessInfo.isShow) {
            llyt_business.setVisibility(View.VISIBLE);

            Glide.with(ic_business.getContext())
                .load(businessInfo.icon)
                .into(ic_business);

            tv_business.setText(businessInfo.title);
        } else {
            llyt_business.setVisibility(View.GONE);
        }

    }

}
