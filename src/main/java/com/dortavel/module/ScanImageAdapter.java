/*
 * Feeds a Gallery with local images, one full-page ImageView per CircleMedia. No layout is
 * inflated. The ImageView is built in code once and reused, and Glide loads the chosen file path
 * into it.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.bean.CircleMedia;
import com.dortavel.common.util.StringUtils;

import java.util.LinkedList;

/**
 * 浏览选中的图片：每页一张，铺满画廊
 */
public class ScanImageAdapter extends BaseAdapter {
    private Context context;
    private LinkedList<CircleMedia> images;

    public ScanImageAdapter(Context context, LinkedList<CircleMedia> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // An instanceof test, not a null test, so a recycled view that is not an ImageView is
        // replaced rather than cast. A null convertView also fails the test.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            // Gallery.LayoutParams are required because the parent is a Gallery. MATCH_PARENT
            // makes the image fill the page, and FIT_CENTER keeps the whole picture visible at its
            // aspect ratio.
            imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        CircleMedia media = images.get(position);
        String path = StringUtils.isEmpty(media.getPath()) ? media.getThumbPath() : media.getPath();
        Glide.with(context).load("file://" + path).into(imageView);
        return imageView;
    }
}
