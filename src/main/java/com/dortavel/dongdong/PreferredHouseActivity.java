/*
 * Shows a paged list of recommended houses in an XRecyclerView with pull-to-refresh and load-more.
 * Both gestures go through one loading listener. It sets pageIndex and isRefresh, then asks
 * HouseSourceApi.getRecommendSourceListForPage for that page. The shared requestListener replaces
 * or extends mData, which HomePageAdapter displays. After each reply or error it ends the matching
 * loading state and shows either the list or the LoadingView, depending on whether mData is empty.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.entity.HomePageData;
import com.dortavel.entity.HomePageSource;
import com.dortavel.entity.JsonResponseList;
import com.dortavel.module.HomePageAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PreferredHouseActivity extends BaseActivity {

    private PreferredHouseActivity mContext = this;

    @BindView(R.id.load_view)
    LoadingView loadView;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    @BindView(R.id.xrcv_list)
    XRecyclerView xrcvList;

    /**
     * The same list instance is handed to the adapter, so it is changed in place with clear and
     * addAll rather than replaced.
     */
    List<HomePageData> mData = new ArrayList<>();
    private HomePageAdapter adapter;
    private int pageIndex;
    /**
     * Set by the latest refresh or load-more and read by the reply handlers. It decides whether a
     * reply replaces or appends, and which completion call stopLoad makes.
     */
    private boolean isRefresh = true;//标识是否是刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferredhouse);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        tvTitle.setText("优选房源");
        adapter = new HomePageAdapter(mContext, mData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false);
        xrcvList.setLayoutManager(layoutManager);
        xrcvList.setAdapter(adapter);
        xrcvList.setLoadingListener(loadingListener);
        loadView.setMode(6);
        // Starts the first load through the list's refresh.
        xrcvList.refresh();
    }

    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {

        @Override
        public void onRefresh() {
            pageIndex = 0;
            isRefresh = true;
            // Only the first refresh passes true. The flag is read here and cleared right after,
            // so later pull-to-refresh requests pass false.
            getData(isFirstLoad);
            if(isFirstLoad){
                isFirstLoad = false;
            }
        }

        @Override
        public void onLoadMore() {
            pageIndex++;
            isRefresh = false;
            getData(false);
        }
    };

    /**
     * Declared after the listener, but that is harmless: the listener reads it only when a
     * callback runs, which is after construction.
     */
    private boolean isFirstLoad = true;

    /**
     * The parameter shadows the field of the same name, and the callers decide its value.
     */
    private void getData(boolean isFirstLoad) {
        HouseSourceApi.getRecommendSourceListForPage(pageIndex, isFirstLoad, requestListener);
    }

    private StringObserver requestListener = new StringObserver() {

        @Override
        public void onNext(String o) {
            Gson gson = new Gson();
            Type type = new TypeToken<JsonResponseList<HomePageSource, Object>>() {
            }.getType();
            JsonResponseList<HomePageSource, Object> result = gson.fromJson(o, type);
            if (result.StatsCode == 200) {
                if (mData == null) {
                    mData = new ArrayList<>();
                }
                if (isRefresh) {
                    mData.clear();
                }
                if (result.Data != null && result.Data.List != null) {
                    mData.addAll(result.Data.List);
                }
                adapter.notifyDataSetChanged();
                // Load-more stays on only while pages come back full. With PageSize 10, a page of
                // 10 leaves it enabled and a page of 7 turns it off.
                xrcvList.setLoadingMoreEnabled(result.Data != null && result.Data.List != null && result.Data.List.size() >= result.Data.PageSize);
            } else {
                IntentNavigator.showToast(mContext, result.Message);
            }
            stopLoad();
            checkIsEmpty();
        }

        @Override
        public void onError(Throwable e) {
            // A failed load-more rolls back its page step, so the next load-more asks for the same
            // page again. For example, a failure at pageIndex 2 sets it back to 1, and the next
            // onLoadMore requests 2. A failed refresh keeps pageIndex at 0.
            if (!isRefresh && pageIndex > 0) {
                pageIndex--;
            }
            NetworkUtils.showNetworkError(mContext);
            stopLoad();
            checkIsEmpty();
        }
    };

    private void stopLoad() {
        if (isRefresh)
            xrcvList.refreshComplete();
        else
            xrcvList.loadMoreComplete();
    }

    private void checkIsEmpty() {
        // Whenever the list is empty, whether from an empty result or a failure with no earlier
        // data, the list is hidden and the LoadingView is shown instead.
        if (null == mData || mData.isEmpty()) {
            xrcvList.setVisibility(View.GONE);
            loadView.setVisibility(View.VISIBLE);
        } else {
            xrcvList.setVisibility(View.VISIBLE);
            loadView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestListener.cancel();
    }

    @OnClick({R.id.imgbtn_back, R.id.tv_checkall})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                mContext.finish();
                break;
            case R.id.tv_checkall:
                // Opens the renting list with an empty search key.
                IntentNavigator.startRentingByKey(mContext, "");
                break;
        }
    }
}
