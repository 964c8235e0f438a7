/*
 * Fills a grid with square thumbnails taken from each entity's ImgSmallUrl. The side length is
 * converted from dp to pixels once, in the constructor, and applied to every cell created.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortavel.entity.DongCircleImageEntity;
import com.dortavel.util.DensityUtil;
import com.dortavel.util.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 咚圈的图片九宫格：每格一张正方形小图，边长 widthDp
 */
public class DongCircleImageAdapter extends BaseAdapter {
	private Context context;
	private List<DongCircleImageEntity> images;
	/**
	 * Cell side in pixels, derived from widthDp through DensityUtil.dip2px.
	 */
	private int size;
	private int type;

	/**
	 * @param type    0 咚圈图片，其他为房源图片（默认图不同）
	 * @param widthDp 图片边长（dp）
	 */
	public DongCircleImageAdapter(Context context, int type, List<DongCircleImageEntity> images, int widthDp) {
		this.context = context;
		this.type = type;
		// A null image list becomes an empty one, giving zero cells.
		this.images = images == null ? new ArrayList<DongCircleImageEntity>() : images;
		this.size = DensityUtil.dip2px(context, widthDp);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public DongCircleImageEntity getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is cast straight to ImageView, because this adapter only ever creates
		// ImageViews. New ones get size × size layout params and center crop, so each cell is a
		// filled square.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The third argument is 0 when type is 0, otherwise 5.
		ImageLoadHelper.getInstance().displayImage(imageView, getItem(position).ImgSmallUrl, type == 0 ? 0 : 5);
		return imageView;
	}
}
