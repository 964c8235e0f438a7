/*
 * Shows a paged list of mention messages fetched with UserApi.getAtMeList, in an XRecyclerView
 * backed by AtMessageAdapter. On its first run onCreateView inflates the layout, finds the views
 * and then sets up the list, which triggers the first getData. Pull-to-refresh restarts at page 0
 * and load-more asks for the next page. The response handler then either replaces or appends the
 * shared data list, updates the adapter and the load-more flag, and ends the matching spinner
 * through stop. PageIndex, isRefresh and data are shared between the listener, the request
 * callbacks and stop.
 */
package com.dortavel.dongdong.messagenotify;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.dortavel.entity.messagenotify.AtEntity;
import com.dortavel.entity.messagenotify.AtMeEntity;
import com.dortavel.module.notify.AtMessageAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AtFragment extends BaseFragment {
    private XRecyclerView plv_content;
    private AtMessageAdapter atAdapter;
    private View llyt_empty;
    private TextView tv_view_more_msg;

    /**
     * Zero-based page to request; onLoadMore increments it before the request and the failure
     * paths decrement it again.
     */
    private int PageIndex;
    /**
     * True when the current request is a refresh, which selects replace versus append in onNext
     * and the completion call in stop; it starts true so the first load replaces.
     */
    private boolean isRefresh = true;
    /**
     * Holds every item shown so far; refreshes replace it and load-more pages are appended to it
     * before it goes to the adapter.
     */
    private List<AtEntity> data;

    private View rootView;

    public static AtFragment newInstance() {
        Bundle bundle = new Bundle();
        AtFragment fragment = new AtFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and reused on later calls. A view that still has a parent
        // cannot be attached again, so on reuse it is first removed from its old parent.
        if (rootView == null) {
            // Inflated with a null parent, so the root's layout params from the container are not
            // applied.
            rootView = inflater.inflate(R.layout.view_message_notify, null);

            initUI();
            initData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initUI() {
        plv_content = (XRecyclerView) rootView.findViewById(R.id.plv_content);
        llyt_empty = rootView.findViewById(R.id.llyt_empty);
        tv_view_more_msg = (TextView) rootView.findViewById(R.id.tv_view_more_msg);
    }

    private void initData() {
        // Without an attached activity the adapter and list are not set up and no request is made.
        if (getActivity() == null)
            return;

        atAdapter = new AtMessageAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        plv_content.setLayoutManager(layoutManager);
        // The loading listener is set before the first getData so pull and scroll gestures drive
        // later pages.
        plv_content.setLoadingListener(loadingListener);
        plv_content.setAdapter(atAdapter);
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
            // Example: with PageIndex at 2, load-more asks for page 3; if that request fails,
            // PageIndex drops back to 2 so the next load-more asks for page 3 again.
            PageIndex++;
            isRefresh = false;
            getData();
        }
    };
    private void getData(){
        if (getActivity() == null)
            return;

        UserApi.getAtMeList(PageIndex, new StringObserver() {
            @Override
            public void onNext(String s) {
                // A response that arrives after the fragment was detached is ignored, so no views
                // or toasts are touched.
                if (!isAdded()) {
                    return;
                }
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds Data as
                // an AtMeEntity.
                Type type = new TypeToken<JsonResponse<AtMeEntity, Object>>() {
                }.getType();
                JsonResponse response = new Gson().fromJson(s, type);
                // StatsCode 200 is treated as success; any other code shows the server's Message
                // as a toast.
                if (response.StatsCode == 200) {
                    List<AtEntity> list = ((AtMeEntity) response.Data).List;
                    if (isRefresh) {
                        // A refresh replaces the list, and a null page becomes an empty list.
                        data = list != null ? list : new ArrayList<AtEntity>();
                    } else {
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        if (list != null) {
                            data.addAll(list);
                        }
                    }
                    atAdapter.setItems(data);
                    plv_content.setEmptyView(llyt_empty);
                    // Load-more stays on only when the page came back full: with Pagesize 20, 20
                    // items keep it on, 12 items or an empty or null page turn it off.
                    plv_content.setLoadingMoreEnabled(list != null && !list.isEmpty() && list.size() >= ((AtMeEntity)response.Data).Pagesize);
                } else {
                    if (!isRefresh) {
                        // Undoes the increment made by onLoadMore, since that page was not
                        // received.
                        PageIndex--;
                    }
                    IntentNavigator.showToast((Context) getActivity(), (Object) response.Message);
                }
                stop();
            }

            @Override
            public void onError(Throwable e) {
                // The rollback happens before the isAdded check, so PageIndex is corrected even if
                // the fragment is no longer attached.
                if (!isRefresh) {
                    PageIndex--;
                }
                if (!isAdded()) {
                    return;
                }
                stop();
                IntentNavigator.showToast((Context) getActivity(), (Object) getActivity().getResources().getString(R.string.check_your_network_connection));
            }
        });
    }
    /**
     * Ends the spinner matching the request kind: refreshComplete after a refresh,
     * loadMoreComplete after a load-more.
     */
    private void stop() {
        if (isRefresh) {
            plv_content.refreshComplete();
        } else {
            plv_content.loadMoreComplete();
        }
    }
}
