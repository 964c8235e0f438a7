/*
 * Shows the images chosen for one draft in a grid, read from the image table by post id. The
 * constructor loads them, and the overridden notifyDataSetChanged reloads them before every
 * redraw. This makes the database the source of truth, so deletions from a row's button show at
 * once. getView draws either an image cell, with an optional description and a delete button, or,
 * past the last image, an add cell.
 */
package com.dortavel.module.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.dongdong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖/发问/回复时已选的图片(存于草稿的图片表), 不满 maxCount 张时最后一格是"添加"。
 * notifyDataSetChanged 会先从数据库重新读取这个草稿的图片。
 */
public class PostImageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private int postId;
    private int maxCount;
    private int imageSize;
    private List<PostImage> images = new ArrayList<>();

    public PostImageAdapter(Context context, int postId, int maxCount) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.postId = postId;
        this.maxCount = maxCount;
        // Three cells per row across the screen width less 60dp of margins.
        imageSize = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(context, 60f)) / 3;
        loadImages();
    }

    private void loadImages() {
        List<PostImage> list = new ImageDao().getImagesByPostId(postId);
        images = list == null ? new ArrayList<PostImage>() : list;
    }

    @Override
    public void notifyDataSetChanged() {
        loadImages();
        super.notifyDataSetChanged();
    }

    public int getImageCount() {
        return images.size();
    }

    /**
     * The images shown, without the add cell.
     */
    public List<PostImage> getImages() {
        return images;
    }

    /**
     * No cells without images; otherwise one more than the images (the add cell) until maxCount.
     */
    @Override
    public int getCount() {
        if (images.isEmpty()) {
            return 0;
        }
        // Example with maxCount 9: three images give four cells, nine give nine, and none give
        // zero, so an empty draft shows no add cell.
        return images.size() < maxCount ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so this returns null for it.
        return position < images.size() ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.listitem_post_comment_select_img, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imgv_img);
        TextView descView = (TextView) view.findViewById(R.id.tv_img_desc);
        ImageButton deleteButton = (ImageButton) view.findViewById(R.id.imgbtn_delete);
        ViewGroup.LayoutParams lParam = imageView.getLayoutParams();
        // Cells are square: both sides take the precomputed size.
        lParam.width = lParam.height = imageSize;
        imageView.setLayoutParams(lParam);
        // Positions past the images are the add cell, which has no description or delete button.
        if (position >= images.size()) {
            imageView.setImageResource(R.drawable.ic_add_pic);
            deleteButton.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
            return view;
        }
        final PostImage image = images.get(position);
        if (TextUtils.isEmpty(image.getDescription())) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(image.getDescription());
        }
        // The thumbnail is preferred. An http path is loaded as a URL, and anything else as a
        // local file.
        String path = !TextUtils.isEmpty(image.getThumbPath()) ? image.getThumbPath() : image.getImagePath();
        if (path != null && path.startsWith("http")) {
            Glide.with(context).load(path).into(imageView);
        } else {
            Glide.with(context).load("file://" + path).into(imageView);
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PostImage> list = new ArrayList<>();
                list.add(image);
                // After the record is deleted, the overridden notify reloads from the table. The
                // grid then drops the image and may bring back the add cell.
                new ImageDao().deleteImages(list);
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
