/*
 * Shows a paged, pull-to-refresh list of praise notifications loaded from the server. The root
 * view is inflated once and cached, then widgets are bound and the adapter and loading listener
 * are attached before the first page is requested. A refresh resets the page index and replaces
 * the list, while load-more advances the index and appends. The shared isRefresh flag decides both
 * how a response is merged and which completion call stops the list's indicator, and a failed
 * load-more steps the index back so the same page is requested next time.
 */
package com.dortavel.dongdong.messagenotify;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.messagenotify.PraiseEntity;
import com.dortavel.entity.messagenotify.PraiseMeEntity;
import com.dortavel.module.notify.PraiseMessageAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.List;

public class PraiseFragment extends BaseFragment {


    private XRecyclerView plv_content;
    private View llyt_empty;
    private TextView tv_view_more_msg;

    private View rootView;

    private PraiseMessageAdapter praiseAdapter;
    private List<PraiseEntity> data;
    /**
     * Starts true so the first request replaces the list rather than appending to it.
     */
    private boolean isRefresh = true;

    private int type;
    /**
     * Zero-based page number sent with each request.
     */
    private int PageIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once, so widget binding and the first request happen only on the
        // first call; later calls reuse the view and the list already loaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.view_message_notify, null);

            initUI();
            initData();
        } else {
            // The cached view may still be attached to the container from an earlier view
            // creation. It is detached here because a view that already has a parent cannot be
            // added to a new one. Only rootView is removed from that parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * The type stored here is read back in onCreate, with 0 as the default when no arguments are
     * set.
     */
    public static PraiseFragment newInstance(int type){
        Bundle args = new Bundle();
        args.putInt("type",type);
        PraiseFragment fragment = new PraiseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            type = getArguments().getInt("type",0);
        }
    }

    private void initUI() {
        plv_content = (XRecyclerView) rootView.findViewById(R.id.plv_content);
        llyt_empty = rootView.findViewById(R.id.llyt_empty);
        tv_view_more_msg = (TextView) rootView.findViewById(R.id.tv_view_more_msg);
    }

    private void initData() {
        // Without an attached activity, no adapter is created and no request is sent.
        if (getActivity() == null) {
            return;
        }

        praiseAdapter = new PraiseMessageAdapter(getActivity());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        plv_content.setLayoutManager(linearLayoutManager);
        plv_content.setAdapter(praiseAdapter);
        plv_content.setLoadingListener(loadingListener);
        getData();
    }

    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            PageIndex = 0;
            isRefresh = true;
            getData();
        }

        @Override
        public void onLoadMore() {
            PageIndex++;
            isRefresh = false;
            getData();
        }
    };

    private void getData() {
        if (getActivity() == null) {
            return;
        }
        UserApi.getPraiseMeList(PageIndex, new StringObserver() {
            @Override
            public void onNext(String s) {
                // The response can arrive after the fragment has been detached, when views and
                // getActivity can no longer be used.
                if (!isAdded()) {
                    return;
                }

                JsonResponse<PraiseMeEntity, Object> result = new Gson().fromJson(s, new TypeToken<JsonResponse<PraiseMeEntity, Object>>() {}.getType());
                if (result.StatsCode == 200) {
                    List<PraiseEntity> items = result.Data.List;
                    // A refresh uses the returned list as the data, even if it is null. Load-more
                    // appends to the current list, creating it first if there is none.
                    if (isRefresh) {
                        data = items;
                    } else {
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        if (items != null) {
                            data.addAll(items);
                        }
                    }
                    praiseAdapter.setItems(data);
                    plv_content.setEmptyView(llyt_empty);
                    // A full page suggests more may follow. With Pagesize 20, 20 items keep
                    // load-more on, while 7 items or an empty page turn it off.
                    plv_content.setLoadingMoreEnabled(!(items == null || items.isEmpty()) && items.size() >= result.Data.Pagesize);
                } else {
                    // Undoes the increment made in onLoadMore, so the next load-more asks for the
                    // same page again.
                    if (!isRefresh) {
                        PageIndex--;
                    }
                    IntentNavigator.showToast(getActivity(), result.Message);
                }
                stop();
            }

            @Override
            public void onError(Throwable e) {
                // The index is rolled back before the isAdded check, so it is corrected even when
                // the fragment has been detached.
                if (!isRefresh) {
                    PageIndex--;
                }
                if (!isAdded()) {
                    return;
                }
                stop();
                IntentNavigator.showToast(getActivity(), getActivity().getResources().getString(R.string.check_your_network_connection));
            }
        });
    }

    /**
     * Must match the action that started loading, or the list's refresh or load-more indicator
     * keeps spinning.
     */
    private void stop() {
        if (isRefresh) {
            plv_content.refreshComplete();
        } else {
            plv_content.loadMoreComplete();
        }
    }

}
