/*
 * Adapts a list of DemandListEntity records through BaseAdapter, inflating one row per entry and
 * keeping its two text views in a holder stored as the row's tag. Each row shows the formatted
 * date and a one-line title built from the region name, district, a price range and HuxingStr. The
 * mode given at construction picks which price formatter builds the range. setDemands swaps the
 * whole list and asks the list view to redraw.
 */
package com.dortavel.module;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandListEntity;
import com.dortavel.utils.PriceRangeFormatter;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

public class DemandListAdapter extends BaseAdapter {

	private BaseFragment fragment;
	private LayoutInflater inflater;
	private ArrayList<DemandListEntity> demands;

	/**
	 * 0 selects area-based price formatting, and any other value selects rent-based formatting.
	 */
	private int mode;
	
	public DemandListAdapter(BaseFragment fragment, ArrayList<DemandListEntity> demands,int mode) {
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(fragment.getActivity());
		this.demands = demands;
		this.mode=mode;
	}
	
	public void setDemands(ArrayList<DemandListEntity> demands) { 
		this.demands = demands;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		if (demands == null)
			return 0;

		return demands.size();
	}

	@Override
	public Object getItem(int position) {
		if (demands == null || demands.isEmpty())
			return null;

		return demands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DemandViewHolder holder;

		// Inflation happens only when no recycled view is offered; otherwise the holder comes back
		// from the tag, which avoids repeated findViewById calls while scrolling.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_my_demand_list, parent, false);
			holder = DemandViewHolder.create((LinearLayout) convertView);
            convertView.setTag(holder);
		} else {
			holder = (DemandViewHolder) convertView.getTag();
		}

		DemandListEntity item = (DemandListEntity) getItem(position);
		
		holder.timeView.setText(DateUtils.formatDate(item.Date));
		String price;
		if(mode==0){
		price = PriceRangeFormatter.formatAreaRange(item.Price, item.PriceFrom, item.PriceTo);
		}else
		{
			price = PriceRangeFormatter.formatRentRange(item.Price, item.PriceFrom, item.PriceTo);
		}
		String district = item.AreaName;
		// An empty AreaName is replaced by a fixed label. With XZQName "A", price "P" and
		// HuxingStr "H", the title becomes "A " + label + "/P/H".
		if(StringUtils.isEmpty(district)){
			district = "片区不限";
		}
		String title = item.XZQName + " " + district
				         + "/" + price + "/" + item.HuxingStr;
		holder.titleView.setText(title);

		return holder.root;
	}
	
	private static class DemandViewHolder {
		public final LinearLayout root;
		public final FontTextView timeView;
		public final FontTextView titleView;
		private DemandViewHolder(LinearLayout root, FontTextView timeView, FontTextView titleView) {
			this.root = root;
			this.timeView = timeView;
			this.titleView = titleView;
		}
		
		public static DemandViewHolder create(LinearLayout root) {
			FontTextView timeView = (FontTextView) root.findViewById(R.id.tv_time);
			FontTextView titleView = (FontTextView) root.findViewById(R.id.tv_title);
			return new DemandViewHolder(root, timeView, titleView);
		}
	}
}
