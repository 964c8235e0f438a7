/*
 * Renders a StoreHouseItemEntity row: a Glide cover, a slash-joined title, price, unit text, unit
 * price, image count and a row of colored tip labels. Tapping a row opens the item's SourceUrl
 * through IntentNavigator.startBrowser. isForViewType defers to isForItem, which accepts every
 * item, and convert defers to bindItem. Tip TextViews are reused across binds: surplus children
 * are removed from the end, existing ones are restyled, and missing ones are created.
 */
package com.dortavel.module.userinfo.delegate;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.StoreHouseItemEntity;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.IntentNavigator;

import java.util.List;

public class StoreHouseItemDelegate implements ItemViewDelegate<StoreHouseItemEntity> {


    @Override
    public int getItemViewLayoutId() {
        return R.layout.listitem_dong_store_house_item;
    }

    @Override
    public boolean isForViewType(StoreHouseItemEntity item, int position) {
        return isForItem(item, position);
    }

    @Override
    public void convert(ViewHolder holder, StoreHouseItemEntity item, int position) {
        bindItem(holder, item, position);
    }

    public void bindItem(ViewHolder holder, final StoreHouseItemEntity item, int position) {

        ImageView imageView = (ImageView) holder.getView(R.id.imageView);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        LinearLayout llTips = (LinearLayout) holder.getView(R.id.llyt_tips);
        TextView priceTv = (TextView) holder.getView(R.id.tv_price);
        TextView unitTv = (TextView) holder.getView(R.id.tv_unit);
        TextView unitPriceTv = (TextView) holder.getView(R.id.tv_unitprice);
        TextView picCountTv = (TextView) holder.getView(R.id.tv_pic_count);

        Glide.with(holder.itemView.getContext())
                .load(item.ImageUrl)
                .placeholder(R.drawable.ic_default_house)
                .into(imageView);
        // Joins four fields with slashes, such as ProjectName "A", UnitType "3室", Orientation "南"
        // and area "90" giving "A/3室/南/90"; null fields appear as "null".
        tvTitle.setText(item.ProjectName + "/" + item.UnitType + "/" + item.Orientation + "/" + item.BuildingArea);
        unitPriceTv.setText(item.UnitPrice);
        picCountTv.setText(String.valueOf(item.ImageCount) + "张");
        priceTv.setText(String.valueOf(item.Price));
        unitTv.setText(item.PriceText);
        List<StoreHouseItemEntity.HouseSpecialBean> tipsList = item.HouseSpecial;
        // Tip views are reused across binds instead of being rebuilt, so only the difference in
        // count is added or removed.
        if (tipsList != null && !tipsList.isEmpty()) {
            //刷新tips item view
            int llCount = llTips.getChildCount();
            // With 5 existing children and 3 tips, differ is 2, so indexes 4 and then 3 are
            // removed and llCount becomes 3. Removing from the end keeps the remaining indexes
            // valid during the loop.
            if (llCount>tipsList.size()){
                int differ = llCount-tipsList.size();
                for (int i = 0,j=llCount-1;i<differ;i++,j--){
                    llTips.removeViewAt(j);
                }
                llCount -=differ;
            }
            // One params object, with a 4dp right margin, is shared by every newly added tip view.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin= DensityUtils.dpToPx(holder.itemView.getContext(),4.0F);
            params.setMargins(0,0,margin,0);
            int padding = DensityUtils.dpToPx(holder.itemView.getContext(),2.0F);
            for (int i = 0; i < tipsList.size(); i++) {
                StoreHouseItemEntity.HouseSpecialBean houseSpecialBean = tipsList.get(i);
                TextView tipsTV;
                // Reused children are restyled in place. New views are limited to one line and
                // ellipsized at the end, and these settings are made only once, at creation.
                if (i < llCount) {
                    tipsTV = (TextView) llTips.getChildAt(i);
                } else {
                    tipsTV = new TextView(holder.itemView.getContext());
                    tipsTV.setMaxLines(1);
                    tipsTV.setEllipsize(TextUtils.TruncateAt.END);
                    llTips.addView(tipsTV, params);
                }
                // The colors are strings parsed by Color.parseColor, for example "#FF6600"; a
                // string it cannot parse makes it throw IllegalArgumentException.
                tipsTV.setBackgroundColor(Color.parseColor(houseSpecialBean.BackColor));
                tipsTV.setTextColor(Color.parseColor(houseSpecialBean.WordColor));
                tipsTV.setText(houseSpecialBean.Special);
                tipsTV.setTextSize(10);
                // The padding is 2dp horizontally and half that vertically, using integer
                // division; 6px horizontal at density 3 gives 3px vertical.
                tipsTV.setPadding(padding,padding/2,padding,padding/2);
            }
        }else {
            // A null or empty tip list removes every child, so a recycled row shows no stale tips.
            llTips.removeAllViews();
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured as final when the row is bound, so the click opens the URL
                // of the item bound most recently.
                IntentNavigator.startBrowser(v.getContext(),item.SourceUrl);
            }
        });
    }

    /**
     * Always true, so this delegate claims every item regardless of position.
     */
    public boolean isForItem(StoreHouseItemEntity item, int position){
        return true;
    }
}
