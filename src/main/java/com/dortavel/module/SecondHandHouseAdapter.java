package com.dortavel.module;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.base.Refreshable;
import com.dortavel.dongdong.R;
import com.dortavel.entity.SecondHandHouseEntity;

import java.util.List;

/**
 * 二手房楼盘列表：图片、楼盘名、区域、均价、出售/出租套数，以及关注按钮。点关注时回调宿主 refresh(997, 位置)。
 */
public class SecondHandHouseAdapter extends BaseAdapter {
    private final Refreshable host;
    private List<SecondHandHouseEntity> entities;

    public SecondHandHouseAdapter(Refreshable host, List<SecondHandHouseEntity> entities) {
        this.host = host;
        this.entities = entities;
    }

    public void setData(List<SecondHandHouseEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_secondhand_house_trends, parent, false);
        }
        SecondHandHouseEntity entity = entities.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_secondhand_house_img);
        ((TextView) convertView.findViewById(R.id.tv_secondhand_house_name)).setText(entity.WYMC);
        ((TextView) convertView.findViewById(R.id.tv_secondhand_house_area)).setText(entity.Area);
        ((TextView) convertView.findViewById(R.id.tv_secondhand_house_price)).setText(entity.Price);
        ((TextView) convertView.findViewById(R.id.tv_secondhand_house_count)).setText("出售" + entity.SellAmount + "  出租" + entity.RentAmount);
        TextView follow = (TextView) convertView.findViewById(R.id.tv_secondhand_house_follow);
        follow.setText((entity.IsFavorite ? "已关注 " : "关注 ") + entity.FavoriteCount);
        follow.setSelected(entity.IsFavorite);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.refresh(997, position);
            }
        });
        Glide.with(parent.getContext()).load(entity.WYMCImg).placeholder(R.drawable.ic_default_house).error(R.drawable.ic_default_house).into(image);
        return convertView;
    }
}
