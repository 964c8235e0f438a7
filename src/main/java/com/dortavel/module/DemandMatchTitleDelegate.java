/*
 * Binds a DemandMatchData row of type TITLE to a section header. It sets the title text, shows the
 * description only when one exists and loads the icon into an ImageView through Glide. Selection
 * and binding follow the same cast-by-type pattern as the other demand-match delegates.
 */
package com.dortavel.module;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandMatchData;
import com.dortavel.entity.DemandMatchTitle;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;

public class DemandMatchTitleDelegate implements ItemViewDelegate {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_demand_match_title;
    }

    @Override

    public boolean isForViewType(Object item, int position) {
        return  isTitleType((DemandMatchData)item, position);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindTitle(holder, (DemandMatchData)item, position);
    }

    public boolean isTitleType(DemandMatchData item, int position) {
        return  item.getType() == DemandMatchData.ItemType.TITLE.ordinal();
    }

    public void bindTitle(ViewHolder holder, DemandMatchData item, int position) {
        final DemandMatchTitle data = (DemandMatchTitle)item;

        TextView tv_title = (TextView)holder.findView(R.id.tv_title);
        TextView tv_desc = (TextView)holder.findView(R.id.tv_desc);
        ImageView view = (ImageView)holder.findView(R.id.view);
        tv_title.setText(data.title);
        // TextUtils.isEmpty treats null and "" alike. Visibility is set in both branches because a
        // recycled holder may carry the other state.
        if(TextUtils.isEmpty(data.desc))
            tv_desc.setVisibility(View.GONE);
        else {
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(data.desc);
        }

        // The icon is passed as an Integer, so Glide loads it as a drawable resource id rather
        // than a URL or path.
        Glide.with(holder.itemView.getContext())
                .load(Integer.valueOf(data.icon))
                .into(view);

    }
}
