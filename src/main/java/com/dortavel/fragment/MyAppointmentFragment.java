/*
 * Shows two viewing-appointment lists, second-hand purchase and renting, as the two pages of a
 * ViewPager under a two-button header. Tapping a header layout moves the pager. Every page change,
 * from a tap or a swipe, reaches selectTab through the page listener, which keeps the header text
 * and indicators in step with the visible page.
 */
package com.dortavel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.module.FragmentAdapter;

import java.util.ArrayList;

/**
 * 我的预约(看房)
 */
public class MyAppointmentFragment extends BaseFragment implements View.OnClickListener {
	private ViewPager viewPager;
	private View buyHouseText;
	private View buyHouseIndicator;
	private View rentingText;
	private View rentingIndicator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means layout parameters on the layout's root view are not
		// resolved against the container.
		return inflater.inflate(R.layout.fragment_myappointment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	private void initViews(View view) {
		View buyHouseLayout = view.findViewById(R.id.llyt_buyhouse);
		buyHouseText = view.findViewById(R.id.tv_buyhouse);
		buyHouseIndicator = view.findViewById(R.id.view_buyhouse);
		View rentingLayout = view.findViewById(R.id.llyt_renting);
		rentingText = view.findViewById(R.id.tv_renting);
		rentingIndicator = view.findViewById(R.id.view_renting);
		buyHouseLayout.setOnClickListener(this);
		rentingLayout.setOnClickListener(this);
		viewPager = (ViewPager) view.findViewById(R.id.vp_list);
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		SecondHandHouseLookHouseFragment secondHandHouseFragment = new SecondHandHouseLookHouseFragment();
		RentingLookHouseFragment rentingFragment = new RentingLookHouseFragment();
		list.add(secondHandHouseFragment);
		list.add(rentingFragment);
		// Uses the child fragment manager because both pages are nested inside this fragment and
		// follow its lifecycle.
		FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), list);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Paints the header once for the starting page, because the page listener only fires on
		// later changes.
		selectTab(viewPager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_renting:
			// Page indexes follow the order the fragments were added to the list: 0 is second-hand
			// and 1 is renting.
			viewPager.setCurrentItem(1);
			break;
		case R.id.llyt_buyhouse:
			viewPager.setCurrentItem(0);
			break;
		}

	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};

	private void selectTab(int position) {
		// Any position other than 0 or 1 leaves the header unchanged; the adapter only holds two
		// pages.
		switch (position) {
		case 0:
			buyHouseText.setSelected(true);
			buyHouseIndicator.setVisibility(View.VISIBLE);
			rentingText.setSelected(false);
			rentingIndicator.setVisibility(View.INVISIBLE);
			break;
		case 1:
			buyHouseText.setSelected(false);
			buyHouseIndicator.setVisibility(View.INVISIBLE);
			rentingText.setSelected(true);
			rentingIndicator.setVisibility(View.VISIBLE);
			break;
		}
	}

}
