/*
 * Binds a building's floor-plan rows: title, comment and the plan image. The image is loaded with
 * Glide and shows the default house image while loading and if loading fails.
 */
package com.dortavel.module.house;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.house.HouseHuxingListEntity;
import com.dortavel.module.adapter.BaseDataAdapter;
import com.dortavel.module.adapter.base.ViewHolder;

import java.util.List;

/**
 * 楼盘户型列表：户型图、标题、说明
 */
public class HuxingAdapter extends BaseDataAdapter<HouseHuxingListEntity> {

    public HuxingAdapter(Context context, List<HouseHuxingListEntity> datas) {
        super(context, R.layout.listitem_house_huxing, datas);
    }

    @Override
    protected void convert(ViewHolder holder, HouseHuxingListEntity item, int position) {
        holder.setText(R.id.tv_huxing_title, item.Title);
        holder.setText(R.id.tv_huxing_comment, item.Comment);
        ImageView image = holder.getView(R.id.iv_huxing_img);
        // The same default image covers both loading and a failed or missing path.
        Glide.with(context).load(item.ImgPath).error(R.drawable.ic_default_house).placeholder(R.drawable.ic_default_house).into(image);
    }
}
