package com.dortavel.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ChatAdvEntity;
import com.youth.banner.loader.ImageLoader;

/**
 * Shows the picture of one ad of an ad banner; the banner's items are ChatAdvEntity.
 */
public class AdvImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        String url;
        if (path instanceof ChatAdvEntity) {
            url = ((ChatAdvEntity) path).ImagePath;
        } else {
            url = String.valueOf(path);
        }
        Glide.with(context).load(url).placeholder(R.drawable.bg_default_img).into((ImageView) imageView);
    }
}
