/*
 * Fills a grid with square image cells, one per URL in the given array. Each cell's side is a
 * third of the screen width less a dp padding. The constructor measures the display once, so the
 * context passed in must be an Activity. getView then sizes each newly created cell from that
 * width and loads each non-empty URL through Glide, with placeholder and error images.
 */
package com.dortavel.module.group;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;

public class GroupImageGridAdapter extends BaseAdapter {

	private Context context;

	private String[]	arrImageUrls;

	/**
	 * Screen width in pixels less the padding, fixed at construction, and each cell side is a
	 * third of it with integer division: a 1080 px screen with 30 px of padding gives 1050 px and
	 * cells of 350 px.
	 */
	private int itemWidth = 0;

	public GroupImageGridAdapter(Context context, String[] imageUrls, int paddingDp) {
		this.context = context;
		this.arrImageUrls = imageUrls;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		itemWidth = dm.widthPixels;
		// The dp padding is converted to pixels first, so the same dp value gives the same visual
		// gap on any screen density.
		itemWidth -= DensityUtils.dpToPx(context, paddingDp); // 除去两边的间隔
	}

	@Override
	public int getCount() {
		if (arrImageUrls == null)
			return 0;

		return arrImageUrls.length;
	}

	/**
	 * Indexes straight into the array, so callers must pass a position from 0 to getCount()-1 and
	 * only after a non-null array was supplied.
	 */
	public String getImageUrl(int postion) {
		return arrImageUrls[postion];
	}

	@Override
	public Object getItem(int position) {
		return getImageUrl(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ImageView(context);
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth / 3, itemWidth / 3));
			((ImageView) convertView).setAdjustViewBounds(false);
			((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		
		String url = arrImageUrls[position];
		
		if (!"".equals(url)) {
			Glide.with(context).load(url).placeholder(R.drawable.bg_default_img).error(R.drawable.ic_default_pic).into((ImageView) convertView);
			
		}
		
		return convertView;
	}
}
