/*
 * Shows Baidu map POI search results, one reused row per PoiInfo holding its name and address. The
 * list is kept as passed in and never replaced. A null list counts as zero rows.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dortavel.dongdong.R;

import java.util.List;

/**
 * 地点搜索结果：名称和地址
 */
public class PoiAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<PoiInfo> pois;

    public PoiAdapter(Context context, List<PoiInfo> pois) {
        this.inflater = LayoutInflater.from(context);
        this.pois = pois;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView, which are only asked for
        // positions below the count, never touch it.
        return pois == null ? 0 : pois.size();
    }

    @Override
    public Object getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_search_position, parent, false);
        }
        // Both texts are set on every call because a recycled row still shows the previous POI.
        PoiInfo poi = pois.get(position);
        ((TextView) convertView.findViewById(R.id.tv_address_name)).setText(poi.name);
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(poi.address);
        return convertView;
    }
}
