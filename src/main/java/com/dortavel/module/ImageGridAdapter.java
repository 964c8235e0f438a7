/*
 * Fills a grid with square images that Glide loads from an array of URL strings. Each cell is a
 * plain ImageView made in code, sized imageSize dp on both sides and center-cropped. Recycled
 * cells are reused as they are and only get a new load.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;

public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private String[] urls;
    private int imageSize;

    /**
     * Keeps the array as given; imageSize is in dp and is converted to pixels through DensityUtils
     * each time a new cell is made.
     */
    public ImageGridAdapter(Context context, String[] urls, int imageSize) {
        this.context = context;
        this.urls = urls;
        this.imageSize = imageSize;
    }

    @Override
    public int getCount() {
        // A null array counts as zero cells, but getUrl and getView index the array directly, so
        // their position must be below this count.
        if (urls == null) {
            return 0;
        } else {
            return urls.length;
        }
    }

    @Override
    public Object getItem(int position) {
        return getUrl(position);
    }

    public String getUrl(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view;
        if (convertView == null) {
            view = new ImageView(context);
            int viewSize = DensityUtils.dip2px(context, imageSize);
            // AbsListView.LayoutParams is the params type a grid child takes; the fixed square
            // keeps every cell the same size whatever the image's proportions.
            view.setLayoutParams(new AbsListView.LayoutParams(viewSize, viewSize));
            view.setAdjustViewBounds(false);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            view = (ImageView) convertView;
        }

        String url = urls[position];
        // An empty url loads nothing and shows the placeholder, so a recycled cell drops its image.
        Glide.with(context)
          .load("".equals(url) ? null : url)
          .placeholder(R.drawable.bg_default_img)
          .into(view);

        return view;
    }
}
