/*
 * Binds the home page "more" row. It shows the row's text, and tapping it opens one of three
 * destinations chosen from the row's type: demand match, new house or preferred houses. Demand
 * match requires a login token and sends the user to login first when none is stored. Any other
 * type value leaves the tap with no effect.
 */
package com.dortavel.module;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.HomeDataMore;
import com.dortavel.entity.HomePageData;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;

public class HomeMoreDelegate implements ItemViewDelegate {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_homepage_more;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return isMoreType((HomePageData)item, position);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindMore(holder, (HomePageData)item, position);
    }

    public boolean isMoreType(HomePageData item, int position) {
        return  item.getType() == HomePageData.ItemType.MORE.ordinal();
    }

    public void bindMore(ViewHolder holder, HomePageData item, int position) {
        // Final so the click listener can read this row's type when tapped.
        final HomeDataMore  data = (HomeDataMore)item;

        TextView tv_more = (TextView)holder.findView(R.id.tv_more);

        tv_more.setText(data.text);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case maps to one destination; a type outside the three listed falls through
                // and nothing happens.
                switch (data.type) {
                    case DEMANDMATCH:
                        // 需求匹配
                        String coupon= UserSessionUtil.getDaoSession(v.getContext()).getLoginToken();
                        if(TextUtils.isEmpty(coupon)){
                            IntentNavigator.startLogin(v.getContext());
                        }else{
                            IntentNavigator.startDemandMatchHouse(v.getContext());
                        }
                        break;
                    case NEWHOUSE:
                        // 新房
                        IntentNavigator.startBolUrlBrowser(v.getContext());
                        break;
                    case SECONDHANDHOUSE:
                        // 二手房
                        IntentNavigator.startPreferredHouse(v.getContext());
                        break;
                }
            }
        });
    }
}
