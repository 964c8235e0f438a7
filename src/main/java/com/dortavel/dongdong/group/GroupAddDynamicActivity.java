/*
 * Composes a group post made of text, emoji and up to nine images, or a post that refers to a
 * comment. On start it inserts a draft GroupContent row with status -1 and reloads it to get its
 * id. That id, with image type 4, is the key for every image record the grid adapter, the camera
 * result, the album picker and the discard path touch. Camera and album access go through a
 * permission check whose answers return to onActivityResult as request codes 100 and 101.
 * Publishing sets the row to status 0 and hands its id to CircleTaskLauncher, while backing out
 * deletes the draft. isFace is shared by every handler that opens or closes the emoji panel.
 */
package com.dortavel.dongdong.group;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dao.helper.impl.GroupContentDao2;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.helper.entity.GroupContent;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.dongdong.R;
import com.dortavel.module.group.SelectImageAdapter;
import com.dortavel.nimim.common.widget.emoji.EmoticonPickerView;
import com.dortavel.nimim.common.widget.emoji.EmojiSelectListener;
import com.dortavel.nimim.common.widget.emoji.EmojiUtils;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.circle.CircleTaskLauncher;
import com.dortavel.utils.CameraUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.CommonDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class GroupAddDynamicActivity extends BaseActivity {

	private ImageButton imgbtn_back;
	private FontTextView tv_title, tv_action;
	private EditText et_content;
	private HeightBasedGridView gv_images;
	private LinearLayout llyt_face, llyt_pic, llyt_comment;
	private EmoticonPickerView fv_face;
	private FontTextView tv_comment_title;

	/**
	 * Mirrors whether the emoji panel is visible; every place that hides the panel also resets
	 * this flag, so the back key and the face button stay in step with the view.
	 */
	private Boolean isFace = false;
	private InputMethodManager imm = null;
	
	private int groupId = 0;
	/**
	 * A nonzero value switches the screen to comment mode: the picture entry is hidden, the
	 * comment title is shown, and publishing is allowed with no text or images.
	 */
	private int CommentId = 0;
	private String CommentTitle = "";
	/**
	 * Set by openCamera and read back when the camera returns with request code 6, so the captured
	 * file can be recorded.
	 */
	private String take_path;
	private GroupContent groupContent = null;
	private SelectImageAdapter mAdapter = null;

	private String content = "";
	private int uploadimg_count = 0;
	private LinkedList<ImageItem> imgData = new LinkedList<ImageItem>();
	/**
	 * Caps the images per post; the action sheet, the grid click and the album picker's remaining
	 * quota all check against it.
	 */
	private static final int MAX_PIC = 9;
	File take_tempFile;

	/**
	 * The order matters: selectItem treats position 0 as camera and 1 as album, and position 2
	 * falls through the switch after the dismiss.
	 */
	private String[] dialog_text = new String[] { "拍照", "相册选择", "取消" };
	private ActionSheetDialog dialog;

	private String imgPath;
	
	private CommonDialog commonDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_add_dynamic);
		initFile();
		InitUI();
		InitData();

	}

	private void initFile() {
		// The trailing slash lets file names be appended directly, as openCamera and the thumbnail
		// code do.
		imgPath = FileUtils.getRootPath(getApplication()) + "/dongdong/image/cache/";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mAdapter is still null only if draft creation failed in InitData; otherwise the images
		// are reloaded on each resume so the grid matches the stored records.
		if (mAdapter != null) {
			mAdapter.loadImages();
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onDestroy() {

		// Both dialogs are dismissed before super.onDestroy so their windows are not left attached
		// to a finishing activity.
		if (commonDialog != null && commonDialog.isShowing()) {
			commonDialog.dismiss();
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		super.onDestroy();
		et_content.removeTextChangedListener(textWatcher);
		textWatcher = null;
	}

	private void InitUI() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imgbtn_back = (ImageButton) this.findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) this.findViewById(R.id.tv_title);
		tv_action = (FontTextView) this.findViewById(R.id.tv_action);
		et_content = (EditText) this.findViewById(R.id.et_content);
		gv_images = (HeightBasedGridView) this.findViewById(R.id.gv_images);
		llyt_face = (LinearLayout) this.findViewById(R.id.llyt_face);
		llyt_pic = (LinearLayout) this.findViewById(R.id.llyt_pic);
		fv_face = (EmoticonPickerView) this.findViewById(R.id.fv_face);
		llyt_comment = (LinearLayout) this.findViewById(R.id.llyt_comment);
		tv_comment_title = (FontTextView) this.findViewById(R.id.tv_comment_title);

		imgbtn_back.setOnClickListener(clickListener);
		llyt_face.setOnClickListener(clickListener);
		llyt_pic.setOnClickListener(clickListener);
		et_content.setOnClickListener(clickListener);
		tv_action.setOnClickListener(clickListener);
		et_content.setOnFocusChangeListener(onFocusChangeListener);
		et_content.addTextChangedListener(textWatcher);

		fv_face.setWithSticker(false);
		fv_face.setEmojiSelectListener(new EmojiSelectListener() {
			
			@Override
			public void onEmojiSelected(String text){
				// "/DEL" is the picker's delete key and maps to a backspace; any other text is
				// inserted at the cursor, and Math.max turns the -1 returned when there is no
				// selection into position 0.
				if (text.equals("/DEL")) {
					EmojiUtils.sendBackspace(et_content);
				} else {
					int index = Math.max(et_content.getSelectionStart(), 0);
					Editable editable = et_content.getEditableText();
					editable.insert(index, text);
				}
			}
			
			@Override
			public void onStickerSelected(String categoryName,
					String stickerName, String stickerBitmapPath) {
				
			}
		});

		dialog = new ActionSheetDialog(this, dialog_text, R.style.notitle_dialog);
		dialog.setOnItemSelectListener(new ActionSheetDialog.ItemSelectListener() {

			@Override
			public void selectItem(int position) {

				dialog.dismiss();

				switch (position) {
				case 0:
					// getSize is the count of images already attached; at nine or more the camera
					// is not offered.
					if(mAdapter.getSize() >= MAX_PIC){
						IntentNavigator.showToast(GroupAddDynamicActivity.this, "最多9张图片");
					}else{						
						checkPhotoPermission();
						dialog.dismiss();
					}
					break;
				case 1:
					if(mAdapter.getSize() >= MAX_PIC){
						IntentNavigator.showToast(GroupAddDynamicActivity.this, "最多9张图片");
					}else{
						checkAlbumPermission();
					}
					break;
				}
			}
		});

		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg2,
					long arg3) {
				// Once the grid holds MAX_PIC images, taps on any cell are ignored.
				if (mAdapter.getSize() >= MAX_PIC) {

				} else {
					// the last item is the "add picture" entry
					if (arg2 == mAdapter.getCount() - 1) {
						if (dialog != null && !dialog.isShowing()) {
							dialog.show();
						}

						if (isFace) {
							fv_face.setVisibility(View.GONE);
							isFace = false;
						}
						imm.hideSoftInputFromWindow(
								et_content.getWindowToken(), 0);
					}
				}
			}
		});
	}

	private void InitData() {
		tv_action.setText("发布");
		tv_action.setVisibility(View.VISIBLE);
		tv_title.setText("发群动态");
		
		// The cache directory must exist before the camera or the compressor writes into it.
		File file = new File(imgPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		
		if (getIntent().getExtras() != null) {

			// Missing extras leave groupId and CommentId at 0, which means a plain post in no
			// comment mode.
			groupId = getIntent().getIntExtra("groupId", 0);
			CommentId = getIntent().getIntExtra("CommentId", 0);
			CommentTitle = getIntent().getStringExtra("CommentTitle");

			if (CommentId != 0) {
				llyt_pic.setVisibility(View.GONE);
				llyt_comment.setVisibility(View.VISIBLE);
				tv_comment_title.setText(CommentTitle);
			}

		}

		// 生成保存帖子的帖子id
		groupContent = new GroupContent();
		groupContent.setGroupId(groupId);
		// Type 1 and status -1 mark the row as an unpublished draft; publishing later sets status
		// 0.
		groupContent.setType(1);
		groupContent.setUserId(String.valueOf(getLoginUser().getUserId()));

		try {
			GroupContentDao2 dDao = new GroupContentDao2();

			groupContent.setStatus(-1);
			// insert returns the new row id; a positive id is reloaded through getById so
			// groupContent carries the id used as the image owner everywhere else.
			long result = dDao.insert(groupContent);

			if (result > 0) {
				groupContent = new GroupContentDao2().getById((int) result);
			} else {
				IntentNavigator.showToast(
						GroupAddDynamicActivity.this, "发布失败！");
				// On failure the activity finishes and returns before the adapter is built, so
				// mAdapter stays null.
				finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			IntentNavigator.showToast(
					GroupAddDynamicActivity.this, "发布失败！");
			finish();
			return;
		}
		
		AppContext.isCleanImageData = false;// 不清空
		// The 4 here is the same image type passed to ImageDao, set on camera items and given to
		// the album picker, and the owner id is the draft's id.
		mAdapter = new SelectImageAdapter(this, 4,
				Integer.parseInt(groupContent.getId().toString()), MAX_PIC);
		gv_images.setAdapter(mAdapter);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or permission screen returns here, so no image record is written;
		// super is called only for OK results.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 6:// 拍照
			
			// Builds a local image record owned by the draft whose original and display path are
			// the file the camera wrote.
			ImageDao iDao = new ImageDao();
			ImageItem item = new ImageItem();
			item.setPath(take_path);
			item.setIsLocal("true");
			item.setOriginalPath(take_path);
			item.setOwnerId(Integer.parseInt(groupContent.getId().toString()));
			item.setType(4);
			// The thumbnail is named "s_" plus the current milliseconds and is written next to the
			// originals in imgPath.
			String smallname = "s_" + System.currentTimeMillis() + ".j";
			String smallpath = imgPath + smallname;
			try {
				// The compressor scales the photo to fit within 250 by 250 pixels as WEBP; if it
				// throws, the original is copied in its place so the thumbnail path still names a
				// file.
				new Compressor(getApplicationContext())
						.setMaxWidth(250).setMaxHeight(250)
						.setQuality(100).setCompressFormat(Bitmap.CompressFormat.WEBP)
						.setDestinationDirectoryPath(imgPath)
						.compressToFile(new File(item.getPath()), smallname);
			} catch (Exception ex) {
				ex.printStackTrace();
				FileUtils.copyFile(item.getPath(), smallpath);
			}
			item.setThumbPath(smallpath);
			iDao.insert(item);
			
			// The adapter reloads from storage after the insert so the new photo appears in the
			// grid.
			mAdapter.loadImages();
			mAdapter.notifyDataSetChanged();
			break;
		case 100://摄像头权限授权回调
			// The permission screen returns a "data" bundle holding the requested permission array
			// and a PermissionResult whose map holds an Integer code for each permission.
			if(data == null || !data.hasExtra("data")) return;
			Bundle bundleCamera = data.getBundleExtra("data");
			String[] dataCamera = bundleCamera.getStringArray("permission");
			PermissionResult resultCamera = (PermissionResult) bundleCamera.getSerializable("result");
			if(dataCamera == null || resultCamera == null || dataCamera.length <= 0){
				break;
			}
			
			// Only the first requested permission is examined, and only when it is CAMERA; a grant
			// opens the camera, a denial shows a settings hint.
			if(dataCamera[0].equals(Manifest.permission.CAMERA)){
				if(((Integer) resultCamera.getResults().get(dataCamera[0])).intValue() == PackageManager.PERMISSION_GRANTED){
					openCamera();
				}else{
					IntentNavigator.showToast(getApplicationContext(), "没有该权限，请到设置-应用-权限中开启权限");
				}
			}
			break;

		case 101://读写权限授权回调
			if(data == null || !data.hasExtra("data")) return;
			Bundle bundleFile = data.getBundleExtra("data");
			String[] dataFile = bundleFile.getStringArray("permission");
			PermissionResult resultFile = (PermissionResult) bundleFile.getSerializable("result");
			if(dataFile == null || resultFile == null || dataFile.length <= 0){
				break;
			}
			// Starts as granted and is cleared if either storage permission was denied; other
			// entries are ignored, and a denial closes silently with no toast.
			boolean isGranted = true;
			for (String permission : dataFile) {
				if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
					if(((Integer) resultFile.getResults().get(permission)).intValue() == PackageManager.PERMISSION_DENIED){
						isGranted = false;
					}
				}
				if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					if(((Integer) resultFile.getResults().get(permission)).intValue() == PackageManager.PERMISSION_DENIED){
						isGranted = false;
					}
				}
			}
			if(isGranted){
				openAlbum();
			}
			
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// HOME and BACK behave the same: the first press closes an open emoji panel, otherwise the
		// discard logic runs; either way the key is consumed.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			if (isFace) {
				fv_face.setVisibility(View.GONE);
				isFace = false;
				return true;
			} else {
				BackActivity();
				return true;
			}

		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focusing the text box hides the emoji panel so it and the soft keyboard are not
			// shown together.
			if (hasFocus) {
				if (isFace) {
					fv_face.setVisibility(View.GONE);
					isFace = false;
				}
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_back:
				BackActivity();
				break;
			case R.id.tv_action:
				// Publishing is refused without a network before any state is changed.
				if (!NetworkUtils.isNetworkAvailable(GroupAddDynamicActivity.this)) {
					IntentNavigator.showToast(GroupAddDynamicActivity.this,
							getText(R.string.network_not_connected).toString());
					return;
				}
				content = et_content.getText().toString().trim();
				imgData = mAdapter.getImages();
				if (imgData != null && imgData.size() > 0) {
					uploadimg_count = imgData.size();
				} else {
					uploadimg_count = 0;
				}

				// An empty post is rejected only outside comment mode; text of only spaces trims
				// to length 0 and counts as empty.
				if (uploadimg_count == 0 && content.length() < 1 && CommentId == 0) {
					IntentNavigator.showToast(
							GroupAddDynamicActivity.this, "内容不能为空");
					return;
				}
				
				// The button is disabled so a second tap cannot publish again before finish runs.
				tv_action.setClickable(false);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				groupContent.setContent(content);
				GroupContentDao2 gdao = new GroupContentDao2();
				groupContent.setUserId(String.valueOf(getLoginUser()
						.getUserId()));
				// Status 0 turns the draft into a published row; the update must be saved before
				// the task launcher is given its id.
				groupContent.setStatus(0);
				
				if(CommentId > 0){
					groupContent.setCommentId(CommentId);
					groupContent.setCommentTitle(CommentTitle);
				}
				
				gdao.update(groupContent);
				CircleTaskLauncher.startGroupDynamic(GroupAddDynamicActivity.this, Integer.parseInt(groupContent.getId().toString()));
				finish();
				break;
			case R.id.et_content:
				if (isFace) {
					fv_face.setVisibility(View.GONE);
					isFace = false;
				}
				break;
			case R.id.llyt_pic:
				// Any open sheet is dismissed before it is shown again, and the emoji panel and
				// keyboard are closed first.
				if(dialog.isShowing()) dialog.dismiss();
				
				if (isFace) {
					fv_face.setVisibility(View.GONE);
					isFace = false;
				}
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				dialog.show();
				break;
			case R.id.llyt_face:
				// Toggles between the emoji panel and the soft keyboard, so only one of them is
				// open at a time.
				if (!isFace) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					fv_face.setVisibility(View.VISIBLE);
					isFace = true;
				} else {
					fv_face.setVisibility(View.GONE);
					isFace = false;
					imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
				}
				break;
			}
		}
	};

	private void BackActivity() {
		// Unlike publishing, this text is not trimmed, so whitespace alone counts as content and
		// triggers the confirmation.
		content = et_content.getText().toString();
		ImageDao iDao = new ImageDao();
		// Images are read back from storage by type 4 and the draft id rather than from the
		// adapter.
		imgData = iDao.getImages(4,
				Integer.parseInt(groupContent.getId().toString()));
		if ((content != null && content.length() > 0) || imgData.size() > 0) {
			showConfirmDialog("是否放弃此动态？");
		} else {
			// With no text and no images, the draft row is deleted at once without asking.
			GroupContentDao2 gdao = new GroupContentDao2();
			gdao.delete(groupContent.getId());
			finish();
		}
	}

	private void showConfirmDialog(final String content) {
		commonDialog = new CommonDialog(this).setContent(content);
		commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {

			@Override
			public void clickSure() {
				commonDialog.dismiss();
				
				// For each image, the original and the thumbnail file are deleted when their paths
				// are non-empty, before the records are removed.
				if (imgData.size() > 0) {
					for (int index = 0; index < imgData.size(); index++) {
						if (!StringUtils.isEmpty(imgData.get(index)
								.getOriginalPath())) {
							FileUtils.deleteFile(imgData.get(index)
									.getOriginalPath());
						}
						if (!StringUtils.isEmpty(imgData.get(index)
								.getThumbPath())) {
							FileUtils.deleteFile(imgData.get(index)
									.getThumbPath());
						}
					}
				}
				ImageDao iDao = new ImageDao();
				// Image records go first, then the draft row, so nothing is left pointing at a
				// deleted post.
				iDao.deleteImages(4,
						Integer.parseInt(groupContent.getId().toString()));
				GroupContentDao2 gdao = new GroupContentDao2();
				gdao.delete(groupContent.getId());
				dialog.dismiss();
				finish();
	
			}

			@Override
			public void clickCancel() {
				commonDialog.dismiss();
			}
		});
		commonDialog.show();
	}

	@Override
	protected void onUserLeaveHint() {
		// Leaving the app, such as with the home button, also closes the emoji panel.
		if (isFace) {
			fv_face.setVisibility(View.GONE);
			isFace = false;
		}
		super.onUserLeaveHint();
	}

	private TextWatcher textWatcher = new TextWatcher() {
		int ChangeStart = 0;
		int ChangeCount = 0;
		int time = 0;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only changes that insert more than 7 characters at once, such as a paste or a
			// multi-character emoji code, are recorded for re-rendering.
			if (count > 7) {
				time++;
				ChangeStart = start;
				ChangeCount = count;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clears the box and redraws the whole text through EmojiUtils. If the redraw's own
			// insertion reports more than 7 characters, time reaches 2, the nested call skips the
			// redraw and resets time, and no loop follows.
			if (ChangeCount > 0 && time < 2) {
				String msg = et_content.getText().toString();
				s.clear();
				EmojiUtils.showEmoji(getApplicationContext(), et_content,
						msg, 0);
				ChangeStart = 0;
				ChangeCount = 0;
			}
			if (time >= 2) {
				time = 0;
			}
		}
	};
	
	private void checkPhotoPermission(){
		String[] permissions = new String[]{
				Manifest.permission.CAMERA
			};
			
			HashMap<String, Object> values = new HashMap<>();
			// Each requested permission is given the value 0 in the map passed with the request.
			values.put(permissions[0], 0);
			// A false return opens the camera at once; otherwise the answer arrives later in
			// onActivityResult with request code 100.
			boolean hasPermission = PermissionUtils.requestIfNeeded(GroupAddDynamicActivity.this, permissions, values, 100);
			if(!hasPermission){
				openCamera();
			}
	}
	
	private void openCamera(){
		// The photo goes into imgPath under a name built with prefix "p_" and suffix ".j", and
		// request code 6 routes the result to the camera case.
		take_path = imgPath + FileUtils.createFileName("p_", ".j");
		take_tempFile = new File(take_path);
		CameraUtils.takePhoto(this, take_tempFile, 6);
	}
	
	private void checkAlbumPermission(){
		String[] permissions = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
		
		HashMap<String, Object> values = new HashMap<>(2);
		values.put(permissions[0], 0);
		values.put(permissions[1], 0);
		// A false return opens the album at once; otherwise the answer arrives through request
		// code 101.
		boolean hasPermission = PermissionUtils.requestIfNeeded(GroupAddDynamicActivity.this, permissions, values, 101);
		if(!hasPermission){
			openAlbum();
		}
	}

	private void openAlbum(){
		// The picker is allowed only the remaining quota, for example 9 - 4 = 5 when four images
		// are attached, and gets type 4 and the draft id so its picks belong to this draft.
		IntentNavigator.startRecentPhotos(this, 4, MAX_PIC - mAdapter.getSize(), Integer.parseInt(groupContent.getId().toString()));
	}
}
