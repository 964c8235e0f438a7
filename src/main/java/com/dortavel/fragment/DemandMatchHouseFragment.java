/*
 * Shows a paged list of matched listings fetched through DemandApi, rendered by HomePageAdapter
 * inside an XRecyclerView, with a LoadingView in place of the list when it is empty.
 * Pull-to-refresh resets to page 0 and replaces the items, while load-more increments the page and
 * appends. One shared StringObserver handles both kinds of reply, using isRefresh to decide. A
 * refresh is triggered from onResume only while firstLoad is set and the fragment is visible. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy, and acts on
 * item-click events only while visible.
 */
package com.dortavel.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.DemandApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandMatchClickEvent;
import com.dortavel.entity.HomePageData;
import com.dortavel.entity.HomePageSource;
import com.dortavel.entity.JsonResponseList;
import com.dortavel.module.HomePageAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DemandMatchHouseFragment extends BaseFragment {
    private View rootView;

    @BindView(R.id.xrcv_list)
    XRecyclerView xrcvList;


    @BindView(R.id.load_view)
    LoadingView loadView;

    private HomePageAdapter adapter;
    private int page;
    private List<HomePageData> items = new ArrayList<>();
    /**
     * Tells the shared observer whether to replace or append items and which completion call to
     * make.
     */
    private boolean isRefresh = true;
    /**
     * True until the first refresh runs; it gates the refresh from onResume and is the only case
     * that passes true as hasLoading.
     */
    private boolean firstLoad = true;
    private int listType;


    private LoadingView.OnBtnClickListener loadBtnListener = new LoadingView.OnBtnClickListener() {
        @Override
        public void btnClick(int index) {
            // Maps listType 1 to 0 and any other value to 1 for the customization screen.
            IntentNavigator.startCustomizationFindHouse(getActivity(), listType == 1 ? 0 : 1);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound only once and reused afterwards. A reused view must leave
        // its old parent before it can be returned. Only rootView is removed; its siblings in
        // that parent stay.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_demandmatchhouse,container,false);
            ButterKnife.bind(this, rootView);
            initViews();
        }else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent!= null)
            {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    public static DemandMatchHouseFragment newInstance(final int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        DemandMatchHouseFragment fragment = new DemandMatchHouseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            // The default 1 applies only when the key is missing; with no arguments at all,
            // listType stays 0.
            listType = getArguments().getInt("type",1);
        }
    }

    private void initViews() {

        loadView.setMode(38);
        loadView.setContetText("定制找房需求,获取最新房源");
        loadView.setOnBtnClickListener(loadBtnListener);

        adapter = new HomePageAdapter(getActivity(), items);
        adapter.setSourceClickable(true);
        adapter.setDemandTimeVisible(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        xrcvList.setLayoutManager(manager);
        xrcvList.setAdapter(adapter);
        xrcvList.setLoadingListener(refreshListener);

    }
    //是否可见状态已经准备完毕
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calling onResume here lets a fragment that becomes visible after creation start its
        // first refresh; before the view exists, xrcvList is null and onResume skips it.
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires bound views, visibility and no earlier refresh; onRefresh clears firstLoad,
        // after which this no longer refreshes.
        if (xrcvList != null
                && getUserVisibleHint()
                && firstLoad) {
            xrcvList.refresh();
        }
    }

    private XRecyclerView.LoadingListener refreshListener = new XRecyclerView.LoadingListener() {

        @Override
        public void onRefresh() {
            isRefresh = true;
            page = 0;
            loadData(firstLoad);
            if (firstLoad) {
                firstLoad = false;
            }
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            // The page advances before the request, and onError rolls it back so a failed
            // load-more retries the same page.
            page++;
            loadData(false);
        }
    };

    private void loadData(boolean hasLoading) {
        DemandApi.getDemandMatchNewSourceListPage(this.page,listType,hasLoading, subscriber);
    }

    private StringObserver subscriber = new StringObserver() {
        //当收到数据时触发
        @Override
        public void onNext(String result) {
            // A reply may arrive after the fragment is detached, in which case it is dropped.
            if (!isAdded()||getActivity() == null) {
                return;
            }
            JsonResponseList<HomePageSource, Object> bean = new Gson().fromJson(result, new TypeToken<JsonResponseList<HomePageSource, Object>>() {
            }.getType());
            // For any status other than 200 the server message is shown and the items are left
            // unchanged.
            if (bean.StatsCode == 200) {
                if (items == null) {
                    items = new ArrayList<>();
                }
                if (isRefresh) {
                    items.clear();
                }
                if (bean.Data != null && bean.Data.List != null) {
                    items.addAll(bean.Data.List);
                }
                adapter.notifyDataSetChanged();
                // Load-more stays on only after a full page. With PageSize 20, a reply of 20 keeps
                // it on and a reply of 13 turns it off; missing data also turns it off.
                xrcvList.setLoadingMoreEnabled(bean.Data != null && bean.Data.List != null && bean.Data.List.size() >= bean.Data.PageSize);
            } else {
                IntentNavigator.showToast(getActivity(), bean.Message);
            }
            finishLoading();
            updateEmptyState();
        }

        //出错时触发
        @Override
        public void onError(Throwable e) {
            // Rolled back before the attachment check, so the page count stays right even when the
            // reply is dropped.
            if (!isRefresh) {
                page--;
            }
            if (!isAdded()||getActivity() == null) {
                return;
            }
            NetworkUtils.showNetworkError(getActivity());
            finishLoading();
            updateEmptyState();
        }
    };


    @Subscribe
    public void clickDemand(DemandMatchClickEvent event){
        // Every registered instance receives the event; only the visible one navigates.
        if (!getUserVisibleHint()){
            return;
        }
        HomePageSource entity = event.entity;
        IntentNavigator.startMatchLoad(getActivity(), this.listType, entity.DemandId, entity.AreaId, entity.HxPrice, entity.PriceFrom, entity.PriceTo, entity.Huxing,
                entity.XZQId, entity.AreaId, entity.XZQName, entity.AreaName, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending request so no callback reaches the destroyed fragment.
        subscriber.cancel();
        EventBus.getDefault().unregister(this);
    }

    private void updateEmptyState() {
        // An empty list shows the LoadingView, whose button opens the customization screen.
        if (items == null || items.isEmpty()) {
            loadView.setVisibility(View.VISIBLE);
            xrcvList.setVisibility(View.GONE);
        } else {
            xrcvList.setVisibility(View.VISIBLE);
            loadView.setVisibility(View.GONE);
        }
    }

    private void finishLoading() {
        if (isRefresh) {
            xrcvList.refreshComplete();
        } else {
            xrcvList.loadMoreComplete();
        }
    }

}
