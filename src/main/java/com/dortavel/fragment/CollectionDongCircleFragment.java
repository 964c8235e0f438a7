/*
 * Shows the user's collected circle posts in a paged pull-to-refresh list and lets the user remove
 * one. loadPage records the load type and requests a page, and handleResponse either replaces
 * circles or appends to it. A selection from CircleListManager arrives as refresh code 990, which
 * opens a confirm dialog; OK sends request 53 for the stored circleId. A receiver registered in
 * onCreate and removed in onDestroy updates counts, or drops a circle and re-pages the list
 * through removeCollectedCircle.
 */
package com.dortavel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortavel.base.BaseFragment;
import com.dortavel.api.ApiClient;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.CircleListAdapter;
import com.dortavel.util.CircleListManager;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CollectionDongCircleFragment extends BaseFragment {
	private View rootView;
	/**
	 * Set by loadPage to 1 or 2 and read by handleResponse, which replaces the list on 1 and
	 * appends the reply on 2.
	 */
	private int loadType;
	
	
	public ConfirmDialog confirmDialog;
	int pendingFlag;
	private int position;
	public CircleListManager selectHelper;

	FontTextView collectionNumView;
	CircleListAdapter adapter;
	PullToRefreshListView listView;
	private LinearLayout emptyView;
	List<DongDongCircleEntity> circles;
	/**
	 * Page number sent as PageIndex. It starts at 0, removeCollectedCircle resets it, and
	 * handleResponse updates the collection count only while it is 0.
	 */
	int pageIndex = 0;
	private CircleDetailsReceiver detailsReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		detailsReceiver = new CircleDetailsReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"action_dong_circle_details");
		// Registered against the activity here and unregistered in onDestroy, so the receiver
		// lives for the whole fragment, not just its view.
		getActivity().registerReceiver(detailsReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		getActivity().unregisterReceiver(detailsReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_collection_list,
				container, false);
		
		initViews();
		return rootView;
	}

	private void initViews() {
		collectionNumView = (FontTextView) rootView
				.findViewById(R.id.tv_collection_num);
		emptyView = (LinearLayout) rootView.findViewById(R.id.llyt_empty);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_collection_list);
		circles = new ArrayList<DongDongCircleEntity>();
		selectHelper = new CircleListManager(getActivity(), selectCallback);
		adapter = new CircleListAdapter(this, circles,selectHelper);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CircleItemClickListener(this));
		listView.setOnItemLongClickListener(new CircleItemLongClickListener(this));
		listView.setmListViewListener(new CircleListViewListener(this));
		if (!NetworkUtil.isNetworkAvailable(this.getActivity())){
			listView.setPullLoadEnable(false);
		}
		
		loadPage(1);
	}
	/**
	 * 
	 * 功能描述: 加载数据
	 * 
	 * @param loadtype
	 *            :1、加载第一页 2、加载其后页
	 */
	void loadPage(int loadtype) {
		loadType = loadtype;
		HashMap<String, Object> map = new HashMap<String, Object>();
		// This page size of 20 must match the 20 that removeCollectedCircle uses to trim the list
		// to whole pages.
		map.put("PageIndex", pageIndex);
		map.put("PageSize", 20);
		ApiClient.request(getActivity(), 87, map, requestListener, false);
	}

	/**
	 * 处理刷新事件，990 为取消收藏
	 */
	@Override
	public void refresh(Object... params) {
		// params holds the code, then circleId, pendingFlag and position, as passed by
		// selectCallback, and each is parsed from its string form.
		switch (Integer.parseInt(params[0].toString())) {
		case 990:
			circleId = Integer.parseInt(params[1].toString());
			pendingFlag = Integer.parseInt(params[2].toString());
			position = Integer.parseInt(params[3].toString());
			 if (pendingFlag == 0) {
				 showCancelDialog("确定要取消该条收藏？");
				 confirmDialog.show();
			 }
		}
	}
	private void showCancelDialog(String message) {
		ConfirmDialog.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(
				this.getActivity());
		dialogBuilder.setTitle(message)
				.setPositiveButton(getString(R.string.sure),confirmListener)
				.setNegativeButton(getString(R.string.cancel),confirmListener);
		confirmDialog = dialogBuilder.create();
		TextView textView = (TextView) confirmDialog.findViewById(R.id.message);
		textView.setVisibility(View.GONE);
	}
	private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button acts: it sends request 53 with the circleId that refresh
			// stored.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("CircleId", circleId);
				ApiClient.request(getActivity(), 53, map, requestListener, false);
				break;
			}
		}
	};
	/**
	 * 
	 * 将相应咚圈从list中移除
	 */
	 public void removeCollectedCircle() {
		 Iterator<DongDongCircleEntity> iter;
		 boolean found = false;
		 // Removes at most the first circle whose CircleId equals the field circleId, so callers
		 // must set that field first.
		 for (iter = circles.iterator();iter.hasNext();) {
		 int id = iter.next().CircleId;
		 if (id == circleId) {
		 iter.remove();
		 found = true;
		 break;
		 }
		 }
		
		 //不足一页时重新加载第一页，否则截取到整页后追加加载
		
		 if (found){
		 // lastpage is the page on which the last remaining item falls. For example, with 45 items
		 // and one removed, 44 remain and lastpage is 43/20 = 2. With 20 or fewer remaining, or
		 // none, it is 0, because integer division gives -1/20 = 0.
		 int lastpage = (circles.size()-1)/20;
		 if (lastpage == 0){
			 circles.clear();
			 pageIndex = 0;
			 loadPage(1);
		 }else{
			 // Continuing the example, items 40 to 43 are cut so 40 remain, pageIndex becomes 2,
			 // and that page is requested again to be appended.
			 circles.subList(lastpage*20, circles.size()).clear();
			 pageIndex = lastpage;
			 loadPage(2);
		 }
		 adapter.notifyDataSetChanged();
		 }
	 }

	/**
	 * The circle being uncollected or updated. refresh and the receiver write it; confirmListener
	 * and removeCollectedCircle read it.
	 */
	int circleId;

	void handleResponse(String response) {
		Log.v("XYZ", "个人咚咚圈数据 jsonData : " + response);
		Gson gson = new Gson();
		JsonResponse<List<DongDongCircleEntity>, Object> returningData = gson
				.fromJson(response,new CircleListTypeToken(this).getType());
		if (returningData.StatsCode == 200) {

			if (null != returningData.Data) {
				if(loadType == 1){
					if(returningData.Data.size() == 0){
						emptyView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else{
						emptyView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
					// A first-page load replaces circles outright, dropping the earlier list
					// object, and adapter.setData below passes the new list on.
					circles = returningData.Data;
				}else if(loadType == 2){
					
					circles.addAll(returningData.Data);
				}
				selectHelper.setData(returningData.Data);
				adapter.setData(circles);
				handler.sendEmptyMessage(LOADING_SUCCESS);
				
				// 第一页时更新收藏数量
				 if (pageIndex == 0) {
				 Message msg = new Message();
				 msg.what = SET_COLLECTION_NUM;
				 if (returningData.Data.size() > 0) {
				 msg.arg1 = returningData.Data.get(0).MyCollectCount;
				 } else {
				 msg.arg1 = 0;
				 }
				
				 handler.sendMessage(msg);
				 }
			
			} else {
				// A 200 reply with no Data ends loading and turns off load-more.
				listView.stopLoading();
				listView.setPullLoadEnable(false);
			}
		}else{
			ToastUtil.show((Context) getActivity(), returningData.Message);
			listView.stopLoading();
		}

	}

	final static int LOADING_SUCCESS = 1;
	final static int SET_COLLECTION_NUM = 2;

	RequestListener requestListener = new CircleRequestListener(this);
	private Handler handler = new CircleHandler(this);

	private CircleListManager.CircleListCallback selectCallback = new CircleListManager.CircleListCallback() {

		@Override
		public void onSelected(int circleId, int pendingFlag, int position) {
			refresh(990, circleId,pendingFlag,position);
		}
	};
	
	class CircleDetailsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("action_dong_circle_details")) {
				Log.i("CollectionDongCircleFragment(咚圈收藏)", "刷新我的咚圈");
				boolean isDelete = intent.getBooleanExtra("IsDelete", false);
				int commentCount = intent.getIntExtra("CommentCount", 0);
				int collectCount = intent.getIntExtra("CollectCount", 0);
				// circleId is overwritten before the branches below, so removeCollectedCircle acts
				// on the circle named in the broadcast.
				circleId = intent.getIntExtra("CircleId", 0);
				boolean isCollect = intent.getBooleanExtra("IsCollect", false);

				// A deleted circle and one no longer collected are both removed, and otherwise
				// every matching entry takes the new counts.
				if (isDelete) {
					removeCollectedCircle();
				} else if (!isCollect) {
					removeCollectedCircle();
					
				} else {
					for (int i = 0; i < circles.size(); i++) {
						if (circles.get(i).CircleId == circleId) {

							circles.get(i).CollectCount = collectCount;
							circles.get(i).CommentCount = commentCount;
							circles.get(i).IsCollect = isCollect;
							adapter.notifyDataSetChanged();
						}
					}
				}

			}
		}
	}

}
