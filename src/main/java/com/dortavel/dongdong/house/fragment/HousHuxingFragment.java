/*
 * Shows a list of HouseHuxingListEntity items fetched from EsfProjectApi.getHuxingList, using the
 * XmId and Hx values from the fragment arguments. The root view is inflated, bound and filled
 * once, then reused. A single observer parses each reply and switches between the XRecyclerView
 * and the LoadingView, and the LoadingView's button repeats the same request. Tapping an item
 * opens its DetailUrl in a browser.
 */
package com.dortavel.dongdong.house.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.EsfProjectApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.house.HouseHuxingListEntity;
import com.dortavel.entity.house.JsonHoueseHuxingListEntity;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.house.HuxingAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HousHuxingFragment extends BaseFragment {
    /**
     * xmId and hx are read from the arguments and reused by the retry button; a missing key reads
     * as 0.
     */
    private int xmId, hx, imageCount;
    private View saveView;
    private Gson gson;
    private HuxingAdapter adapter;

    @BindView(R.id.load_view)
    LoadingView loadView;
    @BindView(R.id.rclv_list)
    XRecyclerView rclvList;
    private Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call binds the views and sends the request. Later calls just detach the
        // cached view from its old parent, so the list is not fetched again.
        if (null == saveView) {
            saveView = inflater.inflate(R.layout.fragment_house_huxing, container, false);
            unbinder =   ButterKnife.bind(this, saveView);
            initData();
        } else {
            ViewGroup parent = (ViewGroup) saveView.getParent();
            if (null != parent) {
                parent.removeView(saveView);
            }
        }
        return saveView;
    }

    private void initData() {
        // The arguments must be set before the view is created, because a null bundle cannot be
        // read.
        Bundle bundle = getArguments();
        xmId = bundle.getInt("XmId");
        hx = bundle.getInt("Hx", 0);
        imageCount = bundle.getInt("HxCount", 0);

        gson = new Gson();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rclvList.setLayoutManager(linearLayoutManager);
        rclvList.setPullRefreshEnabled(false);
        rclvList.disableLoadMore();
        adapter = new HuxingAdapter(getActivity(), new ArrayList<HouseHuxingListEntity>());
        rclvList.setAdapter(adapter);

        // Mode 32 is set before every request, both here and on retry.
        loadView.setMode(32);
        EsfProjectApi.getHuxingList(xmId, hx, listener);
        loadView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int loadType) {
                loadView.setMode(32);
                EsfProjectApi.getHuxingList(xmId, hx, listener);
            }
        });

        adapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                List<HouseHuxingListEntity> list = adapter.getDatas();
                // The click position is one above the index into the adapter's data, so position -
                // 1 is used. Items with an empty DetailUrl do nothing.
                if (StringUtils.isEmpty(list.get(position - 1).DetailUrl)) {
                    return;
                }
                IntentNavigator.startBrowser(getActivity(), adapter.getDatas().get(position - 1).DetailUrl);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * The observer is created with the fragment, so it exists before initData sends the first
     * request. It parses with gson, which initData sets before that request.
     */
    private StringObserver listener = new StringObserver() {
        private Type mType = new TypeToken<JsonResponse<JsonHoueseHuxingListEntity, Object>>() {
        }.getType();

        @Override
        public void onNext(String json) {
            // Replies that arrive after the fragment is detached are dropped, so no view or
            // Activity is touched.
            if (!isAdded()) {
                return;
            }
            JsonResponse<JsonHoueseHuxingListEntity, Object> response = gson.fromJson(json, mType);
            // Only status 200 changes the screen; any other code leaves the views as they were.
            if (response.StatsCode == 200) {
                JsonHoueseHuxingListEntity data = response.Data;
                // A non-empty list hides the loading view and fills the adapter. An empty list
                // brings the loading view back in mode 6 over the list. A missing Data or List
                // shows mode 37, hides the list and toasts the server message.
                if (data != null && data.List != null) {
                    loadView.setVisibility(View.GONE);
                    rclvList.setVisibility(View.VISIBLE);
                    if(data.List.size()>0){
                        adapter.setData(data.List);
                    }else {
                        loadView.setVisibility(View.VISIBLE);
                        loadView.setMode(6);
                    }
                } else {
                    loadView.setMode(37);
                    loadView.setVisibility(View.VISIBLE);
                    rclvList.setVisibility(View.GONE);
                    IntentNavigator.showToast(getActivity(), response.Message);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!isAdded()) {
                return;
            }
            loadView.setMode(37);
            loadView.setVisibility(View.VISIBLE);
            rclvList.setVisibility(View.GONE);
            NetworkUtils.showNetworkError(getActivity());
        }
    };

    /**
     * Cancels the shared observer and releases the bindings; unbinder is null only if the view was
     * never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        listener.cancel();
        if (unbinder!=null) unbinder.unbind();
    }
}
