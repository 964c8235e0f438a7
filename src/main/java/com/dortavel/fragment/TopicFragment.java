/*
 * Loads topic pages through ApiRequest and shows them in a pull-to-refresh list, together with a
 * loading view and an empty view. Each time the fragment becomes visible it requests the page held
 * in pageIndex after 500 ms, and load-more raises pageIndex first. A reply at page 0 replaces
 * topics and the adapter data, later replies append to topics, and a null Data switches load-more
 * off. Both listeners call refresh(), so the list spinners stop whether or not the request
 * succeeded.
 */
package com.dortavel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.net.ApiRequest;
import com.dortavel.base.BaseFragment;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.LoginActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.TopicSearchEntity;
import com.dortavel.module.TopicSearchAdapter2;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Topic list for category 2 (request code 1001), 20 per page. Tapping a topic needs a logged-in
 * user.
 */
public class TopicFragment extends BaseFragment {
    PullToRefreshListView listView;
    View emptyView;
    LoadingView loadView;
    TopicSearchAdapter2 adapter;
    /**
     * Zero-based page sent as PageIndex. It starts at 0, and only onRefresh sets it back to 0.
     */
    int pageIndex;
    private com.dortavel.util.UserManager userManager;
    private UserInfo2 user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once per fragment. A kept view is detached from its previous parent before it is
        // returned, since a view can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_dongcircle_topic, container, false);
            userManager = new com.dortavel.util.UserManager(getActivity());
            user = userManager.getUserInfo();
            initViews();
        }
        return rootView;
    }

    private View rootView;

    private void initViews() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.plv_topics);
        loadView = (LoadingView) rootView.findViewById(R.id.pro_view);
        emptyView = rootView.findViewById(R.id.llyt_empty);
        listView.setPullRefreshEnable(false);
        listView.setmListViewListener(refreshListener);

        adapter = new TopicSearchAdapter2(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The user is read again on each tap, so a login made while this fragment is alive is
            // seen. A missing user, or a user id of 0 or less, opens LoginActivity instead.
            user = userManager.getUserInfo();
            if (user != null && user.getUserId() > 0) {
                // The topic is taken from the AdapterView rather than from topics by index, and it
                // is opened with its name wrapped in # marks.
                TopicSearchEntity topic = (TopicSearchEntity) parent.getItemAtPosition(position);
                ToastUtil.openTopic(getActivity(), "#" + topic.TopicName + "#", topic.TopicId);
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        }
    };

    private PullToRefreshListView.RefreshLoadListener refreshListener = new PullToRefreshListView.RefreshLoadListener() {
        @Override
        public void onRefresh() {
            pageIndex = 0;
            requestTopics();
        }

        @Override
        public void onLoadMore() {
            pageIndex++;
            requestTopics();
        }
    };

    final void refresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Every loaded topic. Page 0 replaces the contents, and later pages are appended before the
     * adapter gets the whole list.
     */
    List<TopicSearchEntity> topics = new ArrayList<>();

    final void requestTopics() {
        // Each call sends the current pageIndex with a page size of 20 for category 2, and it does
        // not check whether the fragment is still attached.
        HashMap<String, Object> params = new HashMap<>();
        params.put("PageIndex", pageIndex);
        params.put("PageSize", 20);
        params.put("CategoryId", 2);
        ApiRequest.request(getActivity(), 1001, params, requestListener, false);
    }

    boolean firstLoad = true;
    boolean canLoad = true;

    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onException(BaseException exception, int requestCode) {
            // On failure the spinners stop and the loading view shows the load-failed text in
            // place of the progress.
            ToastUtil.show(getActivity(), "网络错误，请重试！");
            refresh();
            loadView.hideProgress();
            loadView.setApiError(getString(R.string.load_failed));
        }

        @Override
        public void onComplete(String response, int requestCode) {
            // Every reply hides the loading view and stops the spinners before the status is
            // checked; a non-200 status changes nothing else.
            loadView.setVisibility(View.GONE);
            refresh();
            String json = response;
            Type type = new TypeToken<JsonResponse<List<TopicSearchEntity>, Object>>() {
            }.getType();
            JsonResponse<List<TopicSearchEntity>, Object> res = new Gson().fromJson(json, type);
            if (res.StatsCode == 200) {
                if (pageIndex == 0) {
                    if (adapter != null) {
                        topics.clear();
                        if (res.Data != null) {
                            topics.addAll(res.Data);
                        }
                        // At page 0 the adapter gets the response list itself, which may be null.
                        // Load-more is switched off only for null Data, not for an empty list.
                        adapter.setData(res.Data);
                        if (res.Data == null) {
                            canLoad = false;
                            if (listView != null) {
                                listView.setPullLoadEnable(false);
                            }
                        }
                    }
                    if (emptyView != null) {
                        // The empty view shows only for a non-null, empty first page; a null first
                        // page hides it.
                        if (res.Data != null && res.Data.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (adapter != null) {
                        // A later page is appended to topics, and the whole list goes to the
                        // adapter; a null Data ends load-more.
                        if (res.Data != null) {
                            topics.addAll(res.Data);
                            adapter.setData(topics);
                        } else {
                            canLoad = false;
                            if (listView != null) {
                                listView.setPullLoadEnable(false);
                            }
                        }
                    }
                }
            }
        }

    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visible call, not only the first. The loading view is hidden and, 500 ms
        // later, the page in pageIndex is requested again, so the reply replaces topics only while
        // pageIndex is 0.
        if (isVisibleToUser) {

            if (loadView != null) {
                loadView.setVisibility(View.GONE);
            }
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 3) {
                        requestTopics();
                    }
                }
            }.sendEmptyMessageDelayed(3, 500);
        }
    }
}
