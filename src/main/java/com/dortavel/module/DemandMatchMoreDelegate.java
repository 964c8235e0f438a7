/*
 * Renders the "more" row of a demand-match section and routes its tap. The row shows the item's
 * text, and the click handler branches on moreType. A demand-match row sends logged-out users to
 * login and sends others to a rental or combined second-hand and rental filter screen, prefilled
 * with the row's area, price and unit filters. A new-house row opens a fixed browser page.
 */
package com.dortavel.module;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandMatchData;
import com.dortavel.entity.DemandMatchMore;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;

public class DemandMatchMoreDelegate implements ItemViewDelegate {


    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_demand_match_more;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return isMoreItem((DemandMatchData) item, position);
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        bindMore(holder, (DemandMatchData) o, position);
    }

    public boolean isMoreItem(DemandMatchData data, int position) {
        // Matching relies on the ordinal of the MORE constant equalling the stored type code.
        return data.getType() == DemandMatchData.ItemType.MORE.ordinal();
    }

    public void bindMore(ViewHolder holder, DemandMatchData item, int position) {
        // The row is captured as final at bind time so the listener below reads it. Rebinding the
        // view installs a new listener for the new row.
        final DemandMatchMore more = (DemandMatchMore) item;
        ((TextView) holder.getView(R.id.tv_more)).setText(more.text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any moreType other than these two cases leaves the tap without effect.
                switch (more.moreType) {
                    case DEMANDMATCH:
                        // An empty login name counts as logged out, so the filter screens open
                        // only when a session exists.
                        if (TextUtils.isEmpty(UserSessionUtil.getDaoSession(v.getContext()).getLoginName())) {
                            IntentNavigator.startLogin(v.getContext());
                        } else {
                            // A type of 0 selects the rental-only filter. Any other value opens
                            // the combined second-hand and rental filter with the same arguments.
                            if (more.type == 0) {
                                IntentNavigator.startRentingFilter(v.getContext(), "", more.bigAreaName, more.smallAreaName, more.bigAreaId, more.smallAreadId, more.price, more.priceFrom, more.priceTo, more.unitTypeStr);
                            } else {
                                IntentNavigator.startSecondHandAndRentingFilter(v.getContext(), "", more.bigAreaName, more.smallAreaName, more.bigAreaId, more.smallAreadId, more.price, more.priceFrom, more.priceTo, more.unitTypeStr);
                            }
                        }
                        break;
                    case NEWHOUSE:
                        IntentNavigator.startBolUrlBrowser(v.getContext());
                        break;
                }

            }
        });
    }


}
