/*
 * Full-screen pager of gesture-zoomable images, whose URLs and start index come from the launching
 * intent. The adapter builds one view per page and loads its big image through the shared
 * ImageLoader, while the page listener keeps page and the header counter in step. A tap on an
 * image or on the back button closes the screen. A long press offers a two-item dialog whose first
 * item reloads the current page's image and hands the bitmap to saveImageToGallery. That method
 * writes a PNG into the favorites folder created in onCreate and asks the media scanner to index
 * it.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.util.LogUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.common.widget.gestureimageview.GestureImageView;
import com.dortavel.widget.ListDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DongCircleShowImageActivity extends BaseActivity {
	private ArrayList<ImageView> mImages = new ArrayList<ImageView>();
	private MyAdatper mAdapter;

	private ViewPager vp_msg_board_imgs;
	private ImageButton imgbtn_back;
	TextView tv_header_tips;

	/**
	 * Index of the page on screen. It starts from the intent's page extra, is updated by
	 * onPageSelected, and is read by the save action to pick the URL.
	 */
	int page = 0;

	/**
	 * Only the length of smallImgs_list is used here, for the header count; pages and saving use
	 * bigImgs_list.
	 */
	String[] smallImgs_list;
	String[] bigImgs_list;

	ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions imgOptions;

	/**
	 * Recreated on each long press; the item listener dismisses it after either choice.
	 */
	ListDialog dialog;
	/**
	 * Order matters: selectItem treats position 0 as save and 1 as cancel.
	 */
	String[] dialog_text = new String[]{"保存到手机", "取消"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongcircle_showimage);
		initImageLoader();

		// The favorites folder is created up front because saveImageToGallery writes into it
		// without creating it.
		File file = new File(FileUtils.getSDCardPath() + "/dongdong/dongcircle/favorites");
		if (!file.exists()) {
			file.mkdirs();
		}

		initUI();
	}

	void initUI() {
		vp_msg_board_imgs = (ViewPager) findViewById(R.id.vp_msg_board_imgs);
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_header_tips = (TextView) findViewById(R.id.tv_header_tips);

		Intent intent = getIntent();
		page = intent.getIntExtra("page", 0);
		smallImgs_list = intent.getStringArrayExtra("smallimgs");
		bigImgs_list = intent.getStringArrayExtra("bigimgs");

		// Shows a one-based position: page 2 of 5 images gives (3/5). The total comes from
		// smallImgs_list while getCount uses bigImgs_list, so both arrays need the same length.
		tv_header_tips.setText("(" + (page + 1) + "/" + smallImgs_list.length + ")");

		mAdapter = new MyAdatper();
		vp_msg_board_imgs.setAdapter(mAdapter);
		// Called after setAdapter so the start page exists when the pager jumps to it.
		vp_msg_board_imgs.setCurrentItem(page);

		vp_msg_board_imgs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				page = arg0;
				tv_header_tips.setText("(" + (page + 1) + "/" + smallImgs_list.length + ")");
			}
		});

		imgbtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// options, used both for display and for saving, has no placeholders; imgOptions adds the
		// default background for loading, empty and failed images.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imgOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	class MyAdatper extends PagerAdapter {
		@Override
		public int getCount() {
			return bigImgs_list.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// matches a page to its view.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			// 初始化一张图片

			final GestureImageView iv_msg_board_imgs = new GestureImageView(DongCircleShowImageActivity.this);
			iv_msg_board_imgs.setBackgroundColor(Color.BLACK);

			// Loads with options, so the page stays black until the image arrives; failures are
			// only logged.
			imageLoader.displayImage(bigImgs_list[position], iv_msg_board_imgs, options, new ImageLoadingListener() {
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					LogUtil.error("DongCircleShowImageActivity", arg2.toString());
				}

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}
			});


			// 为此图片设置点击事件
			iv_msg_board_imgs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			iv_msg_board_imgs.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					dialog = new ListDialog(DongCircleShowImageActivity.this, dialog_text, R.style.notitle_dialog);
					dialog.setItemSelectListener(new ListDialog.ItemSelectListener() {
						@Override
						public void selectItem(int position) {
							switch (position) {
								case 0:
									// The image is loaded asynchronously, using the same URL the
									// page displays, and saved once it is ready.
									imageLoader.loadImage(bigImgs_list[page], options, new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											if (loadedImage != null) {
												saveImageToGallery(loadedImage);
											} else {
												ToastUtil.showToast(DongCircleShowImageActivity.this, "保存失败！");
											}
										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
											ToastUtil.showToast(DongCircleShowImageActivity.this, "保存失败！");
										}
									});
									// Closes the dialog right away; the save happens later in the
									// listener above, once loading ends.
									dialog.dismiss();
									break;
								case 1:
									dialog.dismiss();
									break;
								default:
									break;
							}
						}
					});
					dialog.show();
					return true;
				}
			});

			// 把图片添加到ViewPager中
			container.addView(iv_msg_board_imgs);

			// 返回这一页面
			return iv_msg_board_imgs;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public void saveImageToGallery(Bitmap bitmap) {
		// A millisecond timestamp names each file, so repeated saves of one image give separate
		// files; an existing file of that name is deleted first.
		String fileName = "pic_" + System.currentTimeMillis() + ".png";
		File file = new File(FileUtils.getSDCardPath() + "/dongdong/dongcircle/favorites", fileName);
		if (file.exists()) file.delete();

		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			out.flush();
			out.close();
			ToastUtil.showToast(this, "保存成功！");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUtil.showToast(this, "保存失败！");
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.showToast(this, "保存失败！");
		}

		//发送广播通知刷新图库记录
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// Runs after either outcome, asking the media scanner to index the file so it shows up in
		// the gallery.
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		sendBroadcast(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
