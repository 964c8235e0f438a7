/*
 * Shows a swipeable gallery of the comment pictures passed in the intent, with a page counter and
 * a description bar, and lets the user share or save the current picture. onCreate builds the
 * views, share dialog and animators before initData fills the pager, so showPage finds its text
 * views ready. currentIndex is the shared state: swipes, setup and long presses write it, and
 * saveImage reads it. A tap on a picture slides the description bar in or out, and hideTask moves
 * it away again after 4 s. Saving goes through ImageLoader, whose callbacks post a message to
 * handler, and handler then scans the file and shows a toast.
 */
package com.dortavel.circle.ui;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dortavel.base.BaseActivity;
import com.dortavel.circle.entity.CommentPic;
import com.dortavel.circle.util.ImageLoader;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.file.FileUtil;
import com.dortavel.common.widget.gestureimageview.GestureImageView;
import com.dortavel.dongdong.R;
import com.dortavel.nimim.chat.dialog.ShareDialog;

import java.io.File;
import java.util.ArrayList;

public class CommentPicPreview extends BaseActivity {
    /**
     * Stays 0 when the ImageUrl extra matches no picture.
     */
    int currentIndex;
    ViewPager pager;
    TextView descView;
    private TextView pageText;
    /**
     * Comes from the Images intent extra and may be null. In that case the pager has no pages and
     * showPage does nothing.
     */
    ArrayList<CommentPic> images;
    ShareDialog dialog;
    private ImagePagerAdapter adapter;

    /**
     * showAnimator slides descView down by 150 dp, and hideAnimator slides it back to a
     * translation of 0.
     */
    ObjectAnimator showAnimator;
    ObjectAnimator hideAnimator;

    CommentPicPreview self = this;
    ArrayList<String> urls = new ArrayList<>();
    /**
     * True while the description bar sits at its resting place. Taps flip it, and hideTask clears
     * it.
     */
    boolean shown = true;
    String imageUrl = "";

    /**
     * Created along with the activity, so its messages are handled on the thread that built the
     * activity. The save callbacks post here, so the toast and the media scan happen on that
     * thread.
     */
    Handler handler = new Handler(new HandlerCallback());

    class HandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // result of saving an image: obj holds the saved file's Uri, or null on failure
                case 1:
                    Uri uri = (Uri) msg.obj;
                    if (uri != null) {
                        // Asks the media scanner to index the new file so that galleries list it.
                        // uri.getPath() turns the file Uri from saveImage back into its absolute
                        // path.
                        MediaScannerConnection.scanFile(self, new String[]{uri.getPath()},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.d("ExternalStorage", "Scanned " + path + ":");
                                        Log.d("ExternalStorage", "-> uri=" + uri);
                                    }
                                });
                        Toast.makeText(self, "已保存到相册!", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(self, "保存失败!", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
            return true;
        }
    }

    ;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps currentIndex in step with swiping, so the counter and saveImage follow the
            // visible page.
            currentIndex = position;
            showPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.imgbtn_share:
                    dialog.show();
                    break;
                case R.id.imgbtn_download:
                    saveImage();
                    break;
            }
        }
    };

    boolean animating = true;
    /**
     * Runs 4 s after a tap brings the description back, and starts showAnimator to move the bar
     * away if it is still shown.
     */
    Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            // Skips the move if a tap already moved the bar away during the 4 s wait.
            if (shown) {
                shown = false;
                showAnimator.start();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_pic_preview);
        // initViews must run first, because initData sets the pager adapter and showPage writes to
        // pageText and descView, which initViews looks up.
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.imgbtn_back).setOnClickListener(clickListener);
        pager = (ViewPager) this.findViewById(R.id.vp_imgs);
        descView = (TextView) this.findViewById(R.id.tv_des);
        pageText = (TextView) this.findViewById(R.id.tv_page);

        View downloadButton = this.findViewById(R.id.imgbtn_download);
        View shareButton = this.findViewById(R.id.imgbtn_share);
        downloadButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        initDialog();
        initAnimators();
    }

    private void initAnimators() {
        // Converts 150 dp to device pixels, so the bar moves the same physical distance on
        // different screen densities.
        final int viewHeight = DensityUtils.dp2px(self, 150.0F);
        showAnimator = ObjectAnimator.ofFloat(descView, "translationY", 0, viewHeight);
        hideAnimator = ObjectAnimator.ofFloat(descView, "translationY", viewHeight, 0);
        showAnimator.setDuration(300);
        hideAnimator.setDuration(300);
    }

    private void initData() {
        images = getIntent().getParcelableArrayListExtra("Images");
        String imageUrl = getIntent().getStringExtra("ImageUrl");

        if (images != null)
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).url.equals(imageUrl)) {
                    currentIndex = i;
                    break;
                }
            }
        adapter = new ImagePagerAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setCurrentItem(currentIndex);

        // When currentIndex is 0 the pager is already on that page and fires no selection event,
        // so the first counter and description are set here.
        showPage(currentIndex);
    }

    final void showPage(int position) {
        // Ignores an out-of-range position, so nothing changes when images is null or empty.
        if (images == null || images.size() == 0 || position >= images.size()) return;
        pageText.setText((position + 1) + "/" + images.size());
        String des = images.get(position).des;
        // An empty or null description gets a transparent background (color 0), so no empty bar
        // shows. Otherwise the bar uses the bg_comment_pic_des color.
        if (TextUtils.isEmpty(des))
            descView.setBackgroundColor(0);
        else
            descView.setBackgroundColor(getResources().getColor(R.color.bg_comment_pic_des));
        descView.setText(des);
    }

    private void initDialog() {
        dialog = new ShareDialog(self, urls, com.dortavel.common.R.style.notitle_dialog);
        dialog.setOnShareListener(new ShareDialog.OnShareListener() {

            @Override
            public void onShareMessage(final int position, final String shareContent, final String shareUrl, final String shareTitle, final String shareImgUrl) {

                // Only position 0 is handled, and any other choice from the dialog does nothing.
                switch (position) {
                    case 0:
                        OnekeyShare oks = new OnekeyShare();
                        oks.setTitle(shareTitle);
                        oks.setTitleUrl(shareUrl); // 标题的超链接
                        oks.setUrl(shareUrl);
                        oks.setText(shareContent);
                        oks.setSilent(true);
                        oks.setImageUrl(shareImgUrl);
                        oks.show(CommentPicPreview.this);
                        // Applied for each platform when it shares, forcing a webpage share with
                        // the same title, text and image.
                        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                            @Override
                            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                                paramsToShare.setTitle(shareTitle);
                                paramsToShare.setText(shareContent);
                                paramsToShare.setImageUrl(shareImgUrl);
                                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                            }
                        });
                      break;
                }
            }
        });

    }

    class ClickHandler implements View.OnLongClickListener {
        GestureImageView gestureImageView;

        ClickHandler(GestureImageView view) {
            gestureImageView = view;
        }

        @Override
        public boolean onLongClick(View arg0) {
            // Reads the pager's current item again before storing that picture's url in imageUrl
            // and opening the share dialog.
            currentIndex = pager.getCurrentItem();
            if (images == null || images.size() == 0||currentIndex>=images.size())
                return false;
            imageUrl = images.get(currentIndex).url;
            dialog.show();
            // Returning true consumes the long press, so it is not also handled as a tap that
            // would toggle the description.
            return true;
        }
    }

    ;

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page's root view itself, so an identity check matches a
            // page to its view.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object objects) {
            container.removeView((View) objects);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View rootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_show_image, null);

            final ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.pro_view);
            bar.setVisibility(View.VISIBLE);
            final GestureImageView imageView = (GestureImageView) rootView.findViewById(R.id.imgv_img);

            // Loads the url with each "/m/" replaced by "/o/", so .../m/a.jpg becomes .../o/a.jpg.
            // saveImage applies the same rewrite.
            ImageLoader.getInstance().load(self, images.get(position).url.replace("/m/", "/o/")).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The spinner stays visible until the bitmap arrives or loading fails.
                    bar.setVisibility(View.GONE);
                    imageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    imageView.setImageDrawable(placeholder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    bar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "图片获取失败!", Toast.LENGTH_SHORT).show();
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the bar. When it comes back it slides to 0, any pending
                    // hideTask is removed and a new one is scheduled for 4 s, so only the latest
                    // tap's timer fires. When it goes away it slides down.
                    shown = !shown;
                    animating = true;
                    if (shown) {
                        hideAnimator.start();
                        handler.removeCallbacks(hideTask);
                        handler.postDelayed(hideTask, 4000);
                    }
                    else {
                        showAnimator.start();
                    }
                }
            });
            imageView.setOnLongClickListener(new ClickHandler(imageView));
            container.addView(rootView);

            return rootView;
        }
    }

    ;

    final void saveImage() {
        // Names the file after the current time in milliseconds, so time 123 gives pic_123.jpg,
        // placed under dongdong/Images in FileUtil's root path.
        final String fileName = "pic_" + System.currentTimeMillis() + ".jpg";
        final String imgUrl = FileUtil.getRootPath() + "/dongdong/Images/" + fileName;
        // Uses currentIndex, which initData, page changes and a long-press set; images must be non-null
        // here.
        ImageLoader.getInstance().load(getApplicationContext(), images.get(currentIndex).url.replace("/m/", "/o/")).setCallback(new ImageLoader.SaveCallback() {
            @Override
            public void onSuccess() {
                // Both outcomes post message 1 to handler, carrying the file Uri on success and
                // null on failure. HandlerCallback turns these into the success or failure toast.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = Uri.fromFile(new File(imgUrl));
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure() {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = null;
                handler.sendMessage(msg);
            }
        }).saveTo(imgUrl);
    }
}
