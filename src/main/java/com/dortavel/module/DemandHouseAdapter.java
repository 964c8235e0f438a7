/*
 * Lists houses matched to a demand, one row each with image, name, rooms and area, price, broker
 * with branch, match date, a good flag, a new mark and a collect text. lastReadDate is given once
 * at construction and decides the new mark. The collect text sends the fragment code 998 or 999
 * with the row position. The list is kept by reference, and a null list gives no rows.
 */
package com.dortavel.module;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandHouseEntity;

import java.util.ArrayList;

/**
 * Houses matched to a demand. A house matched after lastReadDate and not yet opened is marked new.
 * The collect text asks the fragment to collect (998) or cancel (999) the house at that position.
 */
public class DemandHouseAdapter extends BaseAdapter {

    private BaseFragment fragment;
    private LayoutInflater inflater;
    private ArrayList<DemandHouseEntity> houses;
    private String lastReadDate;

    public DemandHouseAdapter(BaseFragment fragment, ArrayList<DemandHouseEntity> houses, String lastReadDate) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.houses = houses;
        this.lastReadDate = lastReadDate;
    }

    @Override
    public int getCount() {
        return houses == null ? 0 : houses.size();
    }

    @Override
    public Object getItem(int position) {
        return houses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_demand_house, parent, false);
            holder = new ViewHolder();
            holder.houseImage = (ImageView) convertView.findViewById(R.id.iv_house);
            holder.houseName = (TextView) convertView.findViewById(R.id.tv_housename);
            holder.newIcon = (ImageView) convertView.findViewById(R.id.iv_new);
            holder.info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.broker = (TextView) convertView.findViewById(R.id.tv_broker);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.good = (TextView) convertView.findViewById(R.id.tv_good);
            holder.favorite = (TextView) convertView.findViewById(R.id.tv_favorite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DemandHouseEntity house = houses.get(position);
        Glide.with(convertView.getContext())
                .load(house.ProjectImg)
                .placeholder(R.drawable.bg_img_default)
                .into(holder.houseImage);
        holder.houseName.setText(house.ProjectName);
        holder.info.setText(house.Huxing + "室/" + house.BuildingArea + "㎡");
        holder.price.setText(house.Price + "万");
        // The branch name follows the broker name after a space and is left out when null.
        holder.broker.setText(house.BrokerName + (house.BranchName == null ? "" : " " + house.BranchName));
        holder.time.setText(house.MatchDate);
        // A house is new only when it is unread and its MatchDate sorts after lastReadDate; if
        // either date is null, it is not new. compareTo is plain string order, so both strings
        // need the same fixed-width layout, largest unit first, to compare as times.
        boolean isNew = !house.IsRead && house.MatchDate != null && lastReadDate != null
                && house.MatchDate.compareTo(lastReadDate) > 0;
        holder.newIcon.setVisibility(isNew ? View.VISIBLE : View.GONE);
        // Visibility is set both ways on every bind, so a recycled row never keeps the marks of
        // the row it showed before.
        holder.good.setVisibility(house.GoodFlag ? View.VISIBLE : View.GONE);
        holder.favorite.setText(house.IsFavorite ? "已收藏" : "收藏");
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IsFavorite is read when the text is tapped, not when the row is bound. An
                // unfavourited house sends 998 and a favourited one sends 999, and if the fragment
                // changes the flag before a rebind, the next tap already sends the other code.
                fragment.refresh(house.IsFavorite ? 999 : 998, position);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView houseImage;
        TextView houseName;
        ImageView newIcon;
        TextView info;
        TextView price;
        TextView broker;
        TextView time;
        TextView good;
        TextView favorite;
    }
}
