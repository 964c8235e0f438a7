/*
 * Shows one photo full screen from the URL in the PHOTO_URL extra. It first asks Glide for a
 * larger variant by rewriting the URL's size segment, and loads that as a bitmap into a
 * SimpleTarget. If that load fails, the unchanged URL from the intent is loaded straight into the
 * view with a placeholder. Tapping the photo or the back button closes the screen.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.widget.gestureimageview.GestureImageView;

public class PreviewPhotoActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "PreviewPhotoActivity";

	public final static String INTENT_PHOTO_URL = "PHOTO_URL";

	private ImageButton mBackBtn;
	private GestureImageView mPrePhotoIv;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_photo);

		mPrePhotoIv = (GestureImageView) findViewById(R.id.iv_app_photo);
		mBackBtn = (ImageButton) findViewById(R.id.ibtn_app_back);
		mBackBtn.setOnClickListener(this);
		mPrePhotoIv.setOnClickListener(this);
		// Kept in a field so the failure callback can fall back to the original, unrewritten URL.
		url = getIntent().getStringExtra(INTENT_PHOTO_URL);
		loadBigPhoto(url);
	}

    private void loadBigPhoto(String strPhotoUrl){
		strPhotoUrl = getBigPhotoUrl(strPhotoUrl);
		Glide.with(this).load(strPhotoUrl).asBitmap().into(bigPhotoTarget);
	}

	/**
	 * Loading into a target instead of the view lets the failure callback start the fallback load.
	 */
	private SimpleTarget bigPhotoTarget = new SimpleTarget<Bitmap>(){

		@Override
		public void onResourceReady(Bitmap photo,
									GlideAnimation<? super Bitmap> glideAnimation) {
			Logger2.log(TAG, "load Big success++++++++++++");
			mPrePhotoIv.setImageBitmap(photo);
	}

		@Override
		public void onLoadFailed(Exception e, Drawable errorDrawable) {
			super.onLoadFailed(e, errorDrawable);
			Logger2.log(TAG, "load Big onLoadFailed++++++++++++");
			// Falls back to url, the intent's original value, not the rewritten one.
			reloadSmallPhoto(url);
		}
	};

	private void reloadSmallPhoto(String strSmallPhotoUrl) {

		Logger2.log(TAG, "reloadSmallPhoto:" + strSmallPhotoUrl);
		Glide.with(this)
				.load(strSmallPhotoUrl)
				.placeholder(R.drawable.ic_user_man_head)
				.into(mPrePhotoIv);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_app_back:
			// Both the back button and the photo itself close the preview.
			case R.id.iv_app_photo:
				finish();
				break;
			default:
				break;
		}
	}

	private String getBigPhotoUrl(String strPhotoUrl) {
		// Replaces the 100 size segment with o, so ".../userface/100/a.jpg" becomes
		// ".../userface/o/a.jpg". URLs without that segment come back unchanged, and then both
		// loads use the same address.
		String bigPhotoUrl = new String(strPhotoUrl).replace("img.example/userface/100",
				"img.example/userface/o");
		return bigPhotoUrl;
	}
}
