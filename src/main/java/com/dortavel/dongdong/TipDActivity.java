/*
 * Shows a full-screen tip overlay whose image and position come from the "TIP_TYPE" extra, set
 * through FrameLayout margins. On create it also records the status-bar height, the navigation-bar
 * height and the height left below the visible frame. A tap anywhere or the back key closes it
 * with RESULT_OK and a fade.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.DensityUtils;

import java.lang.reflect.Method;

public class TipDActivity extends  BaseActivity{
	public static final int TYPE_PERSONAL_CENTRE_TIP = 0;
	public static final int TYPE_ADD_GROUP_TIP = 1;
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

		// A missing extra gives the personal-centre tip; an unknown type leaves the layout's image
		// with wrap-content params and no margins.
		type = getIntent().getIntExtra("TIP_TYPE", TYPE_PERSONAL_CENTRE_TIP);

		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame's top edge gives the status-bar height, and its bottom edge gives the
		// bottom inset: a 1920 px screen with frame.bottom at 1776 yields 144.
		statusBarHeight = frame.top;

		navigationBarHeight = getNavigationBarHeight(mContext);

		bottomStatusHeight = getScreenHeight(this) - frame.bottom;

		initView();
	}

	// 初始化UI
	private void initView() {
		// The inflated root covers the screen, so a tap anywhere dismisses the tip.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
				// Called right after finish so the fades replace the default exit animation.
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		showView();
	}

	private void showView() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		switch (type) {
		case TYPE_PERSONAL_CENTRE_TIP:
			imgv_tip.setImageResource(R.drawable.bg_tip_personal_centre);
			// FrameLayout places a child with no horizontal gravity at the left, so this tip sits
			// top-left at 13 dp down and 40 dp in.
			params.gravity = Gravity.TOP;
			params.topMargin = DensityUtils.dip2px(mContext, 13);;
			params.leftMargin = DensityUtils.dip2px(mContext, 40);
			break;
		case TYPE_ADD_GROUP_TIP:
			imgv_tip.setImageResource(R.drawable.bg_tip_add_group);
			// With no vertical gravity given, FrameLayout places this tip at the top,
			// right-aligned at 37 dp down and 53 dp in from the end.
			params.gravity = Gravity.END;
			params.topMargin = DensityUtils.dip2px(mContext, 37);;
			params.rightMargin = DensityUtils.dip2px(mContext, 53);
			break;
		default:
			break;
		}
		
		imgv_tip.setLayoutParams(params);
	}

	/**
	 * 获取导航栏的高度
	 */
	private static int getNavigationBarHeight(Context context) {
		int result = 0;
		// Before Lollipop this is always 0; after that it is 0 too when the dimen is missing or no
		// bar is detected.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Resources res = context.getResources();
			int resourceId = res.getIdentifier("navigation_bar_height", "dimen",
					"android");
			if (resourceId > 0 && checkDeviceHasNavigationBar(context)) {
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
		// The framework config flag is the starting answer; the hidden SystemProperties class,
		// reached by reflection, can override it: "1" means no bar and "0" means a bar.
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
		// Back ends the tip the same way a tap does: RESULT_OK and a fade.
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}

	@Override
	protected boolean isSwipeBackEnable() {
		return false;
	}
}
