/*
 * Feeds a ListView with Baidu map PoiInfo search results, one row per result showing its name and
 * then its city joined to its address. getView reuses convertView rows through a holder kept in
 * the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.dortavel.module.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortavel.dongdong.R;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;

/**
 * Adapter over the places a search found, one listitem_search_position row each.
 */
public class SearchPositionAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Holds only the holder of the row most recently handled by getView; it is reassigned on every
	 * call.
	 */
	private AddressHolder holder;
	private ArrayList<PoiInfo> items;
	
	public SearchPositionAdapter(Context context, ArrayList<PoiInfo> list) {
		this.inflater = LayoutInflater.from(context);
		this.items = list;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public PoiInfo getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no row can be reused, so a new one is inflated and its holder
		// stored in the tag for later calls.
		if(convertView == null) {
			holder = new AddressHolder();
			convertView = inflater.inflate(R.layout.listitem_search_position, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_address_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		}else {
			holder = (AddressHolder) convertView.getTag();
		}

		PoiInfo info = items.get(position);
		holder.nameView.setText(info.name);
		// City and address are joined with no separator, so city X and address Y display as XY.
		holder.addressView.setText(info.city + info.address);
		return convertView;
	}
	
	static class AddressHolder {
		TextView nameView;
		TextView addressView;
	}
	
}
