/*
 * Shows the image at the path from the intent in a clip view. On submit it saves the clipped
 * region as a JPEG under the app's /dongdong/image/ directory and returns that path. onCreate
 * creates the directory before anything is written. The submit handler calls saveImageToGallery,
 * then reads cut_path to choose between RESULT_OK with a path extra and RESULT_CANCELED. The back
 * button finishes without setting a result.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.circle.ImageLoader2;
import com.dortavel.widget.ClipImageView2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CutBackgroundImageActivity extends BaseActivity {
	private ClipImageView2 cimgv_clip;
	private TextView tv_submit;
	/**
	 * Source image path; it becomes null if the intent has no path extra.
	 */
	private String path = "";
	private ImageButton imgbtn_back;
	Bitmap bm;
	File cut_tempFile;
	/**
	 * Output path of the last save, read by the submit handler right after saving.
	 */
	private String cut_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_background);
		// saveImageToGallery writes into this same directory, so it has to exist before the first
		// save.
		File dir = new File(FileUtils.getAppRootDir(getApplication()) + "/dongdong/image/");

		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (getIntent() != null) {
			path = getIntent().getStringExtra("path");
		}
		initUI();
	}

	void initUI() {
		cimgv_clip = (ClipImageView2) findViewById(R.id.cimgv_clip);
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_submit = (TextView) findViewById(R.id.tv_submit);

		ImageLoader2.getInstance().load(this, path, cimgv_clip).asBitmap().noPlaceholder().into();

		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toast is requested before clipping and saving, which both run on the main
				// thread inside this handler.
				IntentNavigator.showToast(CutBackgroundImageActivity.this, "图片处理中......");
				bm = cimgv_clip.getClippedBitmap();
				saveImageToGallery(bm);
				if (cut_path == null) {
					setResult(RESULT_CANCELED);
					finish();
					return;
				}
				Intent in = new Intent();
				in.putExtra("path", cut_path);
				setResult(RESULT_OK, in);
				finish();

			}
		});
		imgbtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The name has one-second resolution, so two saves in the same second share a path and the
		// second replaces the first through the delete in saveImageToGallery.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * cut_path is set before writing. When writing fails, the error is printed and cut_path is
	 * set to null.
	 */
	public void saveImageToGallery(Bitmap bitmap) {
		cut_path = FileUtils.getAppRootDir(getApplication()) + "/dongdong/image/" + "cut_" + getPhotoFileName();
		cut_tempFile = new File(cut_path);
		// Removes any existing file at the same timestamped path before writing.
		if (cut_tempFile.exists())
			cut_tempFile.delete();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(cut_tempFile);
			// A false result from compress is turned into an IOException, so the path is nulled
			// and the partial file is deleted.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
				throw new IOException("compress failed");
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			cut_path = null;
		} catch (IOException e) {
			e.printStackTrace();
			cut_path = null;
			cut_tempFile.delete();
		} finally {
			// The bitmap is recycled whether or not the write succeeded, so it cannot be drawn
			// afterwards.
			bitmap.recycle();
		}
	}

	@Override
	protected void onDestroy() {
		if (bm != null)
			bm.recycle();
		super.onDestroy();
	}

}
