/*
 * Feeds a grid of listing photos of up to nine images, plus a trailing add tile while there are
 * fewer than nine. Each tile is a square whose side is a third of a pixel width measured from the
 * screen in the constructor. Tiles show either a remote thumbnail by URL or a local file, loaded
 * through Glide. Delete taps and default-photo taps go to an OnPicActionListener; the
 * default-photo tap also rewrites the flags in the shared entity list before calling
 * refreshImageList. updateData swaps the list and editable flag and redraws.
 */
package com.dortavel.module.ownerhouse;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ownerhouse.OwnerHouseImageListEntity;

import java.util.List;

public class OwnerHousePicAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<OwnerHouseImageListEntity> entities;
    /**
     * These public view fields are reassigned on every getView call, so they refer only to the
     * most recently built tile.
     */
    public Button selectButton;
    public Button deleteButton;
    public ImageView picView;
    public RelativeLayout picLayout;
    private boolean editable;// 是否显示删除按钮
    /**
     * Pixel width shared by three tiles, fixed in the constructor; later rotation does not change
     * it.
     */
    private int picSize =0;

    private OnPicActionListener listener;

    private Context context;

    public void setListener(OnPicActionListener listener) {
        this.listener = listener;
    }

    /**
     * context must be an Activity because it is cast to read display metrics. entities is kept as
     * passed in and is changed in place by the default-photo click.
     */
    public OwnerHousePicAdapter(Context context, List<OwnerHouseImageListEntity> entities, boolean editable) {
        inflater = LayoutInflater.from(context);
        this.entities = entities;
        this.editable = editable;
        this.context = context;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Landscape uses the screen height minus dip2px(30); portrait uses the width minus
        // dip2px(60). Example: a width of 1080 and a 180-pixel margin give 900, so each tile is
        // 300 by 300.
        if (context.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger2.log("info","landscape");
            picSize = metrics.heightPixels;
            picSize -= DensityUtils.dip2px(context, 30f);
        } else// 竖屏
        {
            picSize = metrics.widthPixels;
            picSize -= DensityUtils.dip2px(context, 60f);
        }
    }

    public void updateData(List<OwnerHouseImageListEntity> entities, boolean editable) {
        this.entities = entities;
        this.editable = editable;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // 不满9张时末尾多一个添加按钮
        if (entities.size() < 9) {
            // For example, 4 images give 5 tiles with the add tile at position 4, while 9 or more
            // give exactly the image count and no add tile.
            return entities.size() + 1;
        } else {
            return entities.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Only valid for positions below getImageCount(); the add-tile position has no entity.
        return getImage(position);
    }

    public OwnerHouseImageListEntity getImage(int position) {
        return entities.get(position);
    }

    public int getImageCount() {
        return entities.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so no view state
        // carries over between tiles.
        convertView = inflater.inflate(R.layout.listitem_house_select_pic, null);

        selectButton = (Button) convertView.findViewById(R.id.btn_sel);
        deleteButton = (Button) convertView.findViewById(R.id.btn_delete);
        picView = (ImageView) convertView.findViewById(R.id.iv_house_pic);
        picLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_img);

        picLayout.setLayoutParams(new AbsListView.LayoutParams(picSize / 3, picSize / 3));

        // The last position is the add tile only while there are fewer than nine images; it has no
        // entity, and both of its buttons are hidden.
        if (entities.size() < 9 && position == getCount() - 1) {
            picView.setImageResource(R.drawable.ic_add_pic);
            deleteButton.setVisibility(View.GONE);
            selectButton.setVisibility(View.GONE);

        } else {
            if (entities.get(position).getIsDefault() == 1) {
                selectButton.setSelected(true);
            } else {
                selectButton.setSelected(false);
            }

            if (editable) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }

            // selectButton stays hidden here even though its selected state and click handler are
            // set on it.
            selectButton.setVisibility(View.GONE);

            selectButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 更改数据源 然后刷新
                    for (int i = 0; i < entities.size(); i++) {
                        entities.get(i).setIsDefault(0);
                    }

                    if (entities.get(position).getImageUrl().contains("http://") || entities.get(position).getImageUrl().contains("https://")) {//服务器返回的图片
                        if (listener != null) {
                            listener.setDefaultImageId(entities.get(position).getId());
                        }
                        entities.get(position).setIsDefault(1);

                    } else {
                        entities.get(position).setIsDefault(1);
                    }

                    if (listener != null) {
                        listener.refreshImageList();
                    }

                }
            });

            deleteButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.deletePic(entities.get(position));
                    }
                }
            });

            if (entities.get(position).getThumbUrl() != null && (entities.get(position).getThumbUrl().contains("http://") || entities.get(position).getThumbUrl().contains("https://"))) {
                Glide.with(context)
                        .load(entities.get(position).getThumbUrl())
                        .placeholder(R.drawable.bg_img_default)
                        .error(R.drawable.bg_img_default)
                        .into(picView);
            } else {
                Glide.with(context)
                        .load("file://" + entities.get(position).getImageThumbPath())
                        .placeholder(R.drawable.bg_img_default)
                        .error(R.drawable.bg_img_default)
                        .into(picView);
            }
        }
        return convertView;
    }

    public interface OnPicActionListener {
        void deletePic(OwnerHouseImageListEntity imageEntity);

        void refreshImageList();

        void setDefaultImageId(int imageId);
    }

}
