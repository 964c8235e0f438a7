package com.dortavel.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;

/**
 * Loads pictures into image views with the default picture of their kind while loading and on
 * failure. Kinds: 1 and 2 a broker's head, 3 and 4 a user's head, 5 a house, others a picture.
 */
public class ImageLoadHelper {
    private static ImageLoadHelper instance;

    public static synchronized ImageLoadHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoadHelper();
        }
        return instance;
    }

    static int defaultImage(int type) {
        switch (type) {
            case 1:
            case 2:
                return R.drawable.ic_broker_man_head;
            case 3:
            case 4:
                return R.drawable.ic_user_man_head;
            case 5:
                return R.drawable.ic_default_house;
            default:
                return R.drawable.bg_default_img;
        }
    }

    public void displayImage(ImageView imageView, String url, int type) {
        int res = defaultImage(type);
        Glide.with(imageView.getContext()).load(url).placeholder(res).error(res).into(imageView);
    }

    public void display(ImageView imageView, String url, int type) {
        displayImage(imageView, url, type);
    }

    public void displayHead(ImageView imageView, String url, int type) {
        displayImage(imageView, url, type);
    }
}
