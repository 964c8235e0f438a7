/*
 * Renders the section title rows of a multi-type home page list. isForViewType tells whether an
 * item is a title, getItemViewLayoutId gives the row layout, and convert fills the row through
 * bindTitle. bindTitle shows the title text beside either the item's icon resource or a plain
 * anchor view.
 */
package com.dortavel.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.HomePageData;
import com.dortavel.entity.HomePageTitle;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;

public class HomePageTitleDelegate implements ItemViewDelegate {
    @Override
    public boolean isForViewType(Object item, int position) {
        return isTitleType((HomePageData)item, position);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindTitle(holder, (HomePageData)item, position);
    }

    public boolean isTitleType(HomePageData item, int position) {
        // An item counts as a title when its type number equals the ordinal of ItemType.TITLE.
        return item.getType() == HomePageData.ItemType.TITLE.ordinal();
    }

    public void bindTitle(ViewHolder holder, HomePageData data, int position){
        // The cast assumes every title-typed item is a HomePageTitle; any other HomePageData with
        // that type fails here with a ClassCastException.
        HomePageTitle title = (HomePageTitle)data;
        TextView titleText = (TextView) holder.getView(R.id.tv_title);
        ImageView icon = (ImageView) holder.getView(R.id.iv_icon);
        View anchor = holder.getView(R.id.view);

        titleText.setText(title.title);

        // An icon value of 0 means no icon, and the anchor view takes its place. Otherwise the
        // value is boxed to an Integer so that Glide loads it as a drawable resource id.
        if (title.icon == 0) {
            anchor.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
        } else {
            anchor.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
              .load(Integer.valueOf(title.icon)).into(icon);
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_homepage_title;
    }
}
