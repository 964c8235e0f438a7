/*
 * Shows a paged list of the users who follow the user given by the OtherUserId extra. Paging is by
 * load-more, and pull-to-refresh is allowed once the first response arrives. Both gestures set
 * isRefresh and the Start offset, then call GetConcertMeList. Its response either replaces or
 * extends list before handing it to the adapter. Tapping a row opens that user's profile.
 */
package com.dortavel.dongdong.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.FansApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.Attention;
import com.dortavel.entity.circle.AttentionEntityt;
import com.dortavel.module.circle.AttentionUserAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.ActivityStateChecker;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllFansActivity extends BaseActivity {

    private static final String TAG = "AllFansActivity";
    private static final int PAGESIZE = 20;
    private AllFansActivity mContext = this;
    private PullToRefreshListView plv_attention;
    private AttentionUserAdapter concernedAdapter;
    private int OtherUserId, OtherUserType;
    private List<AttentionEntityt> list = new ArrayList<AttentionEntityt>();
    /**
     * Offset of the first item requested: 0 on the first load and on refresh, and the current list
     * size on load-more.
     */
    private int Start;
    private LoadingView view_no_msg_data;
    /**
     * Chooses whether the next response replaces (true) or is appended to (false) the list; it
     * starts true, so the first load replaces.
     */
    private boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concerned);
        OtherUserId = getIntent().getIntExtra("OtherUserId", 0);
        OtherUserType = getIntent().getIntExtra("OtherUserType", 0);
        initUI();
        GetConcertMeList();
    }

    private boolean isSelf()
    {
        // Used only to pick the title: it is the user's own list when the logged-in user's id
        // equals OtherUserId.
        return getLoginUser().getUserId() == OtherUserId;
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        View imgbtn_back = findViewById(R.id.imgbtn_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.view_divider).setVisibility(View.VISIBLE);

        view_no_msg_data = (LoadingView) findViewById(R.id.view_no_msg_data);
        view_no_msg_data.setMode(10);

        imgbtn_back.setOnClickListener(onClickLisener);//设置返回监听事件
        tv_title.setText(isSelf() ? "全部粉丝" : "TA的粉丝");

        plv_attention = (PullToRefreshListView) findViewById(R.id.plv_attention);
        // Refresh stays off until the first response arrives; both onNext and onError turn it on.
        plv_attention.setPullRefreshEnable(false);//是否允许下拉刷新

        plv_attention.setPullLoadEnable(true);//是否允许上拉加载更多

        plv_attention.setmListViewListener(listViewListener);
        concernedAdapter = new AttentionUserAdapter(mContext);

        concernedAdapter.setClickable(true);
        plv_attention.setAdapter(concernedAdapter);
        plv_attention.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 添加监听事件
     */
    private PullToRefreshListView.RefreshLoadListener listViewListener = new PullToRefreshListView.RefreshLoadListener() {//下拉刷新监听事件

        @Override
        public void onRefresh() {
            isRefresh = true;
            Start = 0;
            GetConcertMeList();
        }

        @Override
        public void onLoadMore() {//加载更多
            isRefresh = false;
            // E.g. with 20 items shown, the next page is requested from offset 20.
            Start = list.size();
            GetConcertMeList();
        }
    };
    /*条目点击监听*/
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row n maps to list entry n-1, so position 0 is not a data row and is ignored.
            if (position < 1 || list == null || list.isEmpty())
                return;
            AttentionEntityt attention = list.get(position - 1);
            if (attention == null)
                return;
            IntentNavigator.startUserInfo(mContext, attention.UserId);
        }

    };
    /**
     * 返回监听事件
     */
    private View.OnClickListener onClickLisener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    mContext.finish();
                    break;

                default:
                    break;
            }
        }
    };

    /*谁关注我的列表*/
    private void GetConcertMeList() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Start", Start);
        map.put("UserId", OtherUserId);
        map.put("FansType", 1);
        FansApi.fansList(new StringObserver() {
            @Override
            public void onNext(String s)
            {
                if (ActivityStateChecker.isActivityDead(AllFansActivity.this))
                    return;
                plv_attention.setPullRefreshEnable(true);//是否允许下拉刷新
                Gson gson = new Gson();
                Type type = new TypeToken<JsonResponse<Attention, String>>() {
                }.getType();
                JsonResponse<Attention, String> jr = gson.fromJson(s, type);
                if (jr.StatsCode == 200 && jr.Data != null) {
                    // A refresh replaces list with the response's list; load-more appends to the
                    // current list, creating it first if it is null.
                    if (isRefresh)
                        list = jr.Data.List;
                    else {
                        if (list == null) {
                            list = new ArrayList<AttentionEntityt>();
                        }
                        list.addAll(jr.Data.List);
                    }
                    concernedAdapter.setUsers(list);
                    // Load-more stays enabled only when the page came back full: with PageSize 20,
                    // 20 items keeps it on and 12 turns it off.
                    plv_attention.setPullLoadEnable(jr.Data == null ? false : (jr.Data.List.size() < jr.Data.PageSize) ? false : true);
                    // Set once the adapter has been given data, so the loading view appears only
                    // when the result is empty.
                    plv_attention.setEmptyView(view_no_msg_data);
                } else {
                    IntentNavigator.showToast(mContext, jr.Message);
                    // On a non-200 status or missing data, paging stops but refresh stays
                    // available so the user can retry.
                    plv_attention.setPullLoadEnable(false);
                    plv_attention.setPullRefreshEnable(true);//是否允许下拉刷新
                }
                // Every path that reaches the views ends both indicators, whichever gesture
                // started the request.
                stopLoad();
            }

            @Override
            public void onError(Throwable e)
            {
                if (ActivityStateChecker.isActivityDead(AllFansActivity.this))
                    return;
                plv_attention.setPullRefreshEnable(true);//是否允许下拉刷新
                // After a network failure paging is turned off; pulling to refresh is the way to
                // retry.
                plv_attention.setPullLoadEnable(false);
                IntentNavigator.showToast(mContext, getResources().getString(R.string.check_your_network_connection));
                stopLoad();
            }
        }, map);
    }

    /**
     * 停止刷新
     */
    private void stopLoad() {
        plv_attention.stopLoadMore();
        plv_attention.stopRefresh();
    }
}
