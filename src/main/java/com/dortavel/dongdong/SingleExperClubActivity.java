/*
 * Deprecated screen that lists experts in a pull-to-refresh list loaded by request 19. Tapping a
 * row opens a chat, and the action button opens contacts. InitUI binds the adapter to an empty
 * list and makes the first request, and a pull-down refresh repeats it. Cached JSON arrives in
 * onCache and is shown without a status check. Live JSON goes through CacheOption: on status 200
 * it is shown and the raw JSON is stored in the cache database under type 5 and the user id. Every
 * response path stops the refresh indicator.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.db.CacheDatabase;
import com.dortavel.dao.helper.entity.CacheEntry;
import com.dortavel.base.BaseActivity;
import com.dortavel.api.ApiClient;
import com.dortavel.entity.FreeExpertTFGEntity;
import com.dortavel.entity.FreeExpertTFGListEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.ExpertAdapter;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.TimeUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class SingleExperClubActivity extends BaseActivity {
    private static final String TAG = "SingleExperClubActivity";
    /**
     * ---------------------------------------------------------------------
     * 控件变量区域
     * ---------------------------------------------------------------------
     */
    private ImageView imgbtn_back;
    private FontTextView tv_title, tv_action;
    PullToRefreshListView lv_single_freeexper;
    /**
     * ---------------------------------------------------------------------
     * 变量区域
     * ---------------------------------------------------------------------
     */
    ExpertAdapter singleExpertAdapter;
    /**
     * Replaced by each response's Data list, which is then passed to the adapter.
     */
    List<FreeExpertTFGEntity> listFreeExpertTFG;

    /**
     * ---------------------------------------------------------------------
     * 以下为一些监听器，如点击监听器，文本改变监听器等
     * ---------------------------------------------------------------------
     */
    /** 网络接口请求监听器 **/
    private RequestListener listener = new RequestListener() {
	@Override
	public void onException(BaseException arg0, int what) {
	    LogUtil.log(TAG + "_onException", arg0.getMessage());
	    NetworkUtil.showErrorTip(SingleExperClubActivity.this);
	    lv_single_freeexper.stopRefresh();
	}

	@Override
	public void onCancel() {
	    LogUtil.log(TAG + "_onCancel", "onCancel");

	}

	@Override
	public void onComplete(String json, int what) {
	    LogUtil.log(TAG + "_onComplete", json);
	    switch (what) {
	    // 19 matches the request id sent by LoadOption. Other ids are ignored.
	    case 19:
		CacheOption(json);
		break;
	    }

	}

	@Override
	public void onCache(String json, int what) {
	    // Parses the same shape as CacheOption but uses Data without checking StatsCode.
	    Gson gson = new Gson();
	    Type type = new TypeToken<JsonResponse<List<FreeExpertTFGEntity>, String>>() {
	    }.getType();
	    JsonResponse<List<FreeExpertTFGEntity>, String> resultData = gson.fromJson(json, type);
	    listFreeExpertTFG = resultData.Data;
	    singleExpertAdapter.setData(listFreeExpertTFG);
	    lv_single_freeexper.stopRefresh();
	}
    };

    /** 按钮点击监听器 **/
    private View.OnClickListener clickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.imgbtn_back:
		finish();
		break;
	    case R.id.tv_action:
		ToastUtil.openContacts(SingleExperClubActivity.this);
		break;

	    default:
		break;
	    }

	}
    };

    /**
     * ---------------------------------------------------------------------
     * 以下为初始化控件,数据等方法
     * ---------------------------------------------------------------------
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_single_freeexpert);
	// 初始化UI及变量数据
	InitUI();
    }

    private void InitUI() {
	// UI
	imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
	tv_title = (FontTextView) findViewById(R.id.tv_title);
	tv_action = (FontTextView) findViewById(R.id.tv_action);
	lv_single_freeexper = (PullToRefreshListView) findViewById(R.id.lv_single_freeexpert);
	// Only pull-down refresh is active, and onLoadMore below does nothing.
	lv_single_freeexper.setPullLoadEnable(false);
	// 变量
	listFreeExpertTFG = new ArrayList<FreeExpertTFGEntity>();
	singleExpertAdapter = new ExpertAdapter(this, listFreeExpertTFG);
	lv_single_freeexper.setAdapter(singleExpertAdapter);
	// 事件及回调
	imgbtn_back.setOnClickListener(clickListener);
	tv_action.setOnClickListener(clickListener);
	lv_single_freeexper.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The click position is shifted down by one before indexing the adapter, so list position
		// 1 maps to adapter item 0.
		FreeExpertTFGListEntity item=singleExpertAdapter.getItem(arg2-1);
		ToastUtil.startChat(SingleExperClubActivity.this, item.TFGPhone,
			item.TFGName, item.TFGPhoto, 3, item.TFGId, false,
			true, "");

	    }

	});
	lv_single_freeexper.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {

	    @Override
	    public void onRefresh() {
		LoadOption(true);
	    }

	    @Override
	    public void onLoadMore() {

	    }
	});
	InitData();
	// The first load passes false and pull-down refresh passes true for the same request 19.
	LoadOption(false);
    }

    private void InitData() {
	String title = getIntent().getStringExtra("title");
	tv_title.setText(title);
	tv_action.setText(R.string.contact);
	tv_action.setVisibility(View.VISIBLE);
    }

    final void LoadOption(boolean isRefresh) {
	HashMap<String, Object> map = new HashMap<String, Object>();
	// screenHeight comes from the base activity and is the only request parameter.
	map.put("height", screenHeight);
	ApiClient.request(getApplicationContext(), 19,
		map, listener, isRefresh);
    }

    final void CacheOption(String json) {
	Gson gson = new Gson();
	Type type = new TypeToken<JsonResponse<List<FreeExpertTFGEntity>, String>>() {
	}.getType();
	JsonResponse<List<FreeExpertTFGEntity>, String> resultData = gson
		.fromJson(json, type);

	if (resultData.StatsCode == 200) {
	    listFreeExpertTFG = resultData.Data;
	    singleExpertAdapter.setData(listFreeExpertTFG);
	    lv_single_freeexper.stopRefresh();
	    // 写入缓存
	    CacheEntry cache = new CacheEntry();
	    CacheDatabase dp = new CacheDatabase(getApplicationContext());
	    // This overwrites the entry created above. A null result fails the instanceof check and
	    // takes the insert branch, so at most one row per type 5 and user id is written here.
	    cache = dp.query(5, user.getUserId());
	    if (cache instanceof CacheEntry) {
		cache.setType(5);
		cache.setUserId(user.getUserId());
		cache.setContent(json);
		cache.setTag(TAG);
		cache.setTime(TimeUtil.getCurrentTime());
		// Both branches set the same fields. They differ only in updating the found row versus
		// inserting a new one.
		dp.update(cache);
	    } else {
		cache = new CacheEntry();
		cache.setType(5);
		cache.setUserId(user.getUserId());
		cache.setContent(json);
		cache.setTag(TAG);
		cache.setTime(TimeUtil.getCurrentTime());
		dp.insert(cache);
	    }
	    dp.close();
	} else {
	    // On a non-200 status the server's message is shown and the list keeps its previous data.
	    ToastUtil.showToast(SingleExperClubActivity.this, resultData.Message);
	    lv_single_freeexper.stopRefresh();

	}
    }
}
