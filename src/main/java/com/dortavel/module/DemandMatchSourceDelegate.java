/*
 * Binds a DemandMatchData row of type SOURCE to a listing card. The card shows a Glide-loaded
 * image, a title, a slash-joined summary line and price texts, plus a row of coloured tag labels
 * built from HouseSpecial. Tag TextViews already in the holder's container are reused, trimmed or
 * added to match the tag count. Tapping the card opens SourceUrl in the app's browser, and the
 * divider is hidden on the row flagged as last.
 */
package com.dortavel.module;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandMatchData;
import com.dortavel.entity.DemandMatchSource;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.IntentNavigator;

import java.util.List;

public class DemandMatchSourceDelegate implements ItemViewDelegate {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.listitem_demandhousematch;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return isSourceType((DemandMatchData)item, position);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        bindSource(holder, (DemandMatchData)item, position);
    }

    public boolean isSourceType(DemandMatchData item, int position) {
        return  item.getType() == DemandMatchData.ItemType.SOURCE.ordinal();
    }

    public void bindSource(ViewHolder holder, DemandMatchData item, int position) {
        // Final so the click listener below can capture this row's source.
        final DemandMatchSource source = (DemandMatchSource)item;

        ImageView iv_item_default = (ImageView)holder.findView(R.id.imageView);
        TextView tv_title = (TextView)holder.findView(R.id.tv_title);
        TextView tv_demandinfo = (TextView)holder.findView(R.id.tv_demandinfo);
        LinearLayout linearLayout = (LinearLayout)holder.findView(R.id.llyt_tips);
        TextView tv_price = (TextView)holder.findView(R.id.tv_price);
        TextView tv_unit = (TextView)holder.findView(R.id.tv_unit);
        TextView tv_unitprice = (TextView)holder.findView(R.id.tv_unitprice);
        TextView tv_pic_count = (TextView)holder.findView(R.id.tv_pic_count);
        View view_divider = holder.findView(R.id.view_divider);


        // The house placeholder shows until the image loads, and also when ImageUrl gives nothing.
        Glide.with(holder.itemView.getContext())
                .load(source.ImageUrl)
                .placeholder(R.drawable.ic_default_house)
                .into(iv_item_default);

        tv_title.setText(source.Title);
        // Summary joins project name, unit type, orientation and building area with slashes in
        // that fixed order.
        tv_demandinfo.setText(source.ProjectName + "/" + source.UnitType + "/" + source.Orientation + "/" + source.BuildingArea);

        tv_unitprice.setText(source.UnitPrice);

        // The image count is shown with a fixed suffix character appended.
        tv_pic_count.setText(String.valueOf(source.ImageCount) + "张");

        tv_price.setText(String.valueOf(source.Price));

        tv_unit.setText(source.PriceText);

        List<DemandMatchSource.HouseSpecialBean> specials = source.HouseSpecial;


        if(specials != null && !specials.isEmpty()) {
            int childCount = linearLayout.getChildCount();

            // Removes surplus tag views from the end. For example, with 5 children and 3 tags,
            // indices 4 and 3 go, leaving childCount at 3 for the reuse loop.
            while(childCount > specials.size()) {
                    linearLayout.removeViewAt(--childCount);
            } // 判断是否需要移除子控件

            // One LayoutParams with a 4dp right margin is shared by every tag view added during
            // this bind.
            LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0,0, DensityUtils.dpToPx(holder.itemView.getContext(), 4.0F),0);
            // 2dp converted to pixels: tags get 2dp side padding and half of it, 1dp, at top and
            // bottom.
            int rtPadding = DensityUtils.dpToPx(holder.itemView.getContext(), 2.0F);
            for(int i = 0; i < specials.size(); ++i) {
                    DemandMatchSource.HouseSpecialBean special = specials.get(i);

                    TextView tv;
                    // Children below childCount are reused; beyond that, new single-line,
                    // end-ellipsized TextViews are appended. For example, 1 existing child and 3
                    // tags reuses index 0 and adds two.
                    if(i < childCount) {
                        tv = (TextView)linearLayout.getChildAt(i);
                    } else {
                        tv = new TextView(holder.itemView.getContext());
                        tv.setMaxLines(1);
                        tv.setEllipsize(TextUtils.TruncateAt.END);
                        linearLayout.addView(tv, lp);
                    } // 重用view

                    // Color.parseColor throws IllegalArgumentException if BackColor or WordColor
                    // is not a colour string it accepts, which aborts this bind.
                    tv.setBackgroundColor(Color.parseColor((special.BackColor)));
                    tv.setTextColor(Color.parseColor((special.WordColor)));
                    tv.setText(special.Special);
                    tv.setTextSize(10);
                tv.setPadding(rtPadding, rtPadding/2, rtPadding, rtPadding/2);
            }

        }
        else {
            // A null or empty tag list clears every tag view, so none carries over from a
            // previously bound row.
            linearLayout.removeAllViews();
        }

        // Set in both states because holders are recycled between last and non-last rows.
        view_divider.setVisibility(source.isLast ? View.GONE : View.VISIBLE);

        // A new listener is set on each bind, replacing the one from whichever row the holder
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.startBrowser(v.getContext(), source.SourceUrl);
            }
        });
    }
}
