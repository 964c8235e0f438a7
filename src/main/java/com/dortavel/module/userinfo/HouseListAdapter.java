/*
 * Binds ProjectSourceItem records to RecyclerView rows, filling a title, image count, styled total
 * price, unit price, a slash-joined description, feature tags and a Glide-loaded cover. The
 * adapter owns its list: setItems replaces the contents and refreshes everything, while
 * appendItems adds to the end and reports only the inserted range. One shared click listener reads
 * the bound item back from the row's tag and hands it to the OnHouseClickListener, so bindHolder
 * must set that tag each time. onCreateViewHolder and onBindViewHolder only delegate to
 * createHolder and bindHolder.
 */
package com.dortavel.module.userinfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.house.ProjectSourceItem;
import com.dortavel.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HouseListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Incoming lists are copied into this list by addAll, so later changes to a caller's list do
     * not reach the adapter.
     */
    private List<ProjectSourceItem> items = new ArrayList<>();
    private OnHouseClickListener clickListener;
    /**
     * One listener instance serves every row; the item comes from the tag set in bindHolder, and a
     * click does nothing while no OnHouseClickListener is set.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                ProjectSourceItem item = (ProjectSourceItem) v.getTag();
                clickListener.onItemClick(v, item);
            }
        }
    };

    public HouseListAdapter(Context context) {
        this.context = context;
    }

    public HouseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params;
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_userinfo_house, parent, false);
        view.setOnClickListener(itemClickListener);
        return new HouseViewHolder(view);
    }

    public void bindHolder(HouseViewHolder holder, int position) {
        ProjectSourceItem item = items.get(position);
        // Holders are recycled, so the tag must be reset on every bind or a click would report the
        // previously bound item.
        holder.itemView.setTag(item);
        holder.titleView.setText(item.ProjectName);
        // Formats ImageCount with the default locale, followed by a fixed suffix; 12 yields "12"
        // plus that suffix.
        holder.imgCountView.setText(String.format(Locale.getDefault(), "%d张", item.ImageCount));
        SpannableString priceSpannable = buildPriceSpan(context, item.Price);
        holder.totalPriceView.setText(priceSpannable);
        holder.unitPriceView.setText(item.UnitPrice);
        // %s prints "null" for any null field, so a missing orientation gives something like
        // "3室/null/90".
        holder.descView.setText(String.format(Locale.getDefault(), "%s/%s/%s", item.UnitType, item.Orientation, item.BuildingArea));

        LayoutInflater inflater = LayoutInflater.from(context);
        if (StringUtils.isEmpty(item.HouseSpecial)) { // 处理特色标识
            holder.tagsLayout.setVisibility(View.GONE);
        } else { // 有特色标识需要显示
            holder.tagsLayout.setVisibility(View.VISIBLE);
            // A recycled holder may still show the previous item's tags, so the old tag views are
            // cleared before new ones are added.
            holder.tagsLayout.removeAllViews();
            // The pipe is escaped because split takes a regex. For "A||B|", split gives ["A", "",
            // "B"], since trailing empties are dropped, and the empty middle entry is skipped
            // below.
            String[] tags = item.HouseSpecial.split("\\|");
            for (String tag : tags) {
                if (!tag.isEmpty()) {
                    TextView tagView = (TextView) inflater.inflate(R.layout.view_house_item_tag, holder.tagsLayout, false);
                    tagView.setText(tag);
                    holder.tagsLayout.addView(tagView);
                }
            }
        }

        // The default drawable shows while the image loads and stays if loading fails.
        Glide.with(context).load(item.ImageUrl).placeholder(R.drawable.ic_house_list_default).error(R.drawable.ic_house_list_default).into(holder.coverView);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HouseViewHolder) holder, position);
    }

    /**
     * A null or empty list simply clears the adapter; either way the whole list is redrawn.
     */
    public void setItems(List<ProjectSourceItem> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Only the new range is announced. With 10 existing items and 5 appended, this calls
     * notifyItemRangeInserted(10, 5). A null or empty list changes nothing and sends no
     * notification.
     */
    public void appendItems(List<ProjectSourceItem> items) {
        if (items != null && items.size() > 0) {
            int itemCount = this.items.size();
            this.items.addAll(items);
            notifyItemRangeInserted(itemCount, items.size());
        }
    }

    public void setOnHouseClickListener(OnHouseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Colors and bolds the whole price. Text before the first occurrence of the suffix literal is
     * sized 20dp, and text from the suffix onward is sized 13dp. For a price of length 8 with the
     * suffix at index 5, the range [0,5) gets 20dp and [5,8) gets 13dp; without the suffix, the
     * whole string gets 20dp.
     */
    private SpannableString buildPriceSpan(Context context, String price) {
        Resources res = context.getResources();
        SpannableString priceSpan = new SpannableString(price);
        String suffix = "这是小字的判断";
        // When the suffix is absent, the split point falls at the end of the string, so the
        // large-size span covers everything.
        int ndx = TextUtils.indexOf(price, suffix) != -1 ? TextUtils.indexOf(price, suffix) : price.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(res.getColor(com.dortavel.nimim.R.color.color_1));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        priceSpan.setSpan(colorSpan, 0, price.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        priceSpan.setSpan(boldSpan, 0, price.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 20.0F)), 0, ndx, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The small-size span is added only when a suffix was found; otherwise its range would be
        // empty.
        if(ndx!=price.length()) priceSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 13.0F)), ndx, price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return priceSpan;
    }

    public interface OnHouseClickListener {
        void onItemClick(View view, ProjectSourceItem item);
    }

    /**
     * Caches the row's views once per holder; the tag layout's spacing (5dp horizontal, 9dp
     * vertical) is converted to pixels and set here, at creation, rather than on each bind.
     */
    class HouseViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView titleView;
        private TextView totalPriceView, unitPriceView;
        private FlowLayout tagsLayout;
        private TextView descView;
        private TextView imgCountView;

        public HouseViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            imgCountView = (TextView) itemView.findViewById(R.id.tv_img_count);
            totalPriceView = (TextView) itemView.findViewById(R.id.tv_total_price);
            unitPriceView = (TextView) itemView.findViewById(R.id.tv_unit_price);
            tagsLayout = (FlowLayout) itemView.findViewById(R.id.flow_tags);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            tagsLayout.setHorizontalSpacing(DensityUtils.dpToPx(itemView.getContext(), 5.0F));
            tagsLayout.setVerticalSpacing(DensityUtils.dpToPx(itemView.getContext(), 9.0F));
        }
    }
}
