/*
 * Shows images in a swipeable gallery, in one of two modes chosen by the "reqType" extra. Mode 1
 * loads saved draft images from DraftDatabase. Mode 2 launches the camera to write a photo under
 * DCIM/Camera on the SD card path, compresses it into base64 image and thumbnail strings, saves it
 * as a draft and shows it. mData, index and image track the gallery contents and the current item,
 * and the title shows the position, such as "2/3".
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.dortavel.db.DraftDatabase;
import com.dortavel.bean.CircleMedia;
import com.dortavel.base.BaseActivity;
import com.dortavel.utils.DateUtil;
import com.dortavel.util.FileTypeUtil;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.util.ImageUtils2;
import com.dortavel.util.ToastUtil;
import com.dortavel.module.ScanImageAdapter;
import com.dortavel.service.AppContext;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.UGallery;

import java.io.File;
import java.util.LinkedList;

public class ScanActivity extends BaseActivity {
	private ImageButton imgbtn_back = null;
	FontTextView tv_title = null;
	private FontTextView tv_action = null;
	LinkedList<CircleMedia> mData = new LinkedList<CircleMedia>();
	private UGallery ugly_images = null;
	private String imagePath = "";
	private String ALBUM_PATH;
	private String extension = ".jpg";
	
	int index = 0;
	
	private byte[] dealbmByte=null;
	private byte[] thumbbmByte=null;
	private File mImageFile;
	private Uri mImageUri;
	
	CircleMedia image;
	private ScanImageAdapter adapter;
	
	/**
	 * Mode from the "reqType" extra: 1 shows drafts and 2 takes a new photo; any other value, or
	 * no extras at all, leaves the gallery empty.
	 */
	int reqType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		InitUI();
	}

	private void InitUI() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		tv_action = (FontTextView) findViewById(R.id.tv_action);
		ugly_images = (UGallery)findViewById(R.id.ugly_images);
		tv_title.setText("图片");
		imgbtn_back.setOnClickListener(clickListener);
		tv_title.setOnClickListener(clickListener);
		tv_action.setVisibility(View.VISIBLE);
		tv_action.setOnClickListener(clickListener);
		
		ugly_images.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting position 2 of 5 items sets the title to "3/5" and points image and
				// index at that entry.
				image = mData.get(position);
				index = position;
				tv_title.setText((index+1) + "/"+ mData.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		if(getIntent().getExtras()!=null){
			reqType = getIntent().getExtras().getInt("reqType");
			switch(reqType){
				case 1:
					LoadData();
					break;
				
				case 2:
					openImageCaptureMenu();
					break;
			}
		}
	}
	
	private void openImageCaptureMenu() {
		try{
		   ALBUM_PATH = FileUtils.getSdCardPath();		   
		   // When no SD card path is returned, nothing is launched and the activity stays open
		   // with an empty gallery.
		   if(ALBUM_PATH!=null){
			    ALBUM_PATH +="/DCIM";
			    FileUtils.makeDirs(ALBUM_PATH);			   
			    ALBUM_PATH +="/Camera";
			    FileUtils.makeDirs(ALBUM_PATH);			   
			    String portraitName = DateUtil.getCurrentTime("yyyyMMddHHmmss")+ ".jpg";
			    mImageFile = new File(ALBUM_PATH, portraitName);
			    mImageUri = Uri.fromFile(mImageFile);	
			    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			    // EXTRA_OUTPUT makes the camera write the full-size photo to this time-named file
			    // instead of returning it in the result intent.
			    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			    // Request code 2 is the one onActivityResult checks for.
			    startActivityForResult(imageCaptureIntent, 2);	
		   }
		}catch(Exception ex){
			Log.e("ImageDemo_openImageCaptureMenu",ex.getMessage()+ex.getStackTrace());
		} 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture, or any other request code, closes the activity.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			if (AppContext.isSaveDraft) {
				DraftDatabase draftDatabase = new DraftDatabase(this);
				draftDatabase.open(1);
				draftDatabase.close();
			}
			// The result intent is not read; the photo is taken from mImageUri, which
			// openImageCaptureMenu set before launching the camera.
			getPic(this.mImageUri);
		} else {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    private void getPic(Uri img) {
    	// Clearing first leaves the new photo as the only gallery entry.
    	mData.clear();
		CircleMedia cMedia = new CircleMedia();
		this.mImageUri = img;
		// 获取图片
		String path = "";	
		// Content URIs are resolved to a file path through the media store's DATA column, while
		// file URIs use their path directly.
		path = mImageUri.getScheme().equals("content") ? getRealPathFromURI(this.mImageUri) : this.mImageUri.getPath();	
		if (path !="") {
			cMedia.setPath(path);
			imagePath = path;
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, this.mImageUri);
			// The media-scan broadcast registers the new file with the system media store.
			sendBroadcast(intent);
			extension = "." + FileTypeUtil.getFileExtension(path, "jpg").toLowerCase();
			// Only .jpg, .jpeg and .png, compared in lower case, are accepted; anything else shows
			// an error toast and closes the activity.
			if (!extension.equals(".jpg") && !extension.equals(".jpeg")&& !extension.equals(".png")) {
				ToastUtil.showToast((Context) this, "拍照图片获取异常");
				finish();
			} else {
				// The image and the thumbnail are both compressed with the rotation degree read
				// from the same file, so they share its orientation.
				int degree = ImageUtils2.getImageDegree(path);
				dealbmByte = ImageUtils2.compressImage(path, degree, 640, 640,50);
				thumbbmByte = ImageUtils2.compressImage(path, degree, 120, 120,50);
 				if(dealbmByte instanceof byte[]){
					// NO_WRAP produces base64 strings without line breaks; type 1 and an empty
					// description are set before the media is stored.
					cMedia.setBase64Image(new String(Base64.encode(dealbmByte, Base64.NO_WRAP)));
					cMedia.setThumbnailBase64(new String(Base64.encode(thumbbmByte, Base64.NO_WRAP)));
					cMedia.setType(1);
					cMedia.setDescription("");
					mData.add(cMedia);
					// Index 0 selects the single entry when getData rebuilds the gallery, and the
					// media is then also saved to DraftDatabase.
					index = 0;
					getData();
					DraftDatabase draftDatabase = new DraftDatabase(this);
					draftDatabase.save(cMedia);
					draftDatabase.close();
 				}
			}
		} else {
			finish();
		}
	}
    
    
    private String getRealPathFromURI(Uri contentUri) {
		Log.e("Uri_contentUri",contentUri.toString());
		// Reads the file path from the first row of the DATA column returned for the content URI.
		Cursor cursor = managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.imgbtn_back:
				finish();
				break;
				
			case R.id.tv_action:
				switch(reqType){
					case 1:
						Intent intent = new Intent(ScanActivity.this, GalleryActivity.class);
						// Draft mode reports RESULT_OK to its caller, while camera mode signals
						// through AppContext.isSendImage.
						setResult(RESULT_OK,intent);
						finish();
						break;
					case 2:
						AppContext.isSendImage = true;
						finish();
						break;
						
				}
				break;
			}
		}		
	};
    
	/**
	 * Rebuilds the adapter over mData and selects index; mData must hold at least index + 1
	 * entries, which LoadData and getPic ensure before calling.
	 */
	private void getData() {
		adapter = new ScanImageAdapter(this, mData);
    	ugly_images.setAdapter(adapter);
    	ugly_images.setSelection(index);
		image = mData.get(index);
		tv_title.setText((index+1) + "/"+ mData.size());
	}
	
	private void LoadData() {
		DraftDatabase draftDatabase = new DraftDatabase(this);
		// Replaces mData with the drafts returned by the query with argument 1; an empty result
		// closes the activity.
		mData = draftDatabase.query(1);
		draftDatabase.close();
		if (mData.size() > 0) {
			getData();
		}else{
			finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

}
