/*
 * Supplies a grid with up to nine picture cells. The list passed to the constructor is trimmed to
 * nine entries. Each cell loads one path with Glide into an 85dp square, center-cropped image, and
 * a recycled cell reuses its holder through the view tag.
 */
package com.dortavel.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;

import java.util.List;

/**
 * 九宫格图片适配器
 */
public class NinePicAdapter extends BaseAdapter {
    private Context context;
    private List<String> pictures;

    /**
     * Holder of the cell most recently bound; getView sets it before each use, so its value
     * between calls carries no meaning.
     */
    private NinePicViewHolder holder;

    public NinePicAdapter(Context context, List<String> pictures) {
        this.context = context;
        // 最多保留九张图片
        while (pictures != null && pictures.size() > 9)
            pictures.remove(9);
        // The list is trimmed in place, not copied, so the caller's own list also loses every
        // entry after the ninth; a list of 12 keeps indexes 0 to 8.
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return getPicture(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids do not tell cells apart.
        return 0;
    }

    public String getPicture(int position) {
        // Returns null for a null or empty list, which getView turns into the placeholder; any
        // other position is read straight from the list.
        return pictures == null || pictures.isEmpty() ? null : pictures.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A fresh cell gets a new holder stored as its tag; a recycled cell reads that tag back,
        // so getTag yields a NinePicViewHolder here.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listitem_nine_pic, null);
            holder = new NinePicViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (NinePicViewHolder) view.getTag();
        }

        final String model = getPicture(position);
        // A null or empty path loads no picture and shows the placeholder instead, so a recycled
        // cell does not keep the image it showed last.
        Glide.with(view.getContext())
                .load(TextUtils.isEmpty(model) ? null : model)
                .placeholder(R.drawable.bg_img_default)
                .into(holder.image);
        return view;
    }

    private class NinePicViewHolder {
        public ImageView image;

        public NinePicViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.iv_pic);
            // 85dp is converted to pixels for the current screen density and used for both width
            // and height, giving each picture the same square cell.
            int width = DensityUtils.dip2px(context, 85.0F);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,width);
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
