/*
 * An activity showing the logged-in user's new fans in a pull-to-refresh list with load-more
 * paging. After view setup, intiData attaches an AttentionUserAdapter and makes the first
 * GetConcertMeList request. That request sends FansApi.fansList a Start offset, the user id and
 * FansType 2. Refresh sets Start to 0 and replaces list, while load-more sets Start to the current
 * list size and appends the new page. After either, the whole list is handed to the adapter again.
 * Opening a fan's profile or the full fans list requires a login token; otherwise the login screen
 * opens.
 */
package com.dortavel.dongdong.circle;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.FansApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.Attention;
import com.dortavel.entity.circle.AttentionEntityt;
import com.dortavel.module.circle.AttentionUserAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *@Description:新增粉丝
 */
public class CircleFansActivity extends BaseActivity implements OnClickListener {

    private String TAG = "CircleFansActivity";
    private CircleFansActivity mContext = this;
    private ImageButton imgbtn_back;
    private FontTextView tv_title;
    private PullToRefreshListView lv_fans;
    private TextView tv_see_all_fans;
    private AttentionUserAdapter mCircleFansAdapter;
    private int minId, maxId;
    private LoadingView view_no_msg_data;
    private List<AttentionEntityt> list = new ArrayList<>();
    /**
     * The offset of the first fan to fetch: 0 on refresh, the number already loaded on load-more.
     */
    private int Start = 0;// 分页起始位置
    /**
     * Tells the response handler whether to replace or append. The listener sets it before each
     * request. It starts true, so the first load replaces.
     */
    private boolean isRefresh = true;

    PullToRefreshListView.RefreshLoadListener mListViewListener = new PullToRefreshListView.RefreshLoadListener() {

        @Override
        public void onRefresh() {
            isRefresh = true;
            Start = 0;
            GetConcertMeList();
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            // For example, with 20 fans shown, the next request asks from offset 20.
            Start = list.size();
            GetConcertMeList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_fans);
        initView();
        intiData();
    }

    private void initView() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        lv_fans = (PullToRefreshListView) findViewById(R.id.lv_fans);
        view_no_msg_data = (LoadingView) findViewById(R.id.view_no_msg_data);
        tv_see_all_fans = (TextView) findViewById(R.id.tv_see_all_fans);
        // The list shows this view whenever its adapter is empty.
        lv_fans.setEmptyView(view_no_msg_data);
        view_no_msg_data.setMode(9);

        imgbtn_back.setOnClickListener(this);
        tv_see_all_fans.setOnClickListener(this);
        lv_fans.setmListViewListener(mListViewListener);
        lv_fans.setOnItemClickListener(mItemClickListener);
    }

    private void intiData() {
        tv_title.setText("新增粉丝");
        minId = getIntent().getIntExtra("MINID", 0);
        maxId = getIntent().getIntExtra("MAXID", 0);
        mCircleFansAdapter = new AttentionUserAdapter(mContext);
        mCircleFansAdapter.setShowFollowButton(true);
        mCircleFansAdapter.setClickable(true);
        lv_fans.setAdapter(mCircleFansAdapter);

        GetConcertMeList();
    }

    /**
     * 获取粉丝列表
     */
    private void GetConcertMeList() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Start", Start);
        map.put("UserId", UserSessionUtil.getDaoSession(mContext).getUserId());
        map.put("FansType", 2);

        FansApi.fansList(new StringObserver(){
            @Override
            public void onNext(String value) {
                // A response that arrives after the activity is gone returns early, before any
                // view is touched.
                if(LifecycleUtils.isActivityDead(CircleFansActivity.this)) return;
                Logger2.e(TAG, "json:" + value);
                lv_fans.setPullRefreshEnable(true);

                Gson gs = new Gson();
                Type type = new TypeToken<JsonResponse<Attention, String>>() {
                }.getType();
                // The TypeToken keeps the generic arguments, so Gson can build Data as Attention.
                JsonResponse<Attention, String> jsonResult = (JsonResponse<Attention, String>) gs.fromJson(value, type);
                // Success needs both StatsCode 200 and a non-null Data. Anything else goes to the
                // failure branch below.
                if (jsonResult.StatsCode == 200 && jsonResult.Data != null) {
                    if (isRefresh) {
                        // Refresh adopts the response's own List object as list.
                        list = jsonResult.Data.List;
                    } else {
                        // list can be null here if an earlier refresh stored a null Data.List.
                        if (list == null) {
                            list = new ArrayList<AttentionEntityt>();
                        }
                        list.addAll(jsonResult.Data.List);
                    }
                    mCircleFansAdapter.setUsers(list);

                    // An empty page, whether from refresh or load-more, shows the empty view and
                    // turns load-more off.
                    if (jsonResult.Data.List.size() == 0) {
                        view_no_msg_data.setVisibility(View.VISIBLE);
                        lv_fans.setPullLoadEnable(false);
                    } else {
                        view_no_msg_data.setVisibility(View.GONE);
                        // Load-more stays on only when the page came back full. With PageSize 20,
                        // 20 items keep it on and 13 turn it off.
                        lv_fans.setPullLoadEnable(jsonResult.Data.List.size() >= jsonResult.Data.PageSize);
                    }
                } else {
                    // On a failed response the server message is shown, and only pull-to-refresh
                    // remains available.
                    IntentNavigator.showToast(mContext, jsonResult.Message);
                    lv_fans.setPullLoadEnable(false);
                    lv_fans.setPullRefreshEnable(true);
                    view_no_msg_data.setVisibility(View.VISIBLE);
                }
                // Stops both indicators, since either kind of request may have started this call.
                stopLoad();
            }

            @Override
            public void onError(Throwable e) {
                // Network or parsing failures still allow pull-to-refresh but disable load-more.
                if(LifecycleUtils.isActivityDead(CircleFansActivity.this)) return;
                lv_fans.setPullRefreshEnable(true);
                lv_fans.setPullLoadEnable(false);
                IntentNavigator.showToast(mContext, getResources().getString(R.string.check_your_network_connection));
                stopLoad();
            }
        },map);
    }

    private void stopLoad() {
        lv_fans.stopLoadMore();
        lv_fans.stopRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v == imgbtn_back) {
            finish();
        } else if (v == tv_see_all_fans) {
            // Without a token the login screen opens instead of the full fans list.
            if (StringUtils.isEmpty(getLoginUser().getToken())) {
                IntentNavigator.startLogin(this);
                return;
            }
            IntentNavigator.startAllFans(this, getLoginUser().getUserId(), getLoginUser().getUserType());
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (StringUtils.isEmpty(getLoginUser().getToken())) {
                IntentNavigator.startLogin(mContext);
                return;
            }
            // Positions are one ahead of list indexes. Position 0 is ignored, and position 1 opens
            // list[0].
            if (position >= 1 && list != null && !list.isEmpty()) {
                AttentionEntityt ae = list.get(position - 1);
                if (ae == null) {
                    return;
                }
                IntentNavigator.startUserInfo(mContext, ae.UserId);
            }

        }
    };

}
