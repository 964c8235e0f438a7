/*
 * Manages the feedback screenshot grid. It reads feedback-type images from ImageDao when built and
 * on each refresh. With no images it shows a single add-picture tile; otherwise each image appears
 * with a delete button. Deleting removes the database record and any thumbnail file, drops the
 * item from the in-memory list and redraws, which brings back the add tile when the list empties.
 * refresh itself does not notify, so callers must redraw after it.
 */
package com.dortavel.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.dongdong.R;

import java.util.LinkedList;

/**
 * 意见反馈的图片：最多一张，没有图片时显示添加格
 */
public class ImageAdapter extends BaseAdapter {
    /**
     * 反馈图片在图片表中的类型
     */
    private static final int IMAGE_TYPE_FEEDBACK = 7;

    private Context context;
    private LayoutInflater inflater;
    private LinkedList<ImageItem> images = new LinkedList<>();

    public ImageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Loaded here so the first layout pass already has the stored images.
        refresh();
    }

    /**
     * 重新读取已选的反馈图片
     */
    public void refresh() {
        LinkedList<ImageItem> list = new ImageDao().queryImages(IMAGE_TYPE_FEEDBACK, 0);
        // A null query result becomes an empty list, which shows the add tile.
        images = list == null ? new LinkedList<ImageItem>() : list;
    }

    /**
     * The real image count, unlike getCount. Example: no images gives getImageCount 0 but getCount
     * 1 for the add tile.
     */
    public int getImageCount() {
        return images.size();
    }

    @Override
    public int getCount() {
        return images.isEmpty() ? 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
        // The add-tile position has no item and returns null.
        return images.isEmpty() ? null : images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_post_comment_select_img, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imgv_img);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.imgbtn_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // In the add-tile branch the delete button is hidden and its listener cleared, since a
        // recycled row may still hold a deleted image's listener.
        if (images.isEmpty()) {
            Glide.with(context).load(R.drawable.ic_add_pic).into(holder.image);
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(null);
            return convertView;
        }

        final ImageItem item = images.get(position);
        // The thumbnail is preferred and the full path is used when it is empty.
        String path = StringUtils.isEmpty(item.getThumbPath()) ? item.getPath() : item.getThumbPath();
        Glide.with(context).load("file://" + path).into(holder.image);
        holder.deleteButton.setVisibility(View.VISIBLE);
        // The listener captures the item itself, not its position, so it deletes the right entry
        // even after other rows have moved.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is removed by type and full path. Only the thumbnail file is deleted
                // here; the file at the full path is left in place.
                new ImageDao().deleteImage(IMAGE_TYPE_FEEDBACK, item.getPath());
                if (!StringUtils.isEmpty(item.getThumbPath())) {
                    FileUtils.deleteFile(item.getThumbPath());
                }
                // Removed by object identity. The redraw that follows shows the add tile again
                // once the last image is gone.
                images.remove(item);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Static holder storing the row's image and delete button in its tag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        ImageView image;
        ImageButton deleteButton;
    }
}
