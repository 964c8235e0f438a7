/*
 * Builds a reply for a post draft: the "PostId" extra loads a PostEntity whose text fills the
 * editor, and the user can add emoji and attach up to nine images before sending. Sending saves
 * the post with state 0, starts a comment task with its id and closes the screen. Images are
 * stored as ImageDao rows tagged with the post id and shown through a PostImageAdapter. A
 * DataSetObserver on that adapter switches between the image grid, the standalone camera icon and
 * a tip. The camera and album each pass a permission check that reports back through
 * onActivityResult, and backing out deletes the post and its image rows.
 */
package com.dortavel.dongdong;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.base.Refreshable;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.helper.dao.PostDao2;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.module.circle.PostImageAdapter;
import com.dortavel.nimim.common.widget.emoji.EmojiSelectListener;
import com.dortavel.nimim.common.widget.emoji.EmojiUtils;
import com.dortavel.nimim.common.widget.emoji.EmoticonPickerView;
import com.dortavel.utils.CameraUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.circle.CircleTaskLauncher;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ArticleReplyActivity extends BaseFragmentActivity implements Refreshable {

	private ImageButton imgbtn_back;
	private TextView tv_title,tv_action;
	private EditText et_content;
	private LinearLayout llyt_face;
	private LinearLayout llyt_pic;
	private ImageView iv_take_photos;
	private EmoticonPickerView fv_face;
	/**
	 * True while the emoji picker is shown; every path that hides the picker also resets this, so
	 * the back key and the face toggle agree on its state.
	 */
	private Boolean isFace = false;
	private InputMethodManager imm = null;
	private PostImageAdapter mImageAdapter;
	private HeightBasedGridView gv_images;
	private ActionSheetDialog dialog;
	private FontTextView tv_img_tip;

	/**
	 * Stays 0 when no usable id arrives; InitData then returns early, and post and mImageAdapter
	 * are never set.
	 */
	private int PostId = 0;
	private PostEntity post = null;

	private String content = "";
	private static final int CODE_REQUEST_CAMERA = 25293;
	/**
	 * Target file for the camera, set in tryTakePhoto and read in handleTakePhoto; its path is
	 * saved in onSaveInstanceState and restored in onCreate, so it survives the activity being
	 * recreated while the camera is open.
	 */
	private File mTempPhotoFile;
	/**
	 * Cap on attachments; openAlbum passes 9 minus the current count, so with 4 images the album
	 * may add 5 more.
	 */
	private static final int MAX_PIC = 9;

	/**
	 * Order matters: selectItem maps index 0 to the camera and 1 to the album, and any other index
	 * only dismisses the sheet.
	 */
	private String[] dialog_text = {"拍照", "相册选择", "取消"};
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				// The picture strip and the camera icon both open the same action sheet, first
				// closing the emoji picker and the keyboard.
				case R.id.llyt_pic:
				case R.id.iv_take_photos:
					if (dialog.isShowing())
						dialog.dismiss();
					if (isFace) {
						fv_face.setVisibility(View.GONE);
						isFace = false;
					}
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					dialog.show();
					break;

				case R.id.et_content:
					if (isFace) {
						fv_face.setVisibility(View.GONE);
						isFace = false;
					}
					break;

				case R.id.imgbtn_back:
					BackActivity();
					break;

				case R.id.tv_action:
					if (!NetworkUtils.isConnected(ArticleReplyActivity.this)) {
						IntentNavigator.showToast(ArticleReplyActivity.this, getText(R.string.network_not_connected).toString());
						return;
					}
					content = et_content.getText().toString().trim();

					// Rejected only when the trimmed text and the image list are both empty, so a
					// reply with images alone is accepted.
					if (StringUtils.isEmpty(content) && mImageAdapter.getImages().isEmpty()) {
						IntentNavigator.showToast(getApplicationContext(), "内容不能为空");
						return;
					}

					// Keeps a second tap from saving again and starting a second comment task
					// before finish runs.
					tv_action.setClickable(false);

					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					post.setContent(content);
					PostDao2 dao = new PostDao2();
					post.setUserId(String.valueOf(user.getUserId()));
					post.setState(0);

					// The post must be saved before startComment, which receives its id; that id
					// comes from the row loaded in InitData.
					dao.save(post);
					Context context = getApplicationContext();
					CircleTaskLauncher.startComment(context, post.getId().intValue());
					finish();
					break;

				case R.id.llyt_face:
					// Acts as a toggle: opening the picker hides the keyboard, and closing it
					// forces the keyboard back, so only one of them is on screen.
					if (!isFace) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						fv_face.setVisibility(View.VISIBLE);
						isFace = true;
					} else {
						fv_face.setVisibility(View.GONE);
						isFace = false;
						//弹出系统软键盘的代码
						imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);//强制显示键盘
					}
					break;
			}
		}
	};

	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Closes the picker when the editor gains focus, so the picker and the keyboard are
			// not shown together.
			if (hasFocus && isFace) {
				fv_face.setVisibility(View.GONE);
				isFace = false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_reply);
		if (savedInstanceState != null && savedInstanceState.getString("tempPhotoPath") != null) {
			mTempPhotoFile = new File(savedInstanceState.getString("tempPhotoPath"));
		}

		InitUI();
		InitData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mTempPhotoFile != null) {
			outState.putString("tempPhotoPath", mTempPhotoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-notifying when the screen returns lets the grid and mImageAdapterObserver reflect any
		// changes made while it was paused.
		if (mImageAdapter != null) {
			mImageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImageAdapter != null) {
			// Stops the observer from touching views after the activity is destroyed.
			mImageAdapter.unregisterDataSetObserver(mImageAdapterObserver);
		}
	}

	private void InitUI() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_action = (TextView) findViewById(R.id.tv_action);
		et_content = (EditText) findViewById(R.id.et_content);
		llyt_face = (LinearLayout) findViewById(R.id.llyt_face);
		fv_face = (EmoticonPickerView) findViewById(R.id.fv_face);
		tv_img_tip = (FontTextView) findViewById(R.id.tv_img_tip);

		imgbtn_back.setOnClickListener(clickListener);
		llyt_face.setOnClickListener(clickListener);
		tv_action.setOnClickListener(clickListener);
		et_content.setOnFocusChangeListener(onFocusChangeListener);

		gv_images = (HeightBasedGridView) findViewById(R.id.gv_images);
		llyt_pic = (LinearLayout) findViewById(R.id.llyt_pic);
		iv_take_photos = (ImageView) findViewById(R.id.iv_take_photos);

		llyt_pic.setOnClickListener(clickListener);
		iv_take_photos.setOnClickListener(clickListener);
		et_content.setOnClickListener(clickListener);

		fv_face.setWithSticker(false);
		fv_face.setEmojiSelectListener(new EmojiSelectListener() {
			@Override
			public void onEmojiSelected(String emojiStr) {
				// The "/DEL" token from the picker means backspace; any other string is rendered
				// into the editor as emoji.
				if (emojiStr.equals("/DEL")) {
					EmojiUtils.sendBackspace(et_content);
				} else {
					EmojiUtils.showEmoji(ArticleReplyActivity.this, et_content, emojiStr, 1);
				}
			}

			@Override
			public void onStickerSelected(String stickerInfo, String path, String emoji) {
			}
		});
		dialog = new ActionSheetDialog(ArticleReplyActivity.this, dialog_text, R.style.notitle_dialog);

		dialog.setItemSelectListener(new ActionSheetDialog.ItemSelectListener() {
			@Override
			public void selectItem(int index) {//设置对话框的监听事件
				dialog.dismiss();
				switch (index) {
					case 0:
						// Only the camera branch checks the cap here; the album branch instead
						// passes the remaining count in openAlbum.
						if (mImageAdapter.getImageCount() >= MAX_PIC) {
							IntentNavigator.showToast(ArticleReplyActivity.this, "最多" + MAX_PIC + "张图片");
						} else {
							checkPhotoPermission();
						}
						break;
					case 1:
						checkAlbumPermission();
						break;
				}
			}
		});

		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				PostImageAdapter adapter = (PostImageAdapter) gv_images.getAdapter();
				List<PostImage> images = adapter.getImages();
				// Positions past the last image are taken as the add cell. With 3 images, position
				// 3 opens the action sheet, while positions 0 to 2 open the detail screen for that
				// image's id.
				if (position >= images.size()) {
					if (images.size() >= MAX_PIC) {
						IntentNavigator.showToast(ArticleReplyActivity.this, "最多可选" + MAX_PIC + "张图片");
					} else {
						if (dialog.isShowing())
							dialog.dismiss();
						dialog.show();
					}
				} else if (position < images.size()) {
					IntentNavigator.startImageDesc(ArticleReplyActivity.this, images.get(position).getId().intValue());
				}
			}
		});
	}

	private void InitData() {
		tv_action.setText(R.string.reply_comment);
		tv_action.setVisibility(View.VISIBLE);
		tv_title.setText(R.string.comment);

		// Without extras or with a PostId of 0 or less, only the titles are set.
		if (getIntent().getExtras() == null) return;
		PostId = getIntent().getIntExtra("PostId", 0);
		if (PostId <= 0) return;

		PostDao2 dao = new PostDao2();
		post = dao.findById(PostId);
		// Prefills the editor with the stored content, rendered through EmojiUtils, and puts the
		// cursor at an offset equal to the stored text's length.
		if (!TextUtils.isEmpty(post.getContent())) {
			EmojiUtils.showEmoji(this, et_content, post.getContent(), 1);
			et_content.setSelection(post.getContent().length());
		}
		initImageAdapterAndObserver();
	}

	private void initImageAdapterAndObserver() {
		mImageAdapter = new PostImageAdapter(this, PostId, MAX_PIC);
		mImageAdapter.registerDataSetObserver(mImageAdapterObserver);
		gv_images.setAdapter(mImageAdapter);
		gv_images.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Recomputes visibility on each change. With no images the grid hides and the camera icon
	 * shows. With two images and no url, the tip shows. If even one has a url, the tip hides.
	 */
	private DataSetObserver mImageAdapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			boolean hasImage = mImageAdapter.getCount() > 0;
			// The tip shows only while every image still lacks an uploaded url
			boolean canTip = hasImage;
			if (hasImage) {
				for (PostImage image : mImageAdapter.getImages()) {
					if (!StringUtils.isEmpty(image.getUrl())) {
						canTip = false;
						break;
					}
				}
			}
			gv_images.setVisibility(hasImage ? View.VISIBLE : View.GONE);
			iv_take_photos.setVisibility(hasImage ? View.GONE : View.VISIBLE);
			tv_img_tip.setVisibility(canTip ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			gv_images.setVisibility(View.GONE);
			tv_img_tip.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 6 is the one passed to CameraUtils.takePhoto; resultCode is ignored, and
		// handleTakePhoto decides from whether the temp file exists.
		if (requestCode == 6) {
			handleTakePhoto();
		} else if (requestCode == CODE_REQUEST_CAMERA) {
			if (data != null) {
				handlePermissionRequest(data);
			}
		} else if (requestCode == 100) {
			if (data == null || !data.hasExtra("data"))
				return;
			Bundle bundle = data.getBundleExtra("data");
			String[] permissions = bundle.getStringArray("permission");
			PermissionResult result = (PermissionResult) bundle.getSerializable("result");
			if (permissions != null && result != null && permissions.length > 0) {
				if (permissions[0].equals(Manifest.permission.CAMERA)) {
					int res = (Integer) result.getResultMap().get(permissions[0]);
					if (res == PackageManager.PERMISSION_GRANTED) {
						tryTakePhoto();
					} else {
						IntentNavigator.showToast(getApplicationContext(), "没有该权限，请到设置-应用-权限中开启权限");
					}
				}
			}
		} else if (requestCode == 101) {
			if (data == null || !data.hasExtra("data"))
				return;
			Bundle bundle = data.getBundleExtra("data");
			String[] permissions = bundle.getStringArray("permission");
			PermissionResult result = (PermissionResult) bundle.getSerializable("result");
			if (permissions != null && result != null && permissions.length > 0) {
				boolean res = true;
				for (String permission : permissions) {

					if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
						int r = (Integer) result.getResultMap().get(permission);
						if (r == PackageManager.PERMISSION_DENIED) {
							res = false;
						}
					}

					if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						int r = (Integer) result.getResultMap().get(permission);
						if (r == PackageManager.PERMISSION_DENIED) {
							res = false;
						}
					}
				}

				if (res) {
					openAlbum();
				}
			}
		}
	}

	private void handlePermissionRequest(Intent data) {
		Bundle bundle = data.getBundleExtra("data");
		PermissionResult result = (PermissionResult) bundle.getSerializable("result");
		if (result != null) {
			// A missing CAMERA entry falls to the else branch, the same as a denial, because the
			// boxed value is compared with equals.
			Object o = result.getResultMap().get(Manifest.permission.CAMERA);
			if (o != null && o.equals(PackageManager.PERMISSION_GRANTED)) {
				tryTakePhoto();
			} else {
				IntentNavigator.showToast(this, R.string.system_donot_allow_taking_pictures);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press only closes an open emoji picker; a later press discards the draft
		// through BackActivity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (isFace) {
				fv_face.setVisibility(View.GONE);
				isFace = false;
				return true;
			}
			BackActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Discards the draft: removes the post row for PostId and, if any images are listed, their
	 * ImageDao rows, then closes the screen.
	 */
	private void BackActivity() {
		PostDao2 dao = new PostDao2();
		dao.deleteById((long) PostId);
		if (!mImageAdapter.getImages().isEmpty()) {
			clearImageData();
		}
		finish();
	}

	private void clearImageData() {
		ImageDao dao = new ImageDao();
		dao.deleteByPostId((long) PostId);
	}

	@Override
	protected void onUserLeaveHint() {
		// Closes the picker when the user leaves the app, so it is not left open on return.
		if (isFace) {
			fv_face.setVisibility(View.GONE);
			isFace = false;
		}
		super.onUserLeaveHint();
	}

	private void handleTakePhoto() {
		// The file only exists if the camera wrote to it. The new row uses the photo path for both
		// the path and the thumbnail and is tied to PostId. The field is then cleared so a later
		// result cannot reuse the same file.
		if (mTempPhotoFile.exists()) {
			ImageDao dao = new ImageDao();
			PostImage image = new PostImage();
			image.setPath(mTempPhotoFile.getAbsolutePath());
			image.setStatus("true");
			image.setThumbPath(mTempPhotoFile.getAbsolutePath());
			image.setPostId((long) PostId);
			dao.insert(image);
			mImageAdapter.notifyDataSetChanged();
		}
		mTempPhotoFile = null;
	}

	private void tryTakePhoto() {
		// Builds a fresh file name with the "p_" prefix under the app directory's
		// "/dongdong/image/" folder.
		mTempPhotoFile = new File(FileUtils.getAppDir(getApplication()) + "/dongdong/image/" + FileUtils.createFileName("p_", ".j"));

		CameraUtils.takePhoto(this, mTempPhotoFile, 6);
	}

	private void checkPhotoPermission() {
		String[] permissions = new String[]{Manifest.permission.CAMERA};
		HashMap<String, Object> params = new HashMap<>();
		params.put(permissions[0], PackageManager.PERMISSION_GRANTED);
		// When checkPermissions returns false the camera opens at once; otherwise the outcome
		// arrives in onActivityResult under code 100.
		if (!PermissionUtils.checkPermissions(this, permissions, params, 100)) {
			tryTakePhoto();
		}
	}

	private void checkAlbumPermission() {
		String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		HashMap<String, Object> params = new HashMap<>(2);
		params.put(permissions[0], PackageManager.PERMISSION_GRANTED);
		params.put(permissions[1], PackageManager.PERMISSION_GRANTED);

		// Same pattern as the camera: a false return opens the album directly, and a true return
		// defers to onActivityResult under code 101.
		if (!PermissionUtils.checkPermissions(this, permissions, params, 101)) {
			openAlbum();
		}
	}

	private void openAlbum() {
		// The third argument is the remaining allowance, 9 minus the images already attached;
		// PostId lets the picker link its choices to this post.
		IntentNavigator.startRecentPhotos(this, 8, 9 - mImageAdapter.getImages().size(), PostId);
	}
}
