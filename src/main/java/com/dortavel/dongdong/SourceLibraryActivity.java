/*
 * Shows a two-page pager of house sources, all and recommended, under a tab header whose selected
 * state and indicators follow the current page. On create it asks the server once for both counts
 * and writes them into the tab labels. The filter button opens a filter screen for a result. The
 * returned choices are kept in fields, offered again on the next launch, and applied only to the
 * fragment of the page shown at that moment. Results from detail screens, under the two public
 * request codes, go to the fragment that matches the code.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.SourceLibraryCountEntity;
import com.dortavel.fragment.SourceLibraryAllFragment;
import com.dortavel.fragment.SourceLibraryRecommendFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SourceLibraryActivity extends FragmentActivity {
	
	private final int REQUEST_FILTER = 1;// 筛选
	/**
	 * onActivityResult routes results with this code or REQUEST_SOURCE_LIBERARY_RECOMMEND to the
	 * all fragment or the recommended fragment.
	 */
	public static final int REQUEST_SOURCE_LIBERARY_ALL = 2;// 到所有房源详情点移出/加入推荐列表
	public static final int REQUEST_SOURCE_LIBERARY_RECOMMEND = 3;// 到推荐列表点移出/加入推荐列表
	
	private ImageButton imgbtn_back; // 返回按钮
	private FontTextView tv_title; // 标题
	private FontTextView tv_action; // 右上角按钮

	private RelativeLayout rlyt_all; // 所有房源layout
	private FontTextView tv_all_housesource; // 所有房源
	private RelativeLayout rlyt_recommend; // 推荐房源layout
	private FontTextView tv_recommend_housesource; // 推荐房源
	private LinearLayout llyt_filter; // 筛选layout
	private ImageView imgv_all_indicator; // 所有房源下标
	private ImageView imgv_recommend_indicator; // 推荐房源下标

	private FragmentAdapter mAdapter; // fragment适配器
	private ArrayList<Fragment> fragmentList; // Fragment的list
	private SourceLibraryAllFragment sourceLibraryAll; // 所有房源
	private SourceLibraryRecommendFragment sourceLibraryRecommend; // 推荐房源
	private ViewPager vp_warehouse; // 视图分页
	
	/** 分页的下标 0：所有房源 1：推荐房源 */
	private int pageIndex = 0;
	
	/**
	 * These filter fields persist between filter launches so the filter screen reopens with the
	 * last choices; Price starts at -1, but a returned result that lacks a "Price" extra sets it
	 * to 0.
	 */
	private int AreaId = 0;// 区域Id
	private int SourceId = 0;// 房源Id
	private String AreaName = "";// 区域名称
	private int Price = -1;// 价格范围
	private String PriceText = "";// 价格范围
	private int HouseType = 0;// 住宅类型

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sourcelibrary);

		InitUI();

		// 获取数据
		getData();
	}
    	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the count observer when the screen closes; its callbacks also return early
		// through isActivityDead if they still arrive afterwards.
		listener.cancel();
	}

	/**
	 * 初始化UI
	 */
	private void InitUI() {
		imgbtn_back = (ImageButton) this.findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) this.findViewById(R.id.tv_title);
		tv_action = (FontTextView) this.findViewById(R.id.tv_action);

		rlyt_all = (RelativeLayout) this.findViewById(R.id.rlyt_all);
		rlyt_recommend = (RelativeLayout) this.findViewById(R.id.rlyt_recommend);
		vp_warehouse = (ViewPager) this.findViewById(R.id.vp_warehouse);
		tv_all_housesource = (FontTextView) findViewById(R.id.tv_all_housesource);
		tv_recommend_housesource = (FontTextView) findViewById(R.id.tv_recommend_housesource);
		llyt_filter = (LinearLayout) findViewById(R.id.llyt_filter);
		imgv_all_indicator = (ImageView) findViewById(R.id.imgv_all_indicator);
		imgv_recommend_indicator = (ImageView) findViewById(R.id.imgv_recommend_indicator);

		tv_title.setText(getString(R.string.house_source_warehouse));
		tv_action.setVisibility(View.GONE);

		// Both labels show a count of 0 until the count request answers.
		tv_all_housesource.setText(String.format(getResources().getString(R.string.all_house_source), 0));
		tv_recommend_housesource.setText(String.format(getResources().getString(R.string.recommend_house_source), 0));
		imgbtn_back.setOnClickListener(clickListener);
		rlyt_all.setOnClickListener(clickListener);
		rlyt_recommend.setOnClickListener(clickListener);
		llyt_filter.setOnClickListener(clickListener);

		// The list order fixes the page indexes: 0 is all sources and 1 is recommended, the same
		// numbering used by pageIndex, onPageSelected and setCurrentItem.
		fragmentList = new ArrayList<Fragment>();
		sourceLibraryAll = new SourceLibraryAllFragment();
		sourceLibraryRecommend = new SourceLibraryRecommendFragment();

		fragmentList.add(sourceLibraryAll);
		fragmentList.add(sourceLibraryRecommend);

		mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
		vp_warehouse.setAdapter(mAdapter);
		// The first page's selected state is set directly because a ViewPager does not report its
		// starting page to the page-change listener.
		rlyt_all.setSelected(true);
		vp_warehouse.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) 
				{
					case 0:
						rlyt_all.setSelected(true);
						rlyt_recommend.setSelected(false);
						imgv_all_indicator.setVisibility(View.VISIBLE);
						imgv_recommend_indicator.setVisibility(View.GONE);
						
						pageIndex = 0;
						break;
					case 1:
						rlyt_all.setSelected(false);
						rlyt_recommend.setSelected(true);
						imgv_all_indicator.setVisibility(View.GONE);
						imgv_recommend_indicator.setVisibility(View.VISIBLE);
						
						pageIndex = 1;
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int int1) {
			}
		});
		// The "CurrentItem" extra picks the starting page, defaulting to 0. Any other value opens
		// the recommended page (see setCurrentItem), through the listener above.
		setCurrentItem(getIntent().getIntExtra("CurrentItem", 0));
	}

	/**
	 * 更新房源信息数量
	 */
	private void getData() {
		HouseSourceApi.getSourceLibraryCount(new HashMap<String, Object>(), listener);
	}
	
	/**
	 * Parses the count response and fills both tab labels from the first list entry only.
	 */
	private StringObserver listener = new StringObserver() {

		@Override
		public void onNext(String json) {
			if (LifecycleUtils.isActivityDead(SourceLibraryActivity.this)) return;
			
			Gson gson = new Gson();
			JsonResponse<ArrayList<SourceLibraryCountEntity>, String> jsonResponse =
					gson.fromJson(json, new TypeToken<JsonResponse<ArrayList<SourceLibraryCountEntity>, String>>(){}.getType());;

			// Labels change only on status 200 with non-null Data; otherwise they keep their last
			// text. For example, AllSourceCount 12 is formatted into the all_house_source string
			// in place of the initial 0.
			if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
				tv_all_housesource.setText(String.format(SourceLibraryActivity.this.getResources().getString(R.string.all_house_source),
						jsonResponse.Data.get(0).AllSourceCount));
				tv_recommend_housesource.setText(String.format(SourceLibraryActivity.this.getResources().getString(R.string.recommend_house_source),
						jsonResponse.Data.get(0).RecommendSourceCount));
			}
		}

		@Override
		public void onError(Throwable e) {
			if (LifecycleUtils.isActivityDead(SourceLibraryActivity.this)) return;
			
			NetworkUtils.showNetworkError(SourceLibraryActivity.this);
		}
		
	};

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.imgbtn_back:// 返回
					finish();
					break;
				case R.id.rlyt_all:// 所有房源
					// Tab clicks set the highlight here as well; setCurrentItem also fires
					// onPageSelected when the page actually changes, and that is what updates
					// pageIndex.
					vp_warehouse.setCurrentItem(0);
					rlyt_all.setSelected(true);
					rlyt_recommend.setSelected(false);
					imgv_all_indicator.setVisibility(View.VISIBLE);
					imgv_recommend_indicator.setVisibility(View.GONE);
					break;
				case R.id.rlyt_recommend:// 推荐房源
					vp_warehouse.setCurrentItem(1);
					rlyt_all.setSelected(false);
					rlyt_recommend.setSelected(true);
					imgv_all_indicator.setVisibility(View.GONE);
					imgv_recommend_indicator.setVisibility(View.VISIBLE);
					break;
				case R.id.llyt_filter:// 筛选
					// Sends the current filter fields so the filter screen opens with the previous
					// choices.
					IntentNavigator.startFilterHouse(SourceLibraryActivity.this, REQUEST_FILTER,
							AreaId, AreaName, SourceId, Price, PriceText, HouseType);
					break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A filter result counts only with RESULT_OK; a cancelled filter screen leaves every
		// filter field unchanged.
		if (requestCode == REQUEST_FILTER && resultCode == RESULT_OK) {
			if (data != null) {
				AreaId = data.getIntExtra("AreaId", 0);
				AreaName = data.getStringExtra("AreaName");
				SourceId = data.getIntExtra("SourceId", 0);
				Price = data.getIntExtra("Price", 0);
				PriceText = data.getStringExtra("PriceText");
				HouseType = data.getIntExtra("HouseType", 0);
				// Only the visible page's fragment gets the new filter; the other fragment keeps
				// its old one even though the fields now hold the new values.
				if (pageIndex == 0) {
					sourceLibraryAll.setFilter(AreaId, SourceId, Price, HouseType);
				} else if (pageIndex == 1) {
					sourceLibraryRecommend.setFilter(AreaId, SourceId, Price, HouseType);
				}
			}
		} else if (requestCode == REQUEST_SOURCE_LIBERARY_ALL) { // 所有房源点进房源移出/推荐列表
			if (data != null) {
				// This local SourceId shadows the field, so the stored filter value is not
				// touched.
				int SourceId = data.getIntExtra("SourceId", 0);
				boolean isRecommend = data.getBooleanExtra("isRecommend", false);
				if (SourceId > 0) {
					sourceLibraryAll.setEntityRecommend(SourceId, isRecommend);
				}
			}
		} else if (requestCode == REQUEST_SOURCE_LIBERARY_RECOMMEND) { // 推荐房源点进房源移出推荐列表
			if (data != null) {
				int SourceId = data.getIntExtra("SourceId", 0);
				boolean isRecommend = data.getBooleanExtra("isRecommend", false);
				if (SourceId > 0) {
					sourceLibraryRecommend.refreshList(SourceId, isRecommend);;
				}
			}
		}
		// super runs last so FragmentActivity can still hand results to fragments that started
		// their own requests.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 
	 * @param position : 0 为所有房源 ，1 为推荐房源
	 */
	public void setCurrentItem(int position) {
		// Any nonzero position, such as -1 or 5, opens page 1.
		if (position == 0)  
			vp_warehouse.setCurrentItem(0);
		else
			vp_warehouse.setCurrentItem(1);
	}

}
