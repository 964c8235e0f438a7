/*
 * Shows a full-screen tip overlay from the same layout, with one known type: a circle image
 * stretched to fit. On create it records the status-bar height, the navigation-bar height and the
 * bottom inset under the visible frame. A tap on the root or the back key ends it with RESULT_OK
 * and a fade.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortavel.base.BaseActivity;

import java.lang.reflect.Method;

public class TipEActivity extends  BaseActivity{
	public static final int TYPE_TIP_CIRCLE = 0;
	private int type;

	private Context mContext;

	private int statusBarHeight; // 状态栏高度
	private int navigationBarHeight;// 底部（导航栏）高度
	private int bottomStatusHeight; // 底部（导航栏）占用的高度

	private View view;
	private ImageView imgv_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		view = LayoutInflater.from(this).inflate(R.layout.view_tip_popupwindow,
				null);
		setContentView(view);

		imgv_tip = (ImageView) findViewById(R.id.imgv_tip);

		// Without the extra the circle tip is used; any other value keeps the layout's image.
		type = getIntent().getIntExtra("TIP_TYPE", TYPE_TIP_CIRCLE);

		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top gives the status-bar height; the screen height minus frame.bottom gives the
		// bottom inset, so 1280 minus 1184 is 96.
		statusBarHeight = frame.top;

		navigationBarHeight = getNavigationBarHeight(mContext);

		bottomStatusHeight = getScreenHeight(this) - frame.bottom;

		initView();
	}

	// 初始化UI
	private void initView() {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		showView();
	}

	private void showView() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		switch (type) {
		case TYPE_TIP_CIRCLE:
			imgv_tip.setImageResource(R.drawable.bg_tip_circle);
			// FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
			imgv_tip.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		default:
			break;
		}
		
		// Wrap-content params with no margins or gravity put the image at the top-left of the
		// frame.
		imgv_tip.setLayoutParams(params);
	}

	/**
	 * 获取导航栏的高度
	 */
	private static int getNavigationBarHeight(Context context) {
		int result = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Resources res = context.getResources();
			int resourceId = res.getIdentifier("navigation_bar_height", "dimen",
					"android");
			if (resourceId > 0 && checkDeviceHasNavigationBar(context)) {
				// Only when the dimen exists and a bar is detected; otherwise the result stays 0.
				result = res.getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}

	/**
	 * 检查是否有导航栏
	 */
	private static boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			Class<?> systemPropertiesClass = Class
					.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass,
					"qemu.hw.mainkeys");
			// The emulator property overrides the config flag; other values, or a failed
			// reflective call, keep the config answer.
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
		}
		return hasNavigationBar;

	}

	/**
	 * 获取屏幕高度
	 */

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		return screenHeight;
	}

	@Override
	public void onBackPressed() {
		// Back ends the overlay exactly like a tap.
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
}
