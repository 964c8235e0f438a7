/*
 * Shows a paged feed of circle posts fetched from the server, with the current user's posts stored
 * on the device placed above them, under a header that holds a search entry and up to four topic
 * shortcuts. Loading starts the first time the fragment becomes visible: after a short delay it
 * requests the topics and the first page. Each successful reply is cached through MessageDao,
 * under type 21 for the feed and type 22 for topics. circleList is shared state: parseSquareList
 * replaces or extends it, reloadLocalCircles swaps the device posts at its head, and
 * CircleReceiver edits or trims it when broadcasts arrive. A Handler posts redraws to the adapter
 * and, one second after each page arrives, reloads user photos for that page's entries.
 */
package com.dortavel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseFragment;
import com.dortavel.db.CircleDao;
import com.dortavel.dao.MessageDao;
import com.dortavel.dongdong.DongCircleDetailsActivity;
import com.dortavel.dongdong.DongCircleHotTopicListActivity;
import com.dortavel.dongdong.DongCircleTopicActivity;
import com.dortavel.dongdong.SearchActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DongCircleImageEntity;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.HouseDetailsEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.SquareTopicV2Entity;
import com.dortavel.model.DongCirclePost;
import com.dortavel.bean.MessageRecord;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.module.CircleListAdapter;
import com.dortavel.net.ApiRequest;
import com.dortavel.util.ConsoleLog;
import com.dortavel.utils.DateUtil;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserManager;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.ListDialog;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SquareAllFragment extends BaseFragment
{
	private View                            rootView;
	private View                            headerView;
	/**
	 * Parallel arrays of four slots, filled in initViews. Header slot n shows topics.get(n), and a
	 * click on slot n reads the same index.
	 */
	private LinearLayout[]  				topicLayouts;
	private FontTextView[]  				topicTitles;
	private FontTextView[]  				topicRemarks;
	private LinearLayout    				topicMoreLayout;
	private LinearLayout                    topicPart1Layout;
	private LinearLayout                    topicPart2Layout;
	private LinearLayout                    searchLayout;
	/**
	 * Made visible only when a first-page reply holds no entries.
	 */
	private LinearLayout    				emptyLayout;
	private LinearLayout    				emptyAttentionLayout;
	CircleListAdapter					    adapter;
	public  UserInfo2					    currentUser;
	public  UserManager					    userManager;
	public  UserPhotoUtil                   userPhotoUtil;
	PullToRefreshListView                   listView;
	/**
	 * Zero-based page number sent as PageIndex, with 20 entries per page. It is recomputed from
	 * circleList.size() before each load-more and after a delete.
	 */
	int 								    pageIndex=0;
	/**
	 * 1 replaces circleList with the reply and rebuilds the device posts; 2 appends the reply.
	 * requestSquareList sets it, and parseSquareList reads it when the reply arrives.
	 */
	private int							    loadMode =1;
	/**
	 * Entries shown by the adapter: device posts first (localCircles.size() of them), then server
	 * entries in page order. The field is reassigned on replace and on trim, so adapter.setData
	 * must follow each reassignment.
	 */
	List<DongDongCircleEntity>              circleList;
	/**
	 * The device posts that currently sit at the head of circleList. reloadLocalCircles(true)
	 * relies on this count to strip them before it prepends a fresh set.
	 */
	private ArrayList<DongDongCircleEntity> localCircles;
	/**
	 * Topics from the last successful topic reply; index n backs header slot n.
	 */
	ArrayList<SquareTopicV2Entity>          topics = new ArrayList<>();
	private CircleReceiver					receiver;
	/**
	 * Cleared on the first visible hint, so the initial requests run only once.
	 */
	private boolean                         pendingFirstLoad = true;

	// 接收广播
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The receiver is registered on the host activity in onCreate and removed in onDestroy, so
		// it stays active while the view is destroyed and recreated. CircleReceiver handles both
		// actions.
		receiver =new CircleReceiver();
		// 注册广播
		IntentFilter filter = new IntentFilter("action_dong_circle_details");
		filter.addAction("action_post_dong_cicle_success");
		getActivity().registerReceiver(receiver, filter);
	}
	//解除注册
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		// The inflated view is kept for the life of the fragment, so initViews and its listeners
		// run once. A View can have only one parent, so it is first removed from its old
		// container; adding it again otherwise throws IllegalStateException.
		if (rootView != null)
		{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
			{
				parent.removeView(rootView);
			}
		}else{
			// attachToRoot is false because the fragment manager adds the returned view itself.
			rootView =  inflater.inflate(R.layout.fragment_dongcircle_square_all,container,false);
			userManager = new UserManager(getActivity());
			currentUser = userManager.getUser();
			initViews();
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.debug("SquareAllFragment","onResume");
		// The user is read again on each resume, and device posts are re-read so that posts saved
		// meanwhile appear at the top. Passing true first removes the previous device posts from
		// the head of circleList; on the first resume localCircles is empty, so nothing is
		// removed.
		currentUser = userManager.getUser();
		reloadLocalCircles(true);
	}

	private void initViews()
	{
		listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_dong_circle_list);
		// The header is inflated without a parent and then added through addHeaderView, so it
		// scrolls as the first row of the list.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.include_dongcircle_square_all_header,null);
		searchLayout = (LinearLayout) headerView.findViewById(R.id.llyt_search);
		// Four slots, matching the bound topicTitles.length used by parseTopics.
		topicLayouts = new LinearLayout[4];
		topicTitles = new FontTextView[4];
		topicRemarks = new FontTextView[4];
		topicLayouts[0] = (LinearLayout) headerView.findViewById(R.id.llyt_huati_one);
		topicLayouts[1] = (LinearLayout) headerView.findViewById(R.id.llyt_huati_two);
		topicLayouts[2] = (LinearLayout) headerView.findViewById(R.id.llyt_huati_three);
		topicLayouts[3] = (LinearLayout) headerView.findViewById(R.id.llyt_huati_four);
		topicMoreLayout = (LinearLayout) headerView.findViewById(R.id.llyt_huati_more);
		topicTitles[0] = (FontTextView)headerView.findViewById(R.id.tv_huati_one_title);
		topicTitles[1] = (FontTextView) headerView.findViewById(R.id.tv_huati_two_title);
		topicTitles[2] = (FontTextView) headerView.findViewById(R.id.tv_huati_three_title);
		topicTitles[3] = (FontTextView) headerView.findViewById(R.id.tv_huati_four_title);
		topicRemarks[0] = (FontTextView)headerView.findViewById(R.id.tv_huati_one_remark);
		topicRemarks[1] = (FontTextView) headerView.findViewById(R.id.tv_huati_two_remark);
		topicRemarks[2] = (FontTextView) headerView.findViewById(R.id.tv_huati_three_remark);
		topicRemarks[3] = (FontTextView) headerView.findViewById(R.id.tv_huati_four_remark);
		topicPart1Layout = (LinearLayout) headerView.findViewById(R.id.llyt_topic_part1);
		topicPart2Layout = (LinearLayout) headerView.findViewById(R.id.llyt_topic_part2);
		emptyLayout = (LinearLayout) headerView.findViewById(R.id.llyt_empty);
		emptyAttentionLayout = (LinearLayout) headerView.findViewById(R.id.llyt_empty_attention);
		searchLayout.setOnClickListener(topicClickListener);
		topicLayouts[0].setOnClickListener(topicClickListener);
		topicLayouts[1].setOnClickListener(topicClickListener);
		topicLayouts[2].setOnClickListener(topicClickListener);
		topicLayouts[3].setOnClickListener(topicClickListener);
		topicMoreLayout.setOnClickListener(topicClickListener);
		emptyLayout = (LinearLayout) headerView.findViewById(R.id.llyt_empty);
		circleList = new ArrayList<>();
		localCircles = new ArrayList<>();
		// loadCallback is a field initialised at construction, so it already exists here.
		userPhotoUtil = new UserPhotoUtil(getActivity(), loadCallback);
		adapter = new CircleListAdapter(this,circleList,userPhotoUtil);
		listView.addHeaderView(headerView);
		// Pull-to-refresh is off, so only load-more at the bottom of the list fetches further
		// data.
		listView.setPullRefreshEnable(false);
		listView.setAdapter(adapter);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setFootViewProhibitFlg(true);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows take the first getHeaderViewsCount() positions. With one header,
				// position 3 maps to circleList index 2.
				if (position <=listView.getHeaderViewsCount()-1)
					return;
				int i = position - (listView.getHeaderViewsCount());
				Intent intent =new Intent(getActivity(), DongCircleDetailsActivity.class);
				// The whole entry travels as JSON under Key_DongCircleDetails.
				intent.putExtra(IntentKey.Key_DongCircleDetails, new Gson().toJson(circleList.get(i)));
				intent.putExtra("isGetDetails", false);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows return false, which leaves the long press unhandled. List rows
				// return true and consume it even when no dialog opens.
				if (position <=listView.getHeaderViewsCount()-1)
					return false;
				int i = position-(listView.getHeaderViewsCount());
				// Only posts kept on the device (with a databaseId) get the delete dialog; entries
				// with status 3 get none.
				if (circleList.get(i).databaseId != 0 && circleList.get(i).status!=3){
					showDeleteDialog(i,circleList.get(i).databaseId);
				}
				return true;
			}
		});
		listView.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// The next page follows the entries already held: 40 entries give pageIndex 2, and
				// 45 also give 2. The count includes the device posts at the head.
				pageIndex = circleList.size()/20;
				requestSquareList(2);
			}
		});
		// Load-more is switched off if there is no connection when the view is created.
		if (!NetworkUtil.isConnected(getActivity())) {
			listView.setPullLoadEnable(false);
		}
		// Runs on the thread that creates it. Message 1 hands circleList to the adapter. Message 2
		// carries one page's entries, replaces each userPhoto with the result of loadUserPhoto,
		// then queues message 1 to redraw.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what){
					case 1:
						// The adapter is given circleList itself, so its current entries are shown.
						adapter.setData(circleList);
						LogUtil.debug("SquareAll","adapter.notifyDataSetChanged();");
						break;
					case 2:
						List<DongDongCircleEntity> temp = (List<DongDongCircleEntity>) msg.obj;
						for (DongDongCircleEntity dongDongCircleEntity : temp) {
							dongDongCircleEntity.userPhoto = userPhotoUtil.loadUserPhoto(dongDongCircleEntity.UserId,dongDongCircleEntity.userPhoto);
						}
						Message msg2 = Message.obtain();
						msg2.what = 1;
						handler.sendMessage(msg2);
						break;
				}
			}
		};
	}

	private Handler handler;
	private View.OnClickListener topicClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				// Opens the search screen; the topic cases below read topics by slot index and
				// wrap the name in '#', as the header shows it.
				case R.id.llyt_search:
					Intent intent1 = new Intent(getActivity(), SearchActivity.class);
					startActivity(intent1);
					break;
				case R.id.llyt_huati_one:
					Intent intent = new Intent(getActivity(), DongCircleTopicActivity.class);
					intent.putExtra(IntentKey.Key_TopicId,topics.get(0).TopicId);
					intent.putExtra(IntentKey.Key_TopicName,"#"+topics.get(0).TopicName+"#");
					startActivity(intent);
					break;
				case R.id.llyt_huati_two:
					Intent intent4 = new Intent(getActivity(), DongCircleTopicActivity.class);
					intent4.putExtra(IntentKey.Key_TopicId,topics.get(1).TopicId);
					intent4.putExtra(IntentKey.Key_TopicName,"#"+topics.get(1).TopicName+"#");
					startActivity(intent4);
					break;
				case R.id.llyt_huati_three:
					Intent intent5 = new Intent(getActivity(), DongCircleTopicActivity.class);
					intent5.putExtra(IntentKey.Key_TopicId,topics.get(2).TopicId);
					intent5.putExtra(IntentKey.Key_TopicName, "#" + topics.get(2).TopicName + "#");
					startActivity(intent5);
					break;
				case R.id.llyt_huati_four:
					Intent intent6 = new Intent(getActivity(), DongCircleTopicActivity.class);
					intent6.putExtra(IntentKey.Key_TopicId,topics.get(3).TopicId);
					intent6.putExtra(IntentKey.Key_TopicName, "#" + topics.get(3).TopicName + "#");
					startActivity(intent6);
					break;
				// Opens the full list of hot topics.
				case R.id.llyt_huati_more:
					Intent intent2 = new Intent(getActivity(), DongCircleHotTopicListActivity.class);
					startActivity(intent2);
					break;
			}
		}
	};
	//请求广场列表
	private void requestSquareList(int i)
	{
		// Stops the request when the fragment is no longer attached to an activity.
		if (!isAdded())
			return;
		// Stored so that parseSquareList knows whether to replace or append when the reply comes
		// back.
		loadMode = i;
		HashMap<String,Object> map = new HashMap<>();
		map.put("CircleType", 0);
		map.put("PageIndex",pageIndex);
		map.put("PageSize", 20);
		map.put("UserId",currentUser.getUserId());
		map.put("UserType", currentUser.getUserType());
		map.put("OrderType",0);
		// 817 is the request code passed to ApiRequest. The last argument is false for page 0 and
		// true for every later page.
		ApiRequest.request(getActivity(),817,map, requestListener,(pageIndex==0?false:true));
	}
	RequestListener requestListener = new RequestListener(){

		@Override
		public void onComplete(String responseMessage, int requestCode) {
			// The request code is not checked, so every reply on this listener is parsed as a feed
			// page.
			parseSquareList(responseMessage);
		}

		@Override
		public void onException(BaseException e, int requestCode) {
			ToastUtil.show(getActivity(), R.string.no_network);
			// Ends the footer's loading state so that another load-more can start.
			listView.stopLoadMore();
		}
	};
	private void parseSquareList(String responseMessage)
	{
		Gson responseGson = new Gson();
		// The TypeToken keeps the nested generic type at runtime so Gson can build the list of
		// entries.
		Type responseType = new TypeToken<JsonResponse<List<DongDongCircleEntity>, Object>>(){}.getType();
		JsonResponse<List<DongDongCircleEntity>, Object> response = responseGson.fromJson(responseMessage,responseType);
		// Any code other than 200 shows response.Message and switches paging off.
		if (response.StatsCode == 200){
			if (response.Data != null){
				if (loadMode == 1 ){
					if (response.Data.size() == 0){
						emptyLayout.setVisibility(View.VISIBLE);
						emptyAttentionLayout.setVisibility(View.GONE);
					} else {
						emptyLayout.setVisibility(View.GONE);
						emptyAttentionLayout.setVisibility(View.GONE);
					}
					// The reply becomes the list. clearLocalCircles then runs, and whatever
					// CircleDao still returns is prepended. false is passed because the old device
					// posts were in the list that was just replaced, not in this one.
					circleList = response.Data;
					clearLocalCircles();
					reloadLocalCircles(false);
					// The raw reply is cached under type 21 for this user: the record is updated
					// if query finds one, otherwise a new record is inserted.
					String currTime = DateUtil.getCurrentTime();
					MessageRecord record = new MessageRecord();
					MessageDao dao = new MessageDao(getActivity());
					record = dao.query(21, currentUser.getUserId());
					// instanceof is false when query returns null, which selects the insert
					// branch.
					if (record instanceof MessageRecord){
						record.setType(21);
						record.setUserId(currentUser.getUserId());
						record.setContent(responseMessage);
						record.setTag("parseSquareMessage");
						record.setTime(currTime);
						dao.update(record);
					}else{
						MessageRecord mr = new MessageRecord();
						mr.setType(21);
						mr.setUserId(currentUser.getUserId());
						mr.setContent(responseMessage);
						mr.setTag("parseSquareMessage");
						mr.setTime(currTime);
						dao.insert(mr);
					}
					dao.close();
				} else if (loadMode == 2) {
					// Appends the page after the existing entries. The adapter already holds this
					// same list object.
					circleList.addAll(response.Data);
					listView.stopLoadMore();
				}
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = response.Data;
				// One second later, message 2 loads photos for this page only. These are the same
				// objects held in circleList, so updating them also updates the list.
				handler.sendMessageDelayed(msg, 1000);
				// The adapter is given circleList itself; message 1 then sets it again to redraw.
				adapter.setData(circleList);
				handler.sendEmptyMessage(1);
			} else {
				// A successful reply with null Data ends paging: load-more is switched off.
				listView.stopLoadMore();
				listView.setPullLoadEnable(false);
			}
		}else {
			// The toast is guarded because getActivity() returns null once the fragment is
			// detached.
			if (isAdded()){
				ToastUtil.show(getActivity(), response.Message);
				listView.stopLoadMore();
				listView.setPullLoadEnable(false);
			}
		}
	}

	private void parseTopics(String responseMessage)
	{
		Gson responseGson = new Gson();
		Type responseType = new TypeToken<JsonResponse<ArrayList<SquareTopicV2Entity>, Object>>(){}.getType();
		JsonResponse<ArrayList<SquareTopicV2Entity>, Object> response = responseGson.fromJson(responseMessage, responseType);
		if (response.StatsCode == 200){
			if (response.Data != null){
				topics = response.Data;
				// Fills at most four slots: a reply of 6 topics fills slots 0 to 3, and topics
				// still holds all 6.
				for (int i=0;i<response.Data.size() && i<topicTitles.length;i++){
					topicTitles[i].setText("#"+response.Data.get(i).TopicName+"#");
					topicRemarks[i].setText(response.Data.get(i).TopicDesc);
				}
				// part1 holds slots 0 and 1, part2 holds slots 2 and 3. INVISIBLE keeps an unused
				// slot's space so the row keeps its layout. With four or more topics no case
				// matches, so visibilities stay as the layout or a previous reply left them.
				switch (response.Data.size()){
					case 0:
						topicPart1Layout.setVisibility(View.GONE);
						topicPart2Layout.setVisibility(View.GONE);
						break;
					case 1:
						topicPart1Layout.setVisibility(View.VISIBLE);
						topicPart2Layout.setVisibility(View.GONE);
						topicLayouts[1].setVisibility(View.INVISIBLE);
						break;
					case 2:
						topicPart1Layout.setVisibility(View.VISIBLE);
						topicPart2Layout.setVisibility(View.GONE);
						topicLayouts[1].setVisibility(View.VISIBLE);
						topicLayouts[3].setVisibility(View.INVISIBLE);
						break;
					case 3:
						topicPart1Layout.setVisibility(View.VISIBLE);
						topicPart2Layout.setVisibility(View.VISIBLE);
						topicLayouts[1].setVisibility(View.VISIBLE);
						topicLayouts[3].setVisibility(View.INVISIBLE);
						break;
				}
				//插入数据表
				String currTime = DateUtil.getCurrentTime();
				MessageRecord mr = new MessageRecord();
				MessageDao messageDao = new MessageDao(getActivity());
				mr = messageDao.query(22,currentUser.getUserId());
				if (mr instanceof  MessageRecord){
					mr.setType(22);
					mr.setUserId(currentUser.getUserId());
					mr.setContent(responseMessage);
					mr.setTag("SquareFragment");
					mr.setTime(currTime);
					messageDao.update(mr);
				}else{
					mr = new MessageRecord();
					mr.setType(22);
					mr.setUserId(currentUser.getUserId());
					mr.setContent(responseMessage);
					mr.setTag("SquareFragment");
					mr.setTime(currTime);
					messageDao.insert(mr);
				}
				messageDao.close();
			}else {
				ToastUtil.show(getActivity(), "返回话题为null");
			}
		}else {
			ToastUtil.show(getActivity(), response.Message);
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs once: the first time the fragment is shown, topics and the first page are requested
		// after 500 ms. Later hints do nothing.
		if (isVisibleToUser && pendingFirstLoad){
			pendingFirstLoad = false;
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 3) {
						//请求话题数据
						HashMap<String,Object> map = new HashMap<String,Object>();
						map.put("CircleType", 0);
						// The topic reply goes to parseTopics. The feed is requested straight
						// after, without waiting for that reply.
						ApiRequest.request(getActivity(),Constant.METHOD_GET_DONGCIRCLE_TOPICN,map, new RequestListener(){
							@Override
							public void onComplete(String responseMessage, int requestCode) {
								parseTopics(responseMessage);
							}
							@Override
							public void onException(BaseException e, int requestCode) {
								ToastUtil.show(getActivity(), R.string.no_network);
							}
						},false);
						// Unless a load has already run, loadMode is 1 and pageIndex is 0 here, so
						// this is a full replace.
						requestSquareList(loadMode);
					}
				}
			}.sendEmptyMessageDelayed(3,500);
		}
	}

	/**
	 * Only onLoadLocalPhoto acts: it queues a redraw whenever the photo utility reports a local
	 * photo.
	 */
	private UserPhotoUtil.UserPhotoListener loadCallback = new UserPhotoUtil.UserPhotoListener() {
		@Override
		public void onSaveLocalPhoto(int userId, String photoUrl) {

		}

		@Override
		public void onSearchLocalPhoto(int userId) {

		}

		@Override
		public void onLoadLocalPhoto(int userId, String photoPath) {
			if (circleList != null){
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * With b true, the previous device posts sit at the head of circleList, so the first
	 * localCircles.size() entries are removed. For example, 3 device posts followed by 20 server
	 * entries leaves the 20. b false is used right after circleList was replaced, when it holds no
	 * device posts.
	 */
	private void reloadLocalCircles(boolean b) {
		if (b) {
			for (int i = 0, size = localCircles.size(); i < size; i++) {
				circleList.remove(0);
			}
		}
		localCircles.clear();
		CircleDao dao = new CircleDao(getActivity());
		// Reads the posts CircleDao stores for the current user and turns each into a feed entry.
		ArrayList<DongCirclePost> allCircle = dao.queryPosts(String.valueOf(currentUser.getUserId()));
		dao.close();
		for (int i = 0, size = allCircle.size(); i < size; i++) {
			DongDongCircleEntity entity = new DongDongCircleEntity();
			DongCirclePost temp = allCircle.get(i);
			entity.BrokerId = 0;
			entity.BrokerPhone = "";
			entity.CircleId = temp.getCircleId();
			entity.CollectCount = 0;
			entity.CommentCount = 0;
			entity.ContentText = temp.getContentText();
			entity.ContentType = temp.getContentType();
			entity.IsCollect = false;
			entity.IsCollectSource = false;
			entity.IsRecommend = false;
			entity.Link = temp.getLink();
			entity.Location = temp.getLocation();
			// Author fields come from currentUser, not from the stored post. PostTime is set to
			// the time of this reload.
			entity.Nickname = currentUser.getNickname();
			entity.PostTime = DateUtil.getCurrentTime();
			entity.Price = 0f;
			entity.ProjectDesc = "";
			entity.ProjectName = "";
			entity.ProjectPhotoUrl = "";
			entity.SourceId = 0;
			// parseInt throws NumberFormatException if the stored user id is not numeric.
			entity.UserId = Integer.parseInt(temp.getUserId());
			entity.userPhoto = currentUser.getUserPhoto();
			entity.UserType = currentUser.getUserType();
			entity.status = temp.getStatus();
			// The long-press handler offers deletion only when databaseId is not 0.
			entity.databaseId = temp.getId();
			// ProjectDesc joins area, building area and layout: Area A, BuildingArea 90 and HuXing
			// H give "A/90㎡/H". Pirce must parse as a double, or parseDouble throws.
			if (!StringUtils.isEmpty(temp.getHouseDetails())) {
				Gson g = new Gson();
				Type type = new TypeToken<HouseDetailsEntity>() {
				}.getType();
				HouseDetailsEntity houseDetailsEntity = g.fromJson(temp.getHouseDetails(), type);
				entity.SourceId = houseDetailsEntity.SourceId;
				entity.ProjectName = houseDetailsEntity.ProjectName;
				entity.ProjectPhotoUrl = houseDetailsEntity.ProjectImg;
				entity.ProjectDesc = houseDetailsEntity.Area + "/" + houseDetailsEntity.BuildingArea + "㎡/" + houseDetailsEntity.HuXing;
				entity.Price = Double.parseDouble(houseDetailsEntity.Pirce);
				entity.SourceUrl = houseDetailsEntity.SourceUrl;
				entity.SourceType = houseDetailsEntity.SourceType;
			}
			ArrayList<DongCircleImageEntity> imageEntities = new ArrayList<>();
			// Big and small image lists are comma-separated and paired by index, so the small list
			// needs at least as many items as the big one. ImgId is the index.
			if (!StringUtils.isEmpty(temp.getBigImages())) {
				String[] imageBig = temp.getBigImages().split(",");
				String[] imageSmall = temp.getSmallImages().split(",");
				for (int j = 0, count = imageBig.length; j < count; j++) {
					DongCircleImageEntity ent = new DongCircleImageEntity();
					ent.ImgBigUrl = imageBig[j];
					ent.ImgSmallUrl = imageSmall[j];
					ent.ImgId = j;
					imageEntities.add(ent);
				}
			}
			entity.ImageList = imageEntities;
			localCircles.add(entity);
		}
		// Device posts go in front of the server entries, and localCircles records how many were
		// added.
		circleList.addAll(0, localCircles);
		adapter.notifyDataSetChanged();
	}

	//清空已经保存到本地的记录
	public void clearLocalCircles()
	{
		// Image files of the posts returned by queryPostsToDelete are removed first; deleteByUser
		// is then called for the user. Nothing happens without a current user.
		if (currentUser != null){
			ConsoleLog.print("删除数据库中记录");
			CircleDao dao = new CircleDao(getActivity());
			ArrayList<DongCirclePost>  allCircles = dao.queryPostsToDelete(String.valueOf(currentUser.getUserId()));
			for (int i = 0; i < allCircles.size(); i++) {
				if (!StringUtils.isEmpty(allCircles.get(i).getBigImages())) {
					String[] imageSmall = allCircles.get(i).getSmallImages().split(",");
					String[] imageBig = allCircles.get(i).getBigImages().split(",");
					if (imageBig != null) {

						for (int j = 0, count = imageBig.length; j < count; j++) {
							// Only the text before the first '|' is used as the path: "p.jpg|x"
							// deletes p.jpg.
							String imgBig = imageBig[j].split("\\|")[0];
							FileUtils.deleteFile(imageSmall[j]);
							FileUtils.deleteFile(imgBig);
						}
					} else {
						return;
					}
				}
			}
			dao.deleteByUser(String.valueOf(currentUser.getUserId()));
			dao.close();
		}
	}

	/**
	 * 弹出删除对话框
	 */
	public void showDeleteDialog(final int position,final int databaseId)
	{
		final String[] items = {"删除", "取消"};
		final ListDialog dialog = new ListDialog(getActivity(), items, R.style.notitle_dialog);
		dialog.setOnDialogItemClickListener(new ListDialog.OnDialogItemClickListener() {
			@Override
			public void onItemClick(View v, AdapterView<?> parent, View view, int position1,
						  long id) {
				// Item 0 deletes. Any other item only closes the dialog. After a delete, the
				// device posts at the head of circleList are re-read and replaced.
				if (position1 == 0) {
					deleteLocalCircle(databaseId);
					reloadLocalCircles(true);
					adapter.notifyDataSetChanged();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Removes the image files and the record of the post with this databaseId.
	 */
	private void deleteLocalCircle(int databaseId)
	{
		CircleDao dao = new CircleDao(getActivity());
		// The post is read before its record is deleted, so its image paths are still available
		// afterwards.
		DongCirclePost p = dao.queryById(databaseId);
		dao.deleteById(String.valueOf(currentUser.getUserId()), databaseId);
		dao.close();
		if (!StringUtils.isEmpty(p.getBigImages())) {
			String[] imageSmall = p.getSmallImages().split(",");
			String[] imageBig = p.getBigImages().split(",");
			if (imageBig != null) {
				for (int i = 0, count = imageBig.length; i < count; i++) {
					String imgBig = imageBig[i].split("\\|")[0];
					FileUtils.deleteFile(imageSmall[i]);
					FileUtils.deleteFile(imgBig);
				}
			} else {
				return;
			}
		}
	}

	class CircleReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// For the details action, each extra falls back to 0 or false when it is absent.
			if (intent.getAction().equals("action_dong_circle_details"))
			{
				LogUtil.debug("SquareAllFragment", "刷新我的咚圈");
				boolean isDelete = intent.getBooleanExtra("IsDelete", false);
				int commentCount = intent.getIntExtra("CommentCount", 0);
				int collectCount = intent.getIntExtra("CollectCount", 0);
				int orginCircleId = intent.getIntExtra("CircleId", 0);
				boolean isCollect = intent.getBooleanExtra("IsCollect", false);
				int zanCount = intent.getIntExtra("ZanCount", 0);
				boolean isZan = intent.getBooleanExtra("IsZan", false);
				if (isDelete) {
					boolean isDeletePost = false;
					// Only the first entry with a matching CircleId is removed.
					Iterator<DongDongCircleEntity> iterator = circleList.iterator();
					while (iterator.hasNext()) {
						if (iterator.next().CircleId == orginCircleId) {
							iterator.remove();
							isDeletePost = true;
							break;
						}
					}
					if (isDeletePost) {
						// This sets the pageIndex field, which requestSquareList sends. Example:
						// 45 entries left gives (45-1)/20 = 2, so the list
						// is cut to its first 40 entries.
						pageIndex = (circleList.size() - 1) / 20;
						// Between 0 and 20 entries left gives pageIndex 0; with an empty list,
						// (0-1)/20 is also 0 in Java. The list is then cleared and fetched again
						// from page 0 in replace mode.
						if (pageIndex == 0) {
							circleList.clear();
							adapter.notifyDataSetChanged();
							requestSquareList(1);
						} else {
							// subList returns a view backed by the previous list, and the mode-2
							// append that follows adds through this view.
							circleList = circleList.subList(0, pageIndex * 20);
							adapter.setData(circleList);
							requestSquareList(2);
						}
					}
				} else {
					// The new counters are copied onto every entry with the matching CircleId, and
					// the adapter redraws for each match.
					if (circleList != null) {
						for (int i = 0; i < circleList.size(); i++) {
							if (circleList.get(i).CircleId == orginCircleId) {
								circleList.get(i).CollectCount = collectCount;
								circleList.get(i).CommentCount = commentCount;
								circleList.get(i).IsCollect = isCollect;
								circleList.get(i).IsZan = isZan;
								circleList.get(i).ZanCount = zanCount;
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			} else if (intent.getAction().equals("action_post_dong_cicle_success")){
				// On the post-success action, device posts are re-read into the head of
				// circleList.
				reloadLocalCircles(true);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
