/*
 * Shows a grid of images attached to one topic, plus a trailing add tile while there is room under
 * maxCount. reloadImages loads the images from ImageDao by topic id. The delete button removes an
 * image from the database first, and from the list only when that succeeds. When the last image is
 * deleted, the hosting activity is asked to refresh if it is Refreshable, and a RefreshPhotoEvent
 * is posted on EventBus. Each cell is a square one third of imageSize.
 */
package com.dortavel.module.circle;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.base.Refreshable;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.RefreshPhotoEvent;
import com.dortavel.nimim.common.util.MediaInfoUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;
import java.util.List;

/**
 * 版本功能:发帖，宗族残信图片
 */

public class PostImageSelectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PostImage> images;
    private Activity activity;
    /**
     * Usable size in pixels: the screen width in portrait or the height in landscape, minus dip2px
     * of 60. For example, a 1080 px width with dip2px giving 180 leaves 900, so each cell is 300
     * px square.
     */
    private int imageSize = 0;
    /**
     * 所属的主题Id
     */
    private int topicId = 0;
    private int maxCount = 0;
    /**
     * Shared across getView calls and overwritten for each cell; they only refer to the cell being
     * built.
     */
    ImageView imageView;
    ImageButton deleteButton;
    TextView descView;

    public <T extends Activity> PostImageSelectAdapter(final T activity, int topicId, int maxCount) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        images = new LinkedList<>();
        this.topicId = topicId;
        this.maxCount = maxCount;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (activity.getApplicationContext().getResources().getConfiguration().orientation == 2) {// 横屏
            Logger2.log("info", "landscape");
            imageSize = dm.heightPixels;
            imageSize -= DensityUtils.dip2px(activity, 60.0f);
        } else {
            imageSize = dm.widthPixels;
            imageSize -= DensityUtils.dip2px(activity, 60.0f);
        }
    }

    @Override
    public int getCount() {
        // With no images nothing is shown, not even the add tile. For example, maxCount 9 with 3
        // images gives 4 cells, while 9 images give 9 cells and no add tile.
        if (images == null) {
            return 0;
        } else if (images.size() == 0) {
            return 0;
        } else if (images.size() > 0 && images.size() < maxCount) {
            return images.size() + 1;
        } else {
            return images.size();
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated for every cell and convertView is ignored, so no recycled cell
        // carries state from another position.
        final View view = inflater.inflate(R.layout.listitem_post_comment_select_img, parent, false);
        imageView = (ImageView) view.findViewById(R.id.imgv_img);
        descView = (TextView) view.findViewById(R.id.tv_img_desc);
        deleteButton = (ImageButton) view.findViewById(R.id.imgbtn_delete);
        // 调整图片大小
        ViewGroup.LayoutParams lParam = imageView.getLayoutParams();
        lParam.width = lParam.height = imageSize / 3;
        imageView.setLayoutParams(lParam);
        // The add tile is the last cell only while the count is below maxCount; at the limit the
        // last position is a real image.
        if (images.size() < maxCount && position == (getCount() - 1)) {
            MediaInfoUtils.setImageResource(imageView, R.drawable.ic_add_pic);
            deleteButton.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(images.get(position).getDescription())) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
            }
            if (images.get(position).getImagePath().contains("http://") || images.get(position).getImagePath().contains("https://")) {
                Glide.with(activity).load(images.get(position).getImagePath()).into(imageView);

            } else {
                Glide.with(activity).load("file://" + images.get(position).getImagePath()).thumbnail(0.1f).into(imageView);
            }
        }
        // The listener is set on every cell, but the add tile's button is hidden, so it cannot be
        // tapped.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageDao imgDao = new ImageDao();
                // Database rows are matched by topic id and image path, and the in-memory entry is
                // removed only if deleting them succeeds.
                List<PostImage> postimages = imgDao.findImages((long) topicId, images.get(position).getImagePath());
                if (postimages != null) {
                    if (imgDao.deleteImages(postimages)) {
                        images.remove(position);
                        refreshView();
                    }
                }
                // Checked whether or not the deletion succeeded; it fires only once the list is
                // empty.
                if (getImageCount() == 0) {
                    if (activity instanceof Refreshable) {
                        ((Refreshable) activity).refresh(999); // 图片已被删光，通知界面刷新
                    }
                    EventBus.getDefault().post(new RefreshPhotoEvent());
                }
            }
        });
        return view;
    }

    /**
     * Replaces the list without notifying, so the grid changes only after the caller calls
     * notifyDataSetChanged.
     */
    public void reloadImages() {
        ImageDao dao = new ImageDao();
        images = dao.getImagesByTopic(topicId);
    }

    public int getImageCount() {
        return images.size();
    }

    /**
     * Returns the adapter's own list, so changes made through it affect the grid.
     */
    public List<PostImage> getImages() {
        return images;
    }

    private void refreshView() {
        notifyDataSetChanged();
    }
}
