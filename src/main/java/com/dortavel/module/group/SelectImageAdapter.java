/*
 * Backs a grid of images attached to a business record identified by bizType and bizId, ending
 * with an add-picture tile while it holds at least one but fewer than maxCount images. loadImages
 * fills the list from ImageDao, after which getCount and getView render it; the list starts empty,
 * so nothing shows before that call. Each cell's delete button removes the image record through
 * ImageDao, deletes its compressed and local files, and redraws the grid, calling
 * activity.refresh(999) once the list is empty. Cells are square, sized from the screen width at
 * construction.
 */
package com.dortavel.module.group;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dongdong.R;

import java.util.LinkedList;

public class SelectImageAdapter extends BaseAdapter {
    private LinkedList<ImageItem> images;
    private LayoutInflater inflater;
    private BaseActivity activity;

    private int bizType = 0;
    private int bizId = 0;
    private int maxCount = 0;

    private final int itemSize;


    public SelectImageAdapter(BaseActivity activity, int bizType, int bizId, int maxCount) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        images = new LinkedList<ImageItem>();
        this.bizType = bizType;
        this.bizId = bizId;
        this.maxCount = maxCount;

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Three square cells share the screen width less 60dp; a 1080px screen at density 3 gives
        // round(1080 - 180) / 3 = 300px per side.
        itemSize = Math.round(dm.widthPixels - dm.density * 60) / 3;

    }

    @Override
    public int getCount() {
        if (images == null)
            return 0;
        // An empty list gives zero cells, so the add tile is hidden too; one to maxCount - 1
        // images add one trailing add tile; maxCount or more show only images. With maxCount 9 and
        // 4 images this returns 5.
        if (images.size() == 0) {
            return 0;
        } else if (images.size() > 0 && images.size() < maxCount) {
            return images.size() + 1;
        } else {
            return images.size();
        }
    }

    @Override
    public Object getItem(int arg0) {
        return images.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectImageHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_post_comment_select_img, parent, false);
            holder = new SelectImageHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imgv_img);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.imgbtn_delete);
            convertView.setTag(holder);

            // Square sizing is applied only when a cell is first inflated; reused cells already
            // carry it.
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            layoutParams.width = layoutParams.height = itemSize;
            holder.image.setLayoutParams(layoutParams);
        } else {
            holder = (SelectImageHolder) convertView.getTag();
        }

        // This matches getCount's rule: when the add tile is counted it is the last position,
        // shown with the add icon and no delete button.
        if(images.size() < maxCount && position == getCount() - 1) {
            Glide.with(activity).load(R.drawable.ic_add_pic).into(holder.image);
            holder.deleteButton.setVisibility(View.GONE);
        }
        else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            if(!StringUtils.isEmpty(images.get(position).getLocalPath())) {
                if(images.get(position).getLocalPath().contains("http://")) {
                    Glide.with(activity).load(images.get(position).getImageUrl()).into(holder.image);
                }else {
                    Glide
                            .with(activity)
                            .load("file://" + images.get(position).getLocalPath())//显示本地图片
                            .thumbnail(0.1f).into(holder.image);
                }
            }
            else
                Glide.with(activity).load(images.get(position).getImageUrl()).into(holder.image);

        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener captures this cell's position. The files are deleted and the item
                // removed only when the database delete succeeds, while the empty-list check below
                // runs either way.
                if (new ImageDao().deleteImage(bizType, images.get(position).getImageUrl())) {
                    if(!StringUtils.isEmpty(images.get(position).getCompressPath()))
                        FileUtils.deleteFile(images.get(position).getCompressPath());
                    if(!StringUtils.isEmpty(images.get(position).getLocalPath()))
                        FileUtils.deleteFile(images.get(position).getLocalPath());
                    images.remove(position);
                    notifyDataSetChanged();
                }
                if(getSize() == 0)
                    activity.refresh(999);
            }
        });

        return convertView;
    }


    /**
     * Replaces the list with the DAO result for this bizType and bizId; it does not call
     * notifyDataSetChanged, so the caller must refresh the grid.
     */
    public void loadImages() {
        images = new ImageDao().queryImages(bizType, bizId);
    }

    public int getSize() {
        return images.size();
    }


    public LinkedList<ImageItem> getImages() {
        return images;
    }

    private static class SelectImageHolder {
        ImageView image;
        ImageView deleteButton;
    }

}
