/*
 * Lists nearby brokers in the shared map row layout, filling name, branch, distance and photo from
 * a BrokerEntity. Each bind finds the views in the recycled row again, as no holder is cached.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.BrokerEntity;

import java.util.List;

/**
 * 附近的经纪人列表：头像、姓名、所在门店、距离
 */
public class BrokerAdapter extends BaseAdapter {
    private final Context context;
    private List<BrokerEntity> items;

    public BrokerAdapter(Context context, List<BrokerEntity> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only swaps the list reference, so call notifyDataSetChanged afterwards to redraw. A null
     * list yields no rows.
     */
    public void setData(List<BrokerEntity> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_map_broker, parent, false);
        }
        // Distance gets an m suffix as-is, so 120 shows as 120m.
        BrokerEntity item = items.get(position);
        ImageView photo = (ImageView) convertView.findViewById(R.id.iv_map_broker_photo);
        ((TextView) convertView.findViewById(R.id.tv_map_broker_name)).setText(item.BrokerName);
        ((TextView) convertView.findViewById(R.id.tv_map_broker_info)).setText(item.BrokerBranch);
        ((TextView) convertView.findViewById(R.id.tv_map_broker_distance)).setText(item.Distance + "m");
        // The broker icon is both placeholder and error image, covering slow and failed loads
        // alike.
        Glide.with(context).load(item.BrokerPhoto).placeholder(R.drawable.ic_broker).error(R.drawable.ic_broker).into(photo);
        return convertView;
    }
}
