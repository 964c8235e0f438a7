/*
 * Binds the community search list with the same row layout and the same fields as
 * CollectCommunityAdapter. Image count gets "张", the sale and rent counts are joined as "出售N
 * 出租M", and the price is followed by its unit. The picture falls back to the default house image
 * while loading and on error.
 */
package com.dortavel.module.house;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.house.CollectCommunityEntity;
import com.dortavel.module.adapter.BaseDataAdapter;
import com.dortavel.module.adapter.base.ViewHolder;

import java.util.List;

/**
 * 找小区列表：图片、名称、区域、在售在租套数、均价
 */
public class HouseListAdapter extends BaseDataAdapter<CollectCommunityEntity> {

    public HouseListAdapter(Context context, List<CollectCommunityEntity> datas) {
        super(context, R.layout.listitem_search_second_hand_list, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CollectCommunityEntity item, int position) {
        holder.setText(R.id.tv_title, item.ProjectName);
        holder.setText(R.id.tv_areaName, item.Area);
        holder.setText(R.id.tv_imageCount, item.ImageCount + "张");
        // E.g. SellAmount 0 and RentAmount 2 give "出售0  出租2".
        holder.setText(R.id.tv_countTxt, "出售" + item.SellAmount + "  出租" + item.RentAmount);
        holder.setText(R.id.tv_price, item.Price + item.Unit);
        ImageView housePic = holder.getView(R.id.iv_housePic);
        // The same drawable is used as placeholder and error image, so a missing picture looks the
        // same as one still loading.
        Glide.with(context).load(item.ImageUrl).error(R.drawable.ic_default_house).placeholder(R.drawable.ic_default_house).into(housePic);
    }
}
