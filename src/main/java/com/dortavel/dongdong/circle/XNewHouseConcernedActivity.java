/*
 * Shows the new-house listings a user follows, fetched page by page. onCreate reads the target
 * user's id and type from the intent and sets up the list. Refresh and load more set the shared
 * isRefresh and PageIndex fields, then GetMyConcertBolList sends them through BolApi with the
 * single listener field. The listener's onNext replaces or appends list and passes it to the
 * adapter. Clicking a row opens that house by its BolId, and onDestroy cancels the listener.
 */
package com.dortavel.dongdong.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.BolApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.NewHouseConcernedEntity;
import com.dortavel.module.circle.ConcernedHouseAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XNewHouseConcernedActivity extends BaseActivity {
    private static final String TAG = "XNewHouseConcernedActivity";

    /**
     * The activity itself, used as the Context for inflating, the adapter, navigation and toasts,
     * and as the target of finish.
     */
    private XNewHouseConcernedActivity mContext = this;
    private ConcernedHouseAdapter newHouseConcernedAdapter;
    //分页相关
    private boolean isRefresh = true;
    /**
     * Zero-based page number: refresh sets it to 0 and load more increments it before each
     * request.
     */
    private int PageIndex;
    /**
     * Sent as PageSize and compared with the number of returned rows to decide whether another
     * page may exist.
     */
    private static final int PAGESIZE = 20;
    //listView
    private PullToRefreshListView plv_attention;
    private View llyt_empty;
    //传递参数
    private int OtherUserId;
    private int OtherUserType;
    //list
    private List<NewHouseConcernedEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_concerned);
        Intent intent = getIntent();
        OtherUserId = intent.getIntExtra("OtherUserId", 0);
        OtherUserType = intent.getIntExtra("OtherUserType", 0);
        initUI();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, the first included, reloads page 0 and the response replaces the list, so
        // pages loaded before are not appended a second time.
        isRefresh = true;
        PageIndex = 0;
        GetMyConcertBolList();
    }

    /*********************
     * 视图控件
     **********************/
    private void initUI() {
        View imgbtn_back = findViewById(R.id.imgbtn_back);
        llyt_empty = findViewById(R.id.llyt_empty);
        imgbtn_back.setOnClickListener(onClickListener);
        ((TextView) findViewById(R.id.tv_title)).setText("关注的新房");
        plv_attention = (PullToRefreshListView) findViewById(R.id.plv_attention);
        initListHead();
        plv_attention.setPullLoadEnable(true);
        // Pull-to-refresh stays off until the first response or error turns it on.
        plv_attention.setPullRefreshEnable(false);
        newHouseConcernedAdapter = new ConcernedHouseAdapter(mContext);
        plv_attention.setAdapter(newHouseConcernedAdapter);
        plv_attention.setOnItemClickListener(onItemClickListener);
        plv_attention.setmListViewListener(listViewListener);
    }

    private void stopLoad() {
        plv_attention.stopLoadMore();
        plv_attention.stopRefresh();
    }

    /**************************
     * 监听
     ***************************/

    /**
     * 单击事件s
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgbtn_back:
                    mContext.finish();
                    break;
                case R.id.llyt_more:
                    IntentNavigator.startBolUrlBrowser(mContext);
                    break;
            }
        }
    };

    //	点击单个Item事件
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Converts the ListView position into an index in list by removing any header rows the
            // list reports.
            int pos = position - plv_attention.getHeaderViewsCount();
            if (pos >= 0 && list != null && !list.isEmpty()) {
                NewHouseConcernedEntity entity = list.get(pos);
                if (entity == null) {
                    return;
                }
                // Opens the house screen for a result, keyed by the row's BolId.
                IntentNavigator.startHouseContainerForResult(mContext, entity.BolId);
            }
        }
    };

    /**
     * 关注的新房列表
     */
    private PullToRefreshListView.RefreshLoadListener listViewListener =
            new PullToRefreshListView.RefreshLoadListener() {
                @Override
                public void onRefresh() {
                    isRefresh = true;
                    PageIndex = 0;
                    GetMyConcertBolList();
                }

                @Override
                public void onLoadMore() {
                    isRefresh = false;
                    // Incremented before the request, so after pages 0 and 1 are shown the next
                    // load more asks for page 2.
                    PageIndex++;
                    GetMyConcertBolList();
                }
            };

    /************************
     * 视图布局
     **************************/
    // --头布局（未添加到列表）
    private void initListHead() {
        // The header's llyt_more click goes through onClickListener, which opens the Bol URL
        // browser.
        View head = LayoutInflater.from(mContext).inflate
                (R.layout.view_concerned_newhouse_head, null);
        View llyt_more = head.findViewById(R.id.llyt_more);
        llyt_more.setOnClickListener(onClickListener);
    }

    /**
     * 获取请求网络的回调
     */
    private StringObserver listener = new StringObserver() {

        // Built once per listener; it describes a response whose Data is a bare list of
        // NewHouseConcernedEntity rather than a wrapper object.
        private Type mType = new TypeToken<JsonResponse<List<NewHouseConcernedEntity>, String>>() {
        }.getType();

        @Override
        public void onNext(String response) {
            if (LifecycleUtils.isActivityDead(XNewHouseConcernedActivity.this)) return;
            plv_attention.setPullRefreshEnable(true);
            Gson gson = new Gson();
            JsonResponse<List<NewHouseConcernedEntity>, String> jsonResponse = gson.fromJson(response, mType);

            if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
                if (isRefresh) {
                    // On refresh the returned page replaces list, and the empty layout is shown
                    // only when that page has no rows.
                    list = jsonResponse.Data;
                    // 显示隐藏空布局
                    if (list.size() == 0) {
                        llyt_empty.setVisibility(View.VISIBLE);
                    } else {
                        llyt_empty.setVisibility(View.GONE);
                    }
                } else {
                    // On load more the new page is appended to the rows already held.
                    list.addAll(jsonResponse.Data);
                }
                newHouseConcernedAdapter.setHouses(list);
                if (jsonResponse.Data == null) {
                    plv_attention.setPullLoadEnable(false);
                } else {
                    // A full page keeps load more on: with PAGESIZE 20, 20 rows keep it on and 7
                    // rows turn it off.
                    plv_attention.setPullLoadEnable(jsonResponse.Data.size() < PAGESIZE ? false : true);
                }
            } else {
                // On a non-200 status or null Data the server's Message is toasted and only
                // refresh stays available.
                IntentNavigator.showToast(mContext, jsonResponse.Message);
                plv_attention.setPullLoadEnable(false);
                plv_attention.setPullRefreshEnable(true);
            }
            // Reached on both the success and failure branches, so the refresh and load-more
            // indicators always stop.
            stopLoad();
        }

        @Override
        public void onError(Throwable e) {
            // After a network error refresh is allowed again but load more is blocked.
            plv_attention.setPullRefreshEnable(true);
            plv_attention.setPullLoadEnable(false);
            IntentNavigator.showToast(mContext, getResources().getString(R.string.check_your_network_connection));
            stopLoad();
        }
    };

    /************************
     * 相关网络请求
     * **************************/
    /**
     * 我关注的新房
     * <p/>
     * PageIndex 页标从0开始
     */
    private void GetMyConcertBolList() {
        Map<String, Object> params = new HashMap<>();
        params.put("PageIndex", PageIndex); // 页码
        params.put("PageSize", PAGESIZE);  // 每页数量
        //是否是自己
        if (!isSelf()) {
            params.put("OtherUserId", OtherUserId);
            Logger2.e(TAG, "isSelf:" + false);
        }
        Logger2.e(TAG, "OtherUserId:" + OtherUserId + "...+OtherUserType:" + OtherUserType);
        // Every request shares the single listener field, which reads isRefresh and PageIndex at
        // the time the response arrives.
        BolApi.getMyConcertBolList(params, listener);
    }

    // 判断是否是自己
    private boolean isSelf() {
        return getLoginUser().getUserId() == OtherUserId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the shared listener when the activity is destroyed.
        listener.cancel();
    }
}
