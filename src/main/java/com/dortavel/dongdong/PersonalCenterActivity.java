/*
 * Shows the signed-in user's profile screen and routes its taps. onCreate binds the views,
 * attaches one shared click listener and builds the image options. onResume calls initData each
 * time the screen comes back, so the name, counts and photo are refreshed. Most entries check the
 * inherited user's token first and send the user to login when it is empty; settings and back skip
 * the check. initData needs imageLoader and headerOptions, which initImageLoader sets during
 * onCreate, before the first onResume.
 */
package com.dortavel.dongdong;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dortavel.base.BaseActivity;
import com.dortavel.service.AppContext;
import com.dortavel.util.Base64FileUtil;
import com.dortavel.util.StringUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FontTextView;

public class PersonalCenterActivity extends BaseActivity {

	private ImageButton imgbtn_back;
	private FontTextView tv_title;
	private ImageView imgv_header;
	private FontTextView tv_username;
	private ImageButton imgbtn_right;
	private RelativeLayout rtly_my_demand;
	private FontTextView tv_my_demand_num;
	private RelativeLayout rtly_collect_house;
	private FontTextView tv_collect_house_num;
	private RelativeLayout rtly_reecommend;
	private RelativeLayout rtly_setting;

	private ImageLoader imageLoader;
	private DisplayImageOptions headerOptions;

	/**
	 * One listener serves all seven clickable views and dispatches by view id, so each id here
	 * must match the one passed to findViewById in initUI.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.imgbtn_back:
				finish();
				break;
			// The right button and the header fall through to the same action.
			case R.id.imgbtn_right:
			case R.id.imgv_header:
				// A token that StringUtil.isEmpty reports as empty is treated as logged out, and
				// the same check guards the demand, collect and recommend entries.
				if (StringUtil.isEmpty(user.getToken()))
				{
					ToastUtil.goToLogin(PersonalCenterActivity.this);
				}
				else
				{
					ToastUtil.openUserInfo(PersonalCenterActivity.this);
				}
				break;
			case R.id.rlyt_my_demand:
				if (StringUtil.isEmpty(user.getToken()))
				{
					ToastUtil.goToLogin(PersonalCenterActivity.this);
				}
				else
				{
					ToastUtil.openMyDemand(PersonalCenterActivity.this);
				}
				break;
			case R.id.rlyt_collect_house:
				if (StringUtil.isEmpty(user.getToken()))
				{
					ToastUtil.goToLogin(PersonalCenterActivity.this);
				}
				else
				{
					ToastUtil.openCollectHouse(PersonalCenterActivity.this);
				}
				break;
			case R.id.rlyt_reecommend:
				if (StringUtil.isEmpty(user.getToken()))
				{
					ToastUtil.goToLogin(PersonalCenterActivity.this);
				}
				else
				{
					ToastUtil.openRecommend(PersonalCenterActivity.this);
				}
				break;
			// Settings is the only entry here that opens without a token check.
			case R.id.rlyt_setting:
				ToastUtil.openSetting(PersonalCenterActivity.this);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		initUI();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Refreshing here rather than in onCreate means that coming back from login or user info
		// shows the current name, counts and photo.
		initData();
	}

	private void initUI()
	{
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		imgv_header = (ImageView) findViewById(R.id.imgv_header);
		tv_username = (FontTextView) findViewById(R.id.tv_username);
		imgbtn_right = (ImageButton) findViewById(R.id.imgbtn_right);
		rtly_my_demand = (RelativeLayout) findViewById(R.id.rlyt_my_demand);
		tv_my_demand_num = (FontTextView) findViewById(R.id.tv_my_demand_num);
		rtly_collect_house = (RelativeLayout) findViewById(R.id.rlyt_collect_house);
		tv_collect_house_num = (FontTextView) findViewById(R.id.tv_collect_house_num);
		rtly_reecommend = (RelativeLayout) findViewById(R.id.rlyt_reecommend);
		rtly_setting = (RelativeLayout) findViewById(R.id.rlyt_setting);
		imgbtn_back.setOnClickListener(clickListener);
		imgv_header.setOnClickListener(clickListener);
		imgbtn_right.setOnClickListener(clickListener);
		rtly_my_demand.setOnClickListener(clickListener);
		rtly_collect_house.setOnClickListener(clickListener);
		rtly_reecommend.setOnClickListener(clickListener);
		rtly_setting.setOnClickListener(clickListener);
		// Must run before the first onResume, because initData uses both imageLoader and
		// headerOptions.
		initImageLoader();
	}

	void initImageLoader()
	{
		imageLoader = ImageLoader.getInstance();
		// The default header drawable is shown while loading, for an empty URI and on failure.
		// Caching in memory only and using RGB_565 (2 bytes per pixel instead of 4) keeps the
		// avatar cheap.
		headerOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_header).showImageForEmptyUri(R.drawable.ic_default_header)
				.showImageOnFail(R.drawable.ic_default_header).cacheInMemory(true).cacheOnDisk(false)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	void initData()
	{
		tv_title.setText("个人中心");
		if (!StringUtil.isEmpty(user.getToken()))
		{
			tv_username.setText(user.getNickName());
			// The counts are static fields on AppContext; appending "" turns the number into text,
			// so 3 shows as "3".
			tv_my_demand_num.setText(AppContext.DemandsCount + "");
			tv_collect_house_num.setText(AppContext.favoriteHouseCount + "");
			imageLoader.displayImage(user.getUserPhoto(), imgv_header, headerOptions, new ImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					// Replaces the loader's bitmap with the rounded copy from
					// Base64FileUtil.toRoundBitmap, so the header appears circular.
					if (loadedImage != null)
					{
						loadedImage = Base64FileUtil.toRoundBitmap(loadedImage);
						((ImageView) view).setImageBitmap(loadedImage);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{

				}
			});
		}
		else
		{
			// Without a token the name line asks for login, and the counts and header are cleared.
			tv_username.setText(getString(R.string.please_login));
			tv_my_demand_num.setText("");
			tv_collect_house_num.setText("");
			// Cancelling the pending task stops a photo load that started while a token was
			// present from finishing later and overwriting the default header.
			imageLoader.cancelDisplayTask(imgv_header);
			imgv_header.setImageResource(R.drawable.ic_default_header);
		}
	}

}
