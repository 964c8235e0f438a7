/*
 * Shows a tab bar over a ViewPager that holds two child lists: HireHouseFragment at index 0 and
 * SellHouseFragment at index 1, plus one shared tip banner. The "page" argument picks which tab
 * opens first. The initial selection, header clicks and swipes all end in updateTabs, so the
 * header highlight follows the pager. showMatchCount keeps a separate tip string for each tab, and
 * updateTip shows only the current tab's string, so neither is lost when the user switches pages.
 * refreshCurrentPage and updateTip read viewPager, so initViews must have run first.
 */
package com.dortavel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.entity.HouseListEntity;
import com.dortavel.module.FragmentAdapter;

import java.util.ArrayList;

/**
 * 便捷找房
 */
public class QuickMatchingFragment extends BaseFragment implements View.OnClickListener {

	private View hireTab, hireIndicator, sellTab, sellIndicator;

	private TextView tipView;

	/**
	 * Both tips start empty, which keeps the banner hidden until showMatchCount stores text;
	 * nothing in this class clears a tip once it is set.
	 */
	private String hireTip = "", sellTip = "";

	private ViewPager viewPager;

	private HireHouseFragment hireFragment;
	private SellHouseFragment sellFragment;


	/**
	 * Requested starting tab, read from the arguments: 0 or 1 opens the hire tab, and any larger
	 * value opens the sell tab.
	 */
	private int page;

	/**
	 * 创建新的实例
	 */
	public static final QuickMatchingFragment newInstance(int page) {
		// Puts page in the arguments bundle, where onViewCreated reads it back when the view is
		// built.
		QuickMatchingFragment qckMthchFrag = new QuickMatchingFragment();
		Bundle data = new Bundle();
		data.putInt("page", page);
		qckMthchFrag.setArguments(data);
		return qckMthchFrag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_quickmatching, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getArguments() != null){
			// If the key is absent, page defaults to 0, which opens the hire tab.
			page = getArguments().getInt("page", 0);
		}

		initViews(view);
	}

	public void refreshCurrentPage(int rsqType) {

		// Index 0 is hireFragment and 1 is sellFragment, matching the order initViews adds them to
		// the adapter list.
		switch (viewPager.getCurrentItem()) {
		case 0:
			hireFragment.setHouseType(rsqType);
			break;

		case 1:
			sellFragment.reloadWithOrder(rsqType);
			break;

		} // end switch
	}

	/**
	 * rsqType 0 fills sellTip and rsqType 1 fills hireTip; any other value changes neither, but
	 * the banner is still refreshed.
	 */
	public void showMatchCount(HouseListEntity entity, int rsqType) {
		switch (rsqType) {
		case 0:
			// Zero counts keep the old tip instead of clearing it; with NewMatchCount 3 and
			// NewAdjustCount 0 the tip still includes the adjustment part reporting 0.
			if (entity.NewMatchCount != 0 || entity.NewAdjustCount != 0) {
				sellTip = "新增房源" + entity.NewMatchCount + "套," + "调价" + entity.NewAdjustCount + "套.";
			}
			break;

		case 1:
			if (entity.NewMatchCount != 0) {
				hireTip = "新增房源" + entity.NewMatchCount + "套.";
			}
			break;
		}
		// Runs even when the updated tip belongs to the hidden tab, because updateTip shows only
		// the current tab's text.
		updateTip();
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Header clicks go through setCurrentItem, so they reach this listener the same way
			// swipes do.
			updateTabs(arg0);
			updateTip();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) { }

		@Override
		public void onPageScrollStateChanged(int arg0) { }

	}; // end onPageChangeListener

	private void updateTip() {
		switch (viewPager.getCurrentItem()) {
		case 0:
			if (TextUtils.isEmpty(hireTip)) {
				tipView.setVisibility(View.GONE);
			} else {
				tipView.setVisibility(View.VISIBLE);
				tipView.setText(hireTip);
			}
			break;

		case 1:
			if (TextUtils.isEmpty(sellTip)) {
				tipView.setVisibility(View.GONE);
			} else {
				tipView.setVisibility(View.VISIBLE);
				tipView.setText(sellTip);
			}
			break;
		}
	}

	private void initViews(View mainView) {
		View llytHire = mainView.findViewById(R.id.llyt_hire);
		hireTab = mainView.findViewById(R.id.tv_hire);
		hireIndicator = mainView.findViewById(R.id.view_hire);
		View llytSell = mainView.findViewById(R.id.llyt_sell);
		sellTab = mainView.findViewById(R.id.tv_sell);
		sellIndicator = mainView.findViewById(R.id.view_sell);

		tipView = (TextView) mainView.findViewById(R.id.tv_tip);

		llytHire.setOnClickListener(this);
		llytSell.setOnClickListener(this);

		viewPager = (ViewPager) mainView.findViewById(R.id.vp_list);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		hireFragment = new HireHouseFragment();
		sellFragment = new SellHouseFragment();
		fragments.add(hireFragment);
		fragments.add(sellFragment);

		FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// For example, page 2 selects index 1 (sell), while page 0 or 1 selects index 0 (hire).
		viewPager.setCurrentItem(page <= 1 ? 0 : 1); // 默认选中前一个
		// Styles the headers for the starting tab directly instead of relying on the page-change
		// listener.
		updateTabs(viewPager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_hire:
			// Sends an analytics event through Baidu StatService before switching; the tabs and
			// tip are then updated by the page-change listener.
			StatService.onEvent(getActivity(), "1033", "pass", 1);
			viewPager.setCurrentItem(0);
			break;

		case R.id.llyt_sell:
			StatService.onEvent(getActivity(), "1034", "pass", 1);
			viewPager.setCurrentItem(1);
			break;

		} // end switch
	}

	/**
	 * Keeps exactly one header selected with its indicator shown for index 0 or 1; INVISIBLE keeps
	 * the hidden indicator's layout space.
	 */
	private void updateTabs(int index) {
		switch (index) {
		case 0:
			hireTab.setSelected(true);
			hireIndicator.setVisibility(View.VISIBLE);
			sellTab.setSelected(false);
			sellIndicator.setVisibility(View.INVISIBLE);
			break;

		case 1:
			hireTab.setSelected(false);
			hireIndicator.setVisibility(View.INVISIBLE);
			sellTab.setSelected(true);
			sellIndicator.setVisibility(View.VISIBLE);
			break;
		}
	}
}
