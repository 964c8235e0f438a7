/*
 * Lets the user pick a discussion topic from a paged list, searched by the text field, with
 * pull-to-refresh and load-more and a header row that opens topic creation. A keyword search with
 * no results offers the typed text as a new row with TopicId 0; picking it creates the topic on
 * the server first. Each chosen topic goes back to the caller as TopicId and Title extras and is
 * also saved in a most-recent list of up to three, stored as JSON in a MessageDao record of type
 * 11. Network replies arrive in RequestListener callbacks, which post HANDLER_GETDATA_SUCCESS so
 * the handler can decide whether more pages exist. pageIndex is shared state that callers set
 * before getData reads it.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.dao.MessageDao;
import com.dortavel.bean.MessageRecord;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.PostTopicSearchEntity;
import com.dortavel.util.InputValidator;
import com.dortavel.util.LogUtil;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.module.TopicSearchAdapter;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class DongCircleSelectTopicActivity extends BaseActivity {
	protected static final int REQUESTCODE=123;
	private LinearLayout llyt_select_theme;
	private Button bt_cancel;
	PullToRefreshListView lv_topic;
	EditText et_topic;
	/**
	 * Every search result loaded so far, across all pages; its size is what the handler compares
	 * against the page count.
	 */
	ArrayList<PostTopicSearchEntity> mData = new ArrayList<PostTopicSearchEntity>();
	/**
	 * Recent picks, newest first, capped at three by addDatabase and loaded from the type 11
	 * record in initData.
	 */
	private LinkedList<PostTopicSearchEntity> mTopData = new LinkedList<PostTopicSearchEntity>();
	TopicSearchAdapter mAdapter;
	Handler handler;
	/**
	 * Zero-based page sent as PageIndex; refresh and text changes reset it, load-more raises it,
	 * and a failed load-more lowers it again.
	 */
	int pageIndex=0;
	private final int PAGESIZE=20;
	private final int HANDLER_GETDATA_SUCCESS=1;
	String keyWord="";
	private boolean isLoadData=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongcircle_select_topic);
		initUI();
	}
	private void initUI() {
		lv_topic = (PullToRefreshListView) findViewById(R.id.lv_topic);
		View headView =LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_topic_second_hand_house, null);
		lv_topic.addHeaderView(headView);
		llyt_select_theme = (LinearLayout) findViewById(R.id.llyt_select_theme);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		et_topic = (EditText) findViewById(R.id.et_topic);
		bt_cancel.setOnClickListener(clickListener);
		et_topic.addTextChangedListener(textWatcher);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case HANDLER_GETDATA_SUCCESS:
					// Example: on pageIndex 1 with PAGESIZE 20, 40 rows are expected; if mData
					// holds 35, the last page was short, so load-more is turned off.
					if (mData.size() < (pageIndex+1) * PAGESIZE) {
						lv_topic.setPullLoadEnable(false);
					}
					else {
						lv_topic.setPullLoadEnable(true);
					}
					lv_topic.stopRefresh();
					break;
				default:
					break;
				}
			}
		};
		lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
				// Adapter rows start at position 2 and position 1 opens topic creation; position 0
				// and the position just past the last adapter row are ignored.
				if (position == 0|| position-2==mAdapter.getCount())
					return;
				if(position==1){
					ToastUtil.openCreateTopic(DongCircleSelectTopicActivity.this,REQUESTCODE);
					return;
				}
				PostTopicSearchEntity topic = mAdapter.getTopic(position-2);
				// -1 rows do nothing; 0 marks the typed keyword offered as a new topic by
				// refreshData.
				if (topic.TopicId == -1)
					return;
				if (topic.TopicId == 0) {
					if (!InputValidator.containsIllegalChars(topic.Title)) {
						addTopic(topic.Title);
					}
					else {
						ToastUtil.showToast(DongCircleSelectTopicActivity.this, "您输入的包含非法字符，不能输入 @ # 等字符");
					}
				}
				else {
					addDatabase(topic);
					setResult(topic);
				}
			}
			});
		lv_topic.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
			
			@Override
			public void onRefresh() {
				// pageIndex must change before getData, because getData reads it for PageIndex.
				pageIndex = 0;
				getData(1, keyWord, true);
			}
			
			@Override
			public void onLoadMore() {
				pageIndex += 1;
				getData(2, keyWord, true);
			}
		});
		initData();
	}
	private void initData() {
		mAdapter = new TopicSearchAdapter(this);
		lv_topic.setAdapter(mAdapter);
		MessageDao messageDao= new MessageDao(this.getApplicationContext());
		// If the user has no type 11 record, mTopData stays empty.
		MessageRecord re= messageDao.findRecord(11,user.getUserId());
		messageDao.close();
		if(re!=null){
			String toSearch=re.getContent();
			mTopData= new Gson().fromJson(toSearch, new TypeToken<LinkedList<PostTopicSearchEntity>>(){}.getType());
		}
		getData(1, keyWord, false);
	}
	/**
	 * 返回正在选择的话题
	 */
	private void setResult(PostTopicSearchEntity topic) {
		Intent intent = new Intent();
		intent.putExtra("TopicId", topic.TopicId);
		intent.putExtra("Title", topic.Title);
		DongCircleSelectTopicActivity.this.setResult(RESULT_OK,intent);
		finish();
	}
	// 保存最近选择的话题，最多3条
	final void addDatabase(PostTopicSearchEntity topic){
		// A pick with the same TopicId and Title as a stored one is ignored, so its place in the
		// list is not changed.
		for( int i=0;i< mTopData.size();i++){
			if(topic.TopicId== mTopData.get(i).TopicId){
				if(topic.Title.equals( mTopData.get(i).Title)){
					return;

				}
			}
		}
		// Example: with [A, B, C] stored, picking D drops C and gives [D, A, B].
		if( mTopData.size()<3){
			mTopData.addFirst(topic);
		}else{
			mTopData.removeLast();
			mTopData.addFirst(topic);
		}
		Gson gson = new Gson();
		MessageDao messageDao= new MessageDao(getApplicationContext());
		MessageRecord re= messageDao.findRecord(11,user.getUserId());
		String toBack=gson.toJson(mTopData);
		// Only one type 11 record per user is kept: it is created the first time and updated after
		// that.
		if(re==null){
			re= new MessageRecord();
			re.setUserId(user.getUserId());
			re.setType(11);
			re.setContent(toBack);
			messageDao.insert(re);
		}else{
			re.setUserId(user.getUserId());
			re.setType(11);
			re.setContent(toBack);
			messageDao.update(re);
		}
		messageDao.close();
	}
	final void addTopic(final String topic) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Topic", topic);
		params.put("TopicDesc", "");
		// Request 1007 creates the topic; the new entry combines the server's TopicId with the
		// title the user typed.
		ApiRequest.request(getApplicationContext(), 1007, params, new RequestListener() {
			
			@Override
			public void onException(BaseException exp, int reqCode) {
				ToastUtil.showToast(DongCircleSelectTopicActivity.this,exp.toString());
			}
			
			@Override
			public void onCancel() {
				
			}

			@Override
			public void onComplete(String response, int reqCode) {
				Gson gson = new Gson();
				JsonResponse<PostTopicSearchEntity,String> json = gson.fromJson(response, 
						new TypeToken<JsonResponse<PostTopicSearchEntity,String>>(){}.getType());
				// On a non-200 status the server's message is shown and the screen stays open.
				if(json.StatsCode!=200){
					ToastUtil.showToast(DongCircleSelectTopicActivity.this, json.Message);
					return;
				}
				PostTopicSearchEntity newTopic =  new PostTopicSearchEntity();
				newTopic.Title = topic;
				newTopic.TopicId = json.Data.TopicId;
				addDatabase(newTopic);
				setResult(newTopic);
			}
			
			@Override
			public void onCache(String response, int reqCode) {
			}
		},false);
	}
	/**
	 * loadType 1 replaces the list and 2 appends a page; isShowHUD is passed through to
	 * ApiRequest.
	 */
	final void getData(final int loadType,final String keyWord,final boolean isShowHUD) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("PageIndex", pageIndex);
		params.put("PageSize", PAGESIZE);
		params.put("KeyWord", keyWord);
		ApiRequest.request(this.getApplicationContext(), 1004, params, new RequestListener() {
			@Override
			public void onException(BaseException exp, int reqCode) {
                LogUtil.e("onException", exp.toString());
				// Undoes the increment made in onLoadMore, so the next load-more asks for the same
				// page again.
				if (loadType == 2) {
					pageIndex -= 1;
				}
				lv_topic.stopRefresh();
			}
			
			@Override
			public void onCancel() {
				
			}

			@Override
			public void onComplete(String response, int reqCode) {
                LogUtil.e("dongdong", response);
				Gson gson = new Gson();
				JsonResponse<ArrayList<PostTopicSearchEntity>, String> json = gson.fromJson(response, new TypeToken<JsonResponse<ArrayList<PostTopicSearchEntity>, String>>(){}.getType());
				if(json.StatsCode!=200){
					lv_topic.stopRefresh();
					lv_topic.setPullLoadEnable(false);
					return;
				}
				// After a refresh is shown, the raw response is stored as this user's type 12
				// record, inserted or overwritten.
				if (loadType == 1) {
					refreshData(json.Data,keyWord);
					MessageDao messageDao= new MessageDao(getApplicationContext());
					MessageRecord re= messageDao.findRecord(12,user.getUserId());
					if(re==null){
						re= new MessageRecord();
						re.setContent(response);
						re.setType(12);
						re.setUserId(user.getUserId());
						messageDao.insert(re);
					}else{
						re.setContent(response);
						messageDao.update(re);
					}
					messageDao.close();
				}
				else if (loadType == 2) {
                    LoadData(json.Data);
				}
				// Sent after mData is updated, so the handler's row count includes this page.
				handler.sendEmptyMessage(HANDLER_GETDATA_SUCCESS);
			}

			@Override
			public void onCache(String response, int reqCode) {
				Gson gson = new Gson();
				JsonResponse<ArrayList<PostTopicSearchEntity>, String> json = gson.fromJson(response, new TypeToken<JsonResponse<ArrayList<PostTopicSearchEntity>, String>>(){}.getType());
				if(json.StatsCode!=200){
					lv_topic.stopRefresh();
					lv_topic.setPullLoadEnable(false);
					return;
				}
				refreshData(json.Data,keyWord);
				handler.sendEmptyMessage(HANDLER_GETDATA_SUCCESS);
			}
		},isShowHUD);
	}
	/**
	 * Empty results with a keyword show one TopicId 0 row holding the keyword; results without a
	 * keyword are shown together with the recent picks; results with a keyword are shown alone.
	 */
	final void refreshData(final ArrayList<PostTopicSearchEntity> addData,String key){
		// 添加数据
		mData.clear();
		if(addData.isEmpty()&&!StringUtils.isEmpty(key)){
			PostTopicSearchEntity newTopic =  new PostTopicSearchEntity();
			newTopic.Title = key;
			newTopic.TopicId = 0;
			mData.add(newTopic);
			mAdapter.setData(mData);
		}else if(!addData.isEmpty()&&StringUtils.isEmpty(key)){
			mData.addAll(addData);
			mAdapter.setDataWithRecent(mData, mTopData);
		}else if(!addData.isEmpty()&&!StringUtils.isEmpty(key)){
			mData.addAll(addData);
			mAdapter.setData(mData);
		}
	}
    /**
     * Adds to mData as well as the adapter, so the handler's count covers every loaded page.
     */
    final void LoadData(final ArrayList<PostTopicSearchEntity> addData){
        if(!addData.isEmpty()){
            mData.addAll(addData);
            mAdapter.appendData(addData);
        }
    }
	private View.OnClickListener clickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_cancel:
				finish();
				break;
			default:
				break;
			}
		}
	};
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// An emptied field clears the keyword; otherwise the trimmed text is searched. Either
			// way, the search restarts at page 0 with a HUD.
			if(et_topic.getText().toString().equals("")){
				pageIndex = 0;
				keyWord = "";
				getData(1, keyWord,true);
			}
			else{
				keyWord = et_topic.getText().toString().trim();
				pageIndex = 0;
				getData(1, keyWord,true);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The topic-creation screen's result is passed on unchanged to this screen's caller.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE:
				DongCircleSelectTopicActivity.this.setResult(RESULT_OK,data);
				finish();
				break;
			default:
				break;
			}
		}
	}

}
