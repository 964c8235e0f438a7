/*
 * Feed row variant whose content area shows a post's pictures, either one large image or a grid of
 * thumbnails. bind first runs the shared binding, then builds parallel thumbnail and full-size URL
 * lists from the entity's ImageList and hands both to the image viewer along with the tapped
 * index. Entries whose ImageUrl contains "http" use their own thumbnail and full URLs, while other
 * entries are taken as local file paths for both lists.
 */
package com.dortavel.module.group.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.group.GroupDynamicEntity;
import com.dortavel.module.group.GroupImageGridAdapter;
import com.dortavel.utils.IntentNavigator;

import java.util.ArrayList;

/**
 * 图文动态view holder
 */

public class PicDynamicViewHolder extends DynamicViewHolder {

    public final GridView picGrid;
    private final ImageView singleImage;

    public PicDynamicViewHolder(View view, Context context) {
        super(view, context);

        View textAndPictureView = LayoutInflater.from(context).inflate(R.layout.view_text_and_pic, null);
        // The grid and the single image both live in the inflated view_text_and_pic layout, which
        // then replaces contentLayout's children.
        picGrid = (GridView) textAndPictureView.findViewById(R.id.hbcgv_image);
        singleImage = (ImageView) textAndPictureView.findViewById(R.id.iv_only_one);

        contentLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        contentLayout.addView(textAndPictureView, params);
    }

    @Override
    public void bind(final GroupDynamicEntity entity) {
        super.bind(entity);
        if(entity.IsHaveImage) {
            final ArrayList<String> thumbUrls = new ArrayList<>();
            final ArrayList<String> imageUrls = new ArrayList<>();
            int imageCount = entity.ImageList.size();
            for(int i = 0; i < imageCount; i++) {
                if(entity.ImageList.get(i).ImageUrl.contains("http")) {
                    thumbUrls.add(entity.ImageList.get(i).ThumbImageUrl);
                    imageUrls.add(entity.ImageList.get(i).ImageUrl);
                }else {
                    thumbUrls.add("file://" + entity.ImageList.get(i).ImageUrl);
                    imageUrls.add("file://" + entity.ImageList.get(i).ImageUrl);
                }
            }
            // Exactly one picture uses the single image; two or more use the grid.
            if(thumbUrls.size() == 1) { // 仅有一张图片的时候显示一张大图
                singleImage.setVisibility(View.VISIBLE);
                picGrid.setVisibility(View.GONE);
                int width = entity.ImageList.get(0).Width;
                int height = entity.ImageList.get(0).Height;

                FrameLayout.LayoutParams layoutParams;
                // The longer side is fixed at 200dp and the other is scaled to keep the aspect
                // ratio: with 200dp at 600px, 800x400 gives 600x300 and 400x800 gives 300x600. A
                // missing width or height falls back to a 200dp square.
                if(width > 0 && height > 0) {
                    if(width >= height) {
                        int w = DensityUtils.dip2px(context, 200);
                        int h = (height * w) / width;
                        layoutParams = new FrameLayout.LayoutParams(w, h);
                    }
                    else {
                        int h = DensityUtils.dip2px(context, 200);
                        int w = (width * h) / height;
                        layoutParams = new FrameLayout.LayoutParams(w, h);
                    }
                }
                else {
                    layoutParams = new FrameLayout.LayoutParams(
                            DensityUtils.dip2px(context, 200),
                            DensityUtils.dip2px(context, 200));
                }
                // Adds a 10dp left and top margin.
                layoutParams.setMargins(
                        DensityUtils.dip2px(context, 10),
                        DensityUtils.dip2px(context, 10),
                        0, 0);
                singleImage.setLayoutParams(layoutParams);
                Glide.with(context).load(entity.ImageList.get(0).ImageUrl).placeholder(R.drawable.bg_default_img).into(singleImage);
                // A tap opens the viewer at index 0 with both URL lists.
                singleImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IntentNavigator.startImageShow(context, 0, thumbUrls.toArray(new String[thumbUrls.size()]),
                                imageUrls.toArray(new String[imageUrls.size()]), 1);
                    }
                });
            }
            else { // 展示多张图片
                singleImage.setVisibility(View.GONE);
                picGrid.setVisibility(View.VISIBLE);
                // A new grid adapter over the thumbnail URLs is built on every bind, so a recycled
                // row never shows the previous post's images.
                GroupImageGridAdapter imgVPagerAdapter = new GroupImageGridAdapter(context, thumbUrls
                        .toArray(new String[thumbUrls.size()]), 51);
                picGrid.setAdapter(imgVPagerAdapter);
                // The cast requires the grid's parent to be a FrameLayout; width is reset to fill
                // and height to wrap on every bind.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) picGrid
                        .getLayoutParams();
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                picGrid.setLayoutParams(layoutParams);
                picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(final AdapterView<?> parent, View view, int position,
                                            long id) {
                        // The tapped grid position becomes the viewer's starting index into both
                        // URL arrays.
                        IntentNavigator.startImageShow(context, position, thumbUrls.toArray(new String[thumbUrls.size()]),
                                imageUrls.toArray(new String[imageUrls.size()]), 1);
                    }
                });
            }
        }else {
            // With no images both views are hidden, so a recycled row does not keep the previous
            // post's pictures.
            picGrid.setVisibility(View.GONE);
            singleImage.setVisibility(View.GONE);
        }

    }

}
