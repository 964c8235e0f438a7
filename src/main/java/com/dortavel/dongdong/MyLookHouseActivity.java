/*
 * Shows the user's house viewings as two pages, buying and renting, each a MyLookHouseFragment
 * given look-house type 0 or 1. InitUI builds the pager, chooses the opening page from the
 * CurrentItem extra, then registers a page listener that keeps the indicator images and the
 * selected state of the two labels in step with the visible page. Tapping a label or swiping
 * changes page; the back button finishes the activity.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.fragment.MyLookHouseFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

public class MyLookHouseActivity extends BaseFragmentActivity {

	private static final String TAG = "MyLookHouseActivity";
	/**
	 * Page 0 of the pager; rentHouseFragment is page 1, and both indicator switches assume that
	 * order.
	 */
	public MyLookHouseFragment buyHouseFragment;
	public MyLookHouseFragment rentHouseFragment;
	private FragmentAdapter mAdapter;
	private ArrayList<Fragment> fragmentList;
	private ViewPager vp_my_lookhouse;

	private ImageButton imgbtn_back;
	private ImageView imgv_buyhouse_indicator;
	private ImageView imgv_renthouse_indicator;
	private LinearLayout llyt_buyhouse;
	private LinearLayout llyt_renthouse;
	private FontTextView tv_buyhouse;
	private FontTextView tv_renthouse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_lookhouse);
		InitUI();
	}

	private void InitUI() {
		((TextView) findViewById(R.id.tv_title)).setText("我的看房");

		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		llyt_buyhouse = (LinearLayout) findViewById(R.id.llyt_buyhouse);
		llyt_renthouse = (LinearLayout) findViewById(R.id.llyt_renthouse);
		imgv_renthouse_indicator = (ImageView) findViewById(R.id.imgv_renthouse_indicator);
		imgv_buyhouse_indicator = (ImageView) findViewById(R.id.imgv_buyhouse_indicator);
		vp_my_lookhouse = (ViewPager) findViewById(R.id.vp_my_lookhouse);
		tv_buyhouse = (FontTextView) findViewById(R.id.tv_buyhouse);
		tv_renthouse = (FontTextView) findViewById(R.id.tv_renthouse);

		imgbtn_back.setOnClickListener(clickListener);
		llyt_buyhouse.setOnClickListener(clickListener);
		llyt_renthouse.setOnClickListener(clickListener);
		Intent intent = getIntent();
		int currentItem = intent.getIntExtra("CurrentItem", 0);

		fragmentList = new ArrayList<Fragment>();
		buyHouseFragment = new MyLookHouseFragment();
		rentHouseFragment = new MyLookHouseFragment();
		fragmentList.add(buyHouseFragment);
		fragmentList.add(rentHouseFragment);
		// Type is set before the adapter is attached to the pager.
		buyHouseFragment.setLookHouseType(0);
		rentHouseFragment.setLookHouseType(1);

		mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
		vp_my_lookhouse.setAdapter(mAdapter);

		// CurrentItem is a code rather than an index: anything under 10, including the default 0
		// for a missing extra, opens the buy page, and 10 or more opens the rent page. Example: 12
		// opens page 1.
		if (currentItem < 10) {
			setCurrentItem(0);
		} else {
			setCurrentItem(1);
		}

		// Registered after the opening page is chosen, which is why setCurrentItem updates the
		// indicators itself instead of relying on this listener.
		vp_my_lookhouse.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Page 0 shows the buy indicator and selects the buy label; page 1 the reverse.
				// INVISIBLE keeps the hidden indicator's space so the layout does not shift.
				switch (arg0) {
				case 0:
					imgv_buyhouse_indicator.setVisibility(View.VISIBLE);
					imgv_renthouse_indicator.setVisibility(View.INVISIBLE);
					tv_buyhouse.setSelected(true);
					tv_renthouse.setSelected(false);
					break;
				case 1:
					imgv_buyhouse_indicator.setVisibility(View.INVISIBLE);
					imgv_renthouse_indicator.setVisibility(View.VISIBLE);
					tv_buyhouse.setSelected(false);
					tv_renthouse.setSelected(true);
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_back:
				finish();
				break;
			case R.id.llyt_buyhouse:
				// The pager's page listener then updates indicators and labels.
				vp_my_lookhouse.setCurrentItem(0);
				break;
			case R.id.llyt_renthouse:
				vp_my_lookhouse.setCurrentItem(1);
				break;
			}

		}
	};

	/**
	 * Updates indicators and label selection directly, then moves the pager, so the UI is correct
	 * even without the listener. A position other than 0 or 1 leaves the indicators unchanged but
	 * is still passed to the pager.
	 */
	public void setCurrentItem(int position) {
		switch (position) {
		case 0:
			imgv_buyhouse_indicator.setVisibility(View.VISIBLE);
			imgv_renthouse_indicator.setVisibility(View.INVISIBLE);
			tv_buyhouse.setSelected(true);
			tv_renthouse.setSelected(false);
			break;
		case 1:
			imgv_buyhouse_indicator.setVisibility(View.INVISIBLE);
			imgv_renthouse_indicator.setVisibility(View.VISIBLE);
			tv_buyhouse.setSelected(false);
			tv_renthouse.setSelected(true);
			break;
		}
		vp_my_lookhouse.setCurrentItem(position);
	}
}
