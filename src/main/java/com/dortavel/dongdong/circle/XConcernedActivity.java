/*
 * Shows the list of users that one user follows, with a header row that links to that user's
 * followed new houses and shows a count badge. onCreate reads the target user id from the intent
 * and builds the list and its header. Every onResume calls refreshData, which resets the offset to
 * 0 and fetches rows through FansApi.attentionList. Load-more sends the current list size as the
 * Start offset. The shared isRefresh flag tells the response handler whether to replace or append
 * to list, which is then handed to the adapter. Item clicks subtract the header count to index
 * into list and open that user's profile.
 */
package com.dortavel.dongdong.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.FansApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.Attention;
import com.dortavel.entity.circle.AttentionEntityt;
import com.dortavel.module.circle.AttentionUserAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XConcernedActivity extends BaseActivity {
    private static final String TAG = "XConcernedActivity";

    /**
     * The activity itself, used as the Context for inflating, the adapter, navigation and toasts,
     * and as the target of finish.
     */
    private XConcernedActivity mContext = this;
    private AttentionUserAdapter concernedAdapter;
    //分页相关
    private boolean isRefresh = true;
    /**
     * Row offset sent to the server: 0 on refresh and list.size() on load more, so after one page
     * of 20 rows the next request asks from row 20.
     */
    private int Start;
    private static final int PAGESIZE = 20;
    //listView
    private PullToRefreshListView plv_attention;
    private LoadingView view_no_msg_data;
    //传递参数
    private int OtherUserId;
    private int OtherUserType;
    private TextView tv_newhouse_count;
    // 视图控件
    private LinearLayout llyt_tuijian;
    private View llyt_empty;
    //list
    private List<AttentionEntityt> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concerned);
        // Defaults to 0 when the extra is absent; isSelf compares it with the logged-in user's id.
        OtherUserId = getIntent().getIntExtra("OtherUserId", 0);
        initUI();
        initData();


    }

    /*********************
     * 视图控件
     **********************/
    private void initUI() {
        View imgbtn_back = findViewById(R.id.imgbtn_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        llyt_empty = findViewById(R.id.llyt_empty);
        imgbtn_back.setOnClickListener(onClickLisener);
        // The title is chosen once here, from whether the viewed list belongs to the logged-in
        // user.
        String title = isSelf() ? "我的关注" : "TA的关注";
        tv_title.setText(title);
        plv_attention = (PullToRefreshListView) findViewById(R.id.plv_attention);
        initListHead();
        // Pull-to-refresh stays off until the first response or error turns it on, while load more
        // is allowed from the start.
        plv_attention.setPullRefreshEnable(false);
        plv_attention.setPullLoadEnable(true);
        plv_attention.setmListViewListener(listViewListener);
        concernedAdapter = new AttentionUserAdapter(mContext);
        plv_attention.setAdapter(concernedAdapter);
        plv_attention.setOnItemClickListener(onItemClickListener);
    }

    // --添加头布局
    private void initListHead() {
        // The header is inflated without a parent; addHeaderView below puts it at list position 0,
        // which is why item clicks subtract getHeaderViewsCount.
        View head = LayoutInflater.from(mContext).inflate(R.layout.view_concerned_head, null);
        llyt_tuijian = (LinearLayout) head.findViewById(R.id.llyt_tuijian);
        view_no_msg_data = (LoadingView) head.findViewById(R.id.view_no_msg_data);
        tv_newhouse_count = (TextView) head.findViewById(R.id.tv_newhouse_count);
        View llyt_NewHouseList = head.findViewById(R.id.llyt_newhouse);
        llyt_NewHouseList.setOnClickListener(onClickLisener);
        plv_attention.addHeaderView(head);
    }

    /**
     * 判断当前关注的列表，是否是 自己的关注列表页面
     *
     * @return true  表示是自己的关注列表页面  false 表示是别人的关注列表页面
     */
    private boolean isSelf() {
        return getLoginUser().getUserId() == OtherUserId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one included, so returning from a profile or the
        // new-house page reloads from offset 0 and replaces list.
        refreshData();
    }

    private void initData() {
    }


    /**************************
     * 监听
     ***************************/

    /**
     * 单击事件s
     */
    private View.OnClickListener onClickLisener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgbtn_back:
                    mContext.finish();
                    break;
                case R.id.llyt_newhouse:
                    // Passes the viewed user's id and type on to the followed-new-house screen.
                    IntentNavigator.startXNewHouseConcerned(mContext, OtherUserId, OtherUserType);
                    break;
            }
        }
    };

    //	点击单个Item事件
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // The position counts header rows; with one header, tapping the first user row gives
            // position 1 and pos 0.
            int pos = position - plv_attention.getHeaderViewsCount();
            if (pos >= 0 && list != null && !list.isEmpty()) {
                AttentionEntityt entity = list.get(pos);
                if (entity == null) {
                    return;
                }
                IntentNavigator.startUserInfo(mContext, entity.UserId);
            }
        }
    };


    /**
     * 关注的用户列表
     */
    private PullToRefreshListView.RefreshLoadListener listViewListener =
            new PullToRefreshListView.RefreshLoadListener() {
        @Override
        public void onRefresh() {
            refreshData();
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            // The offset equals the rows already loaded; with 40 rows shown, Start becomes 40.
            Start = list.size();
            getMyConcertList();
        }
    };

    /************************
     * 相关网络请求
     * **************************/
    /**
     * 刷新数据
     */
    private void refreshData() {
        // isRefresh must be set before the request, because the response handler reads it to
        // choose between replacing and appending.
        isRefresh = true;
        Start = 0;
        getMyConcertList();
    }

    /**
     * 获取我的关注列表
     */
    private void getMyConcertList() {
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", OtherUserId); // 关注列表用户ID
        params.put("Start", Start);  // -- 开始坐标
        // The request carries only UserId and Start; the page size comes back from the server as
        // Data.PageSize.
        FansApi.attentionList(new StringObserver() {
            @Override
            public void onNext(String response) {
                // A response that arrives after LifecycleUtils reports the activity dead is
                // dropped before any view is touched.
                if (LifecycleUtils.isActivityDead(XConcernedActivity.this)) return;
                plv_attention.setPullRefreshEnable(true);
                Gson gson = new Gson();
                Type type = new TypeToken<JsonResponse<Attention, String>>() {
                }.getType();
                JsonResponse<Attention, String> jsonResponse = gson.fromJson(response, type);
                // Success needs status 200 and non-null Data; otherwise the server's Message is
                // toasted and load more is turned off.
                if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
                        // 隐藏推荐专员模块
                        llyt_tuijian.setVisibility(View.GONE);
                    if (isRefresh) {
                        // On refresh the server's list replaces the field outright, so earlier
                        // pages are dropped; the header's empty-state view is shown in mode 6 when
                        // no rows come back.
                        list = jsonResponse.Data.List;
                        Logger2.e(TAG, "当前不是自己的关注页面  设置列表为空的view");
                        if (jsonResponse.Data.List == null || jsonResponse.Data.List.isEmpty()) {
                            view_no_msg_data.setVisibility(View.VISIBLE);
                            view_no_msg_data.setMode(6);

                        } else {
                            view_no_msg_data.setVisibility(View.GONE);
                        }

                        // The badge is shown only for a positive count; zero or less hides it.
                        if (jsonResponse.Data.NewHouseAmount > 0) {
                            tv_newhouse_count.setText(String.valueOf(jsonResponse.Data.NewHouseAmount));
                            tv_newhouse_count.setVisibility(View.VISIBLE);
                        } else {
                            tv_newhouse_count.setVisibility(View.GONE);
                        }
                    } else {
                        // The append path recreates list when an earlier refresh left it null.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        if (jsonResponse.Data.List != null) {
                            list.addAll(jsonResponse.Data.List);
                        }
                    }

                    concernedAdapter.setUsers(list);

                    if (jsonResponse.Data.List == null) {
                        plv_attention.setPullLoadEnable(false);
                    } else {
                        // Load more stays on only when a full page came back: with PageSize 20, 13
                        // rows turn it off and 20 rows keep it on.
                        plv_attention.setPullLoadEnable(jsonResponse.Data.List.size() < jsonResponse.Data.PageSize ? false : true);
                    }
                } else {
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
                if (LifecycleUtils.isActivityDead(XConcernedActivity.this)) return;
                // After a network error refresh is allowed again but load more is blocked until a
                // later success re-enables it.
                plv_attention.setPullRefreshEnable(true);
                plv_attention.setPullLoadEnable(false);
                IntentNavigator.showToast(mContext, getResources().getString(R.string.check_your_network_connection));
                stopLoad();
            }

        }, (HashMap<String, Object>) params);
    }
    private void stopLoad() {
        plv_attention.stopLoadMore();
        plv_attention.stopRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
