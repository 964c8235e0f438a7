/*
 * Shows the user's collected houses in a pull-to-refresh list and removes one on request. Loading
 * and removal both go through ApiClient. Each load creates a HouseRequestListener that is told
 * whether it is a first or later page, and removal uses a RemoveHouseListener. refresh with code
 * 999 starts removal for the given list position.
 */
package com.dortavel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortavel.base.BaseFragment;
import com.dortavel.api.ApiClient;
import com.dortavel.dongdong.R;
import com.dortavel.entity.CollectionHouseEntity;
import com.dortavel.module.CollectionHouseAdapter;
import com.dortavel.util.NetworkUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionHouseFragment extends BaseFragment{

	private View rootView;
	FontTextView countView;
	CollectionHouseAdapter adapter;
	PullToRefreshListView listView;
	ArrayList<CollectionHouseEntity> houses = new ArrayList<CollectionHouseEntity>();
	int pageIndex = 0;
	Handler handler;
	LinearLayout emptyView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_collection_list, null);
		countView = (FontTextView) rootView.findViewById(R.id.tv_collection_num);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_collection_list);
		emptyView = (LinearLayout) rootView.findViewById(R.id.llyt_empty);
		
		
		listView.setmListViewListener(new CollectionHouseListViewListener(this));
		listView.setOnItemClickListener(new CollectionHouseItemClickListener(this));
		// Without a network, the list starts with load-more turned off.
		if (!NetworkUtil.isNetworkAvailable(this.getActivity())){
			listView.setPullLoadEnable(false);
		}
		
		// The handler is built before setupAdapter, which fires the first load.
		handler = new CollectionHouseHandler(this);
		setupAdapter();
		return rootView;
	}

	public void setupAdapter() {
		adapter = new CollectionHouseAdapter(this);
		listView.setAdapter(adapter);
		loadHouses(1);
	}
	/**
	 * 加载房源
	 * 
	 * @param type
	 *            :1、加载第一页 2、加载其后页
	 */
	void loadHouses(int type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Only the page number goes to the server, and the first-or-later type goes to the
		// listener.
		map.put("Page", pageIndex);
		ApiClient.request(getActivity().getApplicationContext(), 21, map, new HouseRequestListener(this,type),
				false);
	}
	/**
	 * 刷新界面
	 */
	@Override
	public void refresh(Object... params) {
		super.refresh(params);
		int action  = Integer.parseInt(params[0].toString());
		// params[1] is parsed before the switch, so every call needs at least two values, whatever
		// the code.
		int position  = Integer.parseInt(params[1].toString());
		switch (action) {
		case 999:
			removeHouse(position);
			break;
		}
	}
	public void removeHouse(int state) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// state is an index into houses, and that house's SourceID is sent as HouseId with
		// OperateType 2.
		map.put("HouseId", houses.get(state).SourceID);
		map.put("OperateType", 2);
		ApiClient.request(getActivity().getApplicationContext(), 20, map, new RemoveHouseListener(this),
				false);
	}
}
