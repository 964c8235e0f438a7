package com.dortavel.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ChatAdvEntity;
import com.youth.banner.loader.ImageLoader;

/**
 * 广告轮播图片加载：图片可以是广告实体（取 ImagePath）或图片地址。
 */
public class AdvImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        Object image = path instanceof ChatAdvEntity ? ((ChatAdvEntity) path).ImagePath : path;
        Glide.with(context).load(image).placeholder(R.drawable.ic_default_house).into((ImageView) imageView);
    }
}
