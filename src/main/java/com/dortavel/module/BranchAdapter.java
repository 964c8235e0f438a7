/*
 * Lists nearby branches with the same row layout as the broker list, filling its photo, name, info
 * and distance fields from a BranchEntity. Rows are recycled, but their views are looked up again
 * on each bind because no holder is kept.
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
import com.dortavel.entity.BranchEntity;

import java.util.List;

/**
 * 附近的门店列表：门店图片、公司与门店名、地址和经纪人数、距离
 */
public class BranchAdapter extends BaseAdapter {
    private final Context context;
    private List<BranchEntity> items;

    public BranchAdapter(Context context, List<BranchEntity> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must refresh
     * the list view. A null list shows zero rows.
     */
    public void setData(List<BranchEntity> items) {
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
        // Distance is shown as a raw number with an m suffix, so 350 becomes 350m. The info line
        // joins address and broker count with two spaces.
        BranchEntity item = items.get(position);
        ImageView photo = (ImageView) convertView.findViewById(R.id.iv_map_broker_photo);
        ((TextView) convertView.findViewById(R.id.tv_map_broker_name)).setText(item.AgentName + " " + item.BranchName);
        ((TextView) convertView.findViewById(R.id.tv_map_broker_info)).setText(item.BranchAddress + "  " + item.BranchCount + "位经纪人");
        ((TextView) convertView.findViewById(R.id.tv_map_broker_distance)).setText(item.Distance + "m");
        // The same drawable serves as placeholder and error image, so a missing or failed photo
        // leaves the branch icon in place.
        Glide.with(context).load(item.BranchPhoto).placeholder(R.drawable.ic_branch).error(R.drawable.ic_branch).into(photo);
        return convertView;
    }
}
