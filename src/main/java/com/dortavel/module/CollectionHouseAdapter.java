/*
 * Lists favourited houses, one row each with the project image, name, a region/rooms/area line,
 * price, broker, collect date and a delete text. The host can be CollectionHouseActivity or
 * CollectionHouseFragment, and either way it is kept as the Refreshable owner. A delete tap calls
 * owner.refresh(999, position). Rows come from the list set through updateData, and that list
 * starts empty.
 */
package com.dortavel.module;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.dortavel.base.Refreshable;
import com.dortavel.dongdong.CollectionHouseActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.CollectionHouseEntity;
import com.dortavel.fragment.CollectionHouseFragment;

import java.util.ArrayList;

/**
 * 收藏的房源：项目图片、项目名称、区域/户型/面积、价格、经纪人和收藏日期。
 * 取消收藏交给所在界面的 refresh(999, position)
 */
public class CollectionHouseAdapter extends BaseAdapter {
    private Context context;
    private Refreshable owner;
    private LayoutInflater inflater;
    private ArrayList<CollectionHouseEntity> data = new ArrayList<CollectionHouseEntity>();

    public CollectionHouseAdapter(CollectionHouseActivity activity) {
        this.context = activity;
        this.owner = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public CollectionHouseAdapter(CollectionHouseFragment fragment) {
        // The inflater and Glide both need a Context, and here it is taken from the fragment's
        // activity at construction, so the fragment must be attached when this adapter is built.
        this.context = fragment.getActivity();
        this.owner = fragment;
        this.inflater = LayoutInflater.from(context);
    }

    public void updateData(ArrayList<CollectionHouseEntity> data) {
        // Only swaps the list, turning null into an empty one. The rows on screen change only
        // after the caller calls notifyDataSetChanged.
        this.data = data == null ? new ArrayList<CollectionHouseEntity>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_collection_house, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imgv_house);
            holder.projectName = (TextView) convertView.findViewById(R.id.tv_project_name);
            holder.houseInfo = (TextView) convertView.findViewById(R.id.tv_house_info);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.broker = (TextView) convertView.findViewById(R.id.tv_broker);
            holder.collectDate = (TextView) convertView.findViewById(R.id.tv_collect_date);
            holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CollectionHouseEntity entity = data.get(position);
        holder.projectName.setText(entity.ProjectName);
        // Builds a line such as "Area/3室/89㎡" from Area, Huxing and BuildingArea, and the next
        // line adds "万" after the price, as in "120万".
        holder.houseInfo.setText(entity.Area + "/" + entity.Huxing + "室/" + entity.BuildingArea + "㎡");
        holder.price.setText(entity.Price + "万");
        holder.broker.setText(entity.BrokerName);
        holder.collectDate.setText(entity.CollectDate);
        // Glide shows the placeholder until ProjectImg loads. Loading into the holder's ImageView
        // replaces the image left over from the row this view showed before.
        Glide.with(context).load(entity.ProjectImg).placeholder(R.drawable.ic_house_list_default).into(holder.image);
        // The listener is replaced on each bind, so a recycled row always reports its current
        // position to the owner.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                owner.refresh(999, position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView projectName;
        TextView houseInfo;
        TextView price;
        TextView broker;
        TextView collectDate;
        TextView delete;
    }
}
