/*
 * Holds and fills one house listing row in a RecyclerView. The constructor looks up the views once
 * and sets the spacing of the tag layout. bind writes the image count, a styled total price, the
 * unit price, the owner-source icon, a type/orientation/area line, the tags, the rent type icon
 * and the cover image. Because a holder is reused for different items, bind sets visibility in
 * both branches and clears the old tags before adding new ones.
 */
package com.dortavel.module.house.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.house.ProjectSourceItem;
import com.dortavel.widget.FlowLayout;

import java.util.Locale;

public class ProjectSourceViewHolder extends RecyclerView.ViewHolder {
    private ImageView ownerSignIcon;
    private ImageView coverImage;
    private TextView imgCountText;
    private TextView totalPriceText;
    private TextView unitPriceText;
    private ImageView rentTypeIcon;
    private FlowLayout tagsLayout;
    private TextView descText;

    public ProjectSourceViewHolder(View view) {
        super(view);
        ownerSignIcon = (ImageView) view.findViewById(R.id.iv_owner_sign);
        coverImage = (ImageView) view.findViewById(R.id.iv_cover);
        imgCountText = (TextView) view.findViewById(R.id.tv_img_count);
        totalPriceText = (TextView) view.findViewById(R.id.tv_total_price);
        unitPriceText = (TextView) view.findViewById(R.id.tv_unit_price);
        rentTypeIcon = (ImageView) view.findViewById(R.id.iv_rent_type);
        tagsLayout = (FlowLayout) view.findViewById(R.id.flow_tags);
        descText = (TextView) view.findViewById(R.id.tv_desc);

        // Spacing is given in dp and converted to pixels: 5dp between tags on a line and 9dp
        // between lines.
        tagsLayout.setHorizontalSpacing(DensityUtils.dip2px(view.getContext(), 5));
        tagsLayout.setVerticalSpacing(DensityUtils.dip2px(view.getContext(), 9));
    }

    public void bind(ProjectSourceItem item) {
        Context context = itemView.getContext();

        imgCountText.setText(String.format(Locale.getDefault(), "%d张", item.ImageCount));
        SpannableString priceText = buildPriceText(context, item.Price);
        totalPriceText.setText(priceText);
        unitPriceText.setText(item.UnitPrice);
        // A YzSource of 0 hides the owner sign; any other value shows it.
        ownerSignIcon.setVisibility(item.YzSource == 0 ? View.GONE : View.VISIBLE);
        descText.setText(String.format(Locale.getDefault(), "%s/%s/%s", item.UnitType, item.Orientation, item.BuildingArea));

        LayoutInflater inflater = LayoutInflater.from(context);
        if (!StringUtils.isEmpty(item.HouseSpecial)) {
            tagsLayout.setVisibility(View.VISIBLE);
            tagsLayout.removeAllViews();
            // HouseSpecial is a '|'-separated list and empty pieces are skipped, so "a||b|" gives
            // the two tags a and b.
            String[] tags = item.HouseSpecial.split("\\|");
            for (String tag : tags) {
                if (tag.isEmpty())
                    continue;
                TextView tagView = (TextView) inflater.inflate(R.layout.view_house_item_tag, tagsLayout, false);
                tagView.setText(tag);
                tagsLayout.addView(tagView);
            }
        } else {
            tagsLayout.setVisibility(View.GONE);
        }

        String rentType = item.RentType;
        if (StringUtils.isEmpty(rentType)) {
            rentTypeIcon.setVisibility(View.GONE);
        } else {
            rentTypeIcon.setVisibility(View.VISIBLE);
            int resId;
            // Only the exact value 整租 selects the entire-rent icon; any other non-empty rent type
            // shows the flat-share icon.
            resId = rentType.equals("整租") ? R.drawable.ic_entire_rent : R.drawable.ic_flat_share;
            rentTypeIcon.setImageResource(resId);
        }

        Glide.with(context).load(item.ImageUrl)
                .placeholder(R.drawable.ic_house_list_default)
                .error(R.drawable.ic_house_list_default)
                .into(coverImage);
    }

    /**
     * Colors and bolds the whole price, then sizes the part before 元/月 at 20dp and the rest at
     * 13dp. For "3500元/月" the index is 4, so "3500" is large and 元/月 is small. Without the suffix,
     * index is the length and all of the text is 20dp.
     */
    private SpannableString buildPriceText(Context context, String priceText) {
        Resources resources = context.getResources();
        SpannableString ssPrice = new SpannableString(priceText);
        int index = TextUtils.indexOf(priceText, "元/月");
        if (index == -1)
            index = priceText.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(resources.getColor(com.dortavel.nimim.R.color.color_1));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        ssPrice.setSpan(colorSpan, 0, priceText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssPrice.setSpan(boldSpan, 0, priceText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssPrice.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(context, 20)), 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // If 元/月 starts the text, index is 0, so the 20dp span is empty and the 13dp span is
        // skipped, leaving the text at the view's own size.
        if (index != 0)
            ssPrice.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(context, 13)), index, priceText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ssPrice;
    }
}
