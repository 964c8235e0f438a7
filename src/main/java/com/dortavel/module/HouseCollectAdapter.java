/*
 * Shows saved houses in a RecyclerView: setItems stores the list and redraws, onCreateViewHolder
 * inflates a row whose ButterKnife-bound ViewHolder holds its views, and onBindViewHolder fills it
 * through bindItem. Each row shows an image, title, summary line, prices, image count and a row of
 * colored tip labels. A tap opens the item's SourceUrl in a browser, and a long press passes the
 * item to the listener set through setOnItemLongClickListener.
 */
package com.dortavel.module;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.HouseCollectEntity;
import com.dortavel.utils.IntentNavigator;

import java.util.List;

public class HouseCollectAdapter extends RecyclerView.Adapter {
    private List<HouseCollectEntity> items;
    private OnItemLongClickListener itemLongClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void setItems(List<HouseCollectEntity> items) {
        this.items = items;
        // Any change to the list needs this full redraw, since the adapter keeps no record of
        // which rows changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setItems.
        return items == null ? 0 : items.size();
    }

    public HouseCollectAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_housecollect, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void bindItem(final HouseCollectAdapter.ViewHolder holder, int position) {
        // The item is final so the click listeners below see this row's item; a rebind replaces
        // both listeners with ones that capture the new item.
        final HouseCollectEntity item = this.items.get(position);
        Glide.with(holder.itemView.getContext())
                .load(item.ImageUrl)
                .placeholder(R.drawable.bg_default_img)
                .into(holder.imageView);
        holder.tvTitle.setText(item.Title);
        // The fields are joined with slashes, giving for example "P/3室/南/90"; a null field shows
        // as "null".
        holder.tvDemandinfo.setText(item.ProjectName + "/" + item.Huxing + "/" + item.Orientation + "/" + item.BuildingArea);
        holder.tvUnitprice.setText(item.UnitPrice);
        holder.tvPrice.setText(item.Price);
        holder.tvUnit.setText(item.PriceText);
        holder.tvPicCount.setText(String.valueOf(item.ImageCount) + "张");

        // Tip
        List<HouseCollectEntity.HouseSpecialBean> tipArray = item.HouseSpecial;
        if (tipArray == null || tipArray.isEmpty()){
            holder.llytTips.removeAllViews();
        } else {
            // Drop surplus tip views from the end so the remaining ones can be reused
            int tvCount = holder.llytTips.getChildCount();
            while (tvCount > tipArray.size()) {
                tvCount--;
                holder.llytTips.removeViewAt(tvCount);
            }
            // One params object is shared by every new tip view: wrap-content size with a 4dp
            // right margin as the gap between tips.
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                                                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                            ViewGroup.LayoutParams.WRAP_CONTENT);
            final int margin = DensityUtils.dip2px(holder.itemView.getContext(), 4f);
            params.setMargins(0, 0, margin, 0);
            // Padding is 2dp left and right and half that, rounded down by integer division, at
            // top and bottom; at 3x density v is 6 and the vertical padding is 3.
            int v = DensityUtils.dip2px(holder.itemView.getContext(), 2f);
            for (int i = 0; i < tipArray.size(); i ++) {
                HouseCollectEntity.HouseSpecialBean tip = tipArray.get(i);
                TextView tvTip;
                // Indexes below tvCount reuse existing children; the rest are created and added,
                // so the label count ends equal to tipArray.size().
                if (i < tvCount) {
                    tvTip = (TextView) holder.llytTips.getChildAt(i);
                } else {
                    tvTip = new TextView(holder.itemView.getContext());
                    holder.llytTips.addView(tvTip, params);
                }
                // Color.parseColor throws IllegalArgumentException if BackColor or WordColor is
                // not a color string it understands, and that exception ends the bind.
                tvTip.setBackgroundColor(Color.parseColor(tip.BackColor));
                tvTip.setTextColor(Color.parseColor(tip.WordColor));
                tvTip.setText(tip.Special);
                tvTip.setTextSize(10f);
                tvTip.setPadding(v, v / 2, v, v / 2);

            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.startBrowser(holder.itemView.getContext(), item.SourceUrl);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(itemLongClickListener != null)
                    itemLongClickListener.onItemLongClick(item);
                // Returning true consumes the long press, so a tap click is not also delivered,
                // even when no listener is set.
                return true;
            }
        });
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l){
        this.itemLongClickListener = l;
    }

    public interface OnItemLongClickListener{
        void onItemLongClick(HouseCollectEntity item);
    }

    /**
     * An inner class, so each holder is tied to its adapter instance; ButterKnife fills the
     * annotated fields in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_demandinfo)
        TextView tvDemandinfo;
        @BindView(R.id.llyt_tips)
        LinearLayout llytTips;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_unitprice)
        TextView tvUnitprice;
        @BindView(R.id.tv_pic_count)
        TextView tvPicCount;
        @BindView(R.id.tv_unit)
        TextView tvUnit;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
