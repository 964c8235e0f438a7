/*
 * Pages through one user's posts from CommentApi.getUserSubjectList in a vertical XRecyclerView
 * with pull to refresh and load more, using the user id from the arguments. initViews runs once
 * per kept root: it wires the listener and adapter, then makes the first request. refreshListener
 * sets isRefresh and pageIndex, and responseCallback parses the reply and replaces or appends
 * entities. On a short page it also marks the end of the list, and it updates the LoadingView.
 * Failed pages are rolled back so the same page is requested again.
 */
package com.dortavel.fragment.personalcenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.CommentApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.JsonCommunityContentEntity;
import com.dortavel.entity.circle.SubjectListEntity;
import com.dortavel.module.circle.CommunityPostAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

public class StoreAllPublishFragment extends BaseFragment {
    /**
     * Both views are assigned by ButterKnife.bind in onCreateView and cleared by unbind in
     * onDestroy.
     */
    @BindView(R.id.rclv_content)
    XRecyclerView rclv_content;
    @BindView(R.id.pro_view)
    LoadingView pro_view;
    private Unbinder unbinder;
    private View rootView;
    private CommunityPostAdapter adapter;
    private int userId;
    private int pageIndex;
    /**
     * Starts false, so the reply to the first request from initViews goes through appendEntities
     * onto the empty adapter. Only onRefresh sets it true.
     */
    private boolean isRefresh;
    /**
     * Defaults to 20 and is overwritten by each successful reply's PageSize before the short-page
     * check.
     */
    private int pageSize = 20;

    public static StoreAllPublishFragment newInstance(int userId) {
        StoreAllPublishFragment fragment = new StoreAllPublishFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("UserId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // userId stays 0 when there are no arguments or no UserId key.
            userId = getArguments().getInt("UserId", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root and its bindings are created once. A reused root is detached from its old
        // parent, leaving that parent's other children in place.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_info_issue, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is set only in onCreateView, hence the null check.
        if (unbinder != null) {
            unbinder.unbind();
        }
        responseCallback.cancel();
    }

    private void initViews() {
        rclv_content.setLoadingListener(refreshListener);
        adapter = new CommunityPostAdapter(getContext(), true, 0);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rclv_content.setLayoutManager(layoutManager);
        rclv_content.setAdapter(adapter);

        requestData();
    }


    private void requestData() {
        CommentApi.getUserSubjectList(userId, pageIndex, responseCallback);

    }

    private StringObserver responseCallback = new StringObserver() {
        @Override
        public void onNext(String result) {
            if (!isAdded()) {
                return;
            }

            Gson gson = new Gson();
            JsonResponse<JsonCommunityContentEntity, String> entity = gson
                    .fromJson(result, new TypeToken<JsonResponse<JsonCommunityContentEntity, String>>() {
                    }.getType());

            // On code 200 with a null List nothing is added, but the content state and the loading
            // indicators are still updated.
            if (entity.StatsCode == 200) {

                ArrayList<SubjectListEntity> entities = entity.Data.List;
                if (entities != null) {
                    pageSize = entity.Data.PageSize;

                    // On a short page, load more is turned off, the last real item gets IsLast,
                    // and an extra entity with IconType 1004 is added at the end. Example:
                    // PageSize 20 with 7 items marks index 6 and grows the list to 8. An empty
                    // page receives only the extra entity.
                    if (entities.size() < pageSize) {
                        rclv_content.disableLoadMore();
                        if (!entities.isEmpty()) {
                            entities.get(entities.size() - 1).IsLast = true;
                        }
                        SubjectListEntity temp = new SubjectListEntity();
                        temp.IconType = 1004;
                        entities.add(temp);
                    } else {
                        rclv_content.setLoadingMoreEnabled(true);
                    }

                    // A refresh replaces the adapter entities, and a load more appends them.
                    if (isRefresh) {
                        adapter.setEntities(entities);
                    } else {
                        adapter.appendEntities(entities);
                    }
                }
                updateContentState();

            } else {
                // The error state and the toast come first, then the load-more rollback.
                // finishLoading below runs for both outcomes.
                showError();
                IntentNavigator.showToast(getActivity(), entity.Message);
                if (!isRefresh && pageIndex > 0) {
                    pageIndex--;
                }
            }
            finishLoading();
        }

        @Override
        public void onError(Throwable tr) {
            if (!isAdded()) {
                return;
            }
            NetworkUtils.showNetworkError(getActivity());
            // Here the rollback runs only while attached, after the isAdded check. Example: a
            // pageIndex of 3 from a load more falls back to 2.
            if (!isRefresh && pageIndex > 0) {
                pageIndex--;
            }
            finishLoading();
            showError();
        }
    };

    private XRecyclerView.LoadingListener refreshListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            isRefresh = true;
            pageIndex = 0;
            requestData();
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            pageIndex++;
            requestData();
        }
    };

    public void updateContentState() {
        // The loading view shows only when there are no items, and mode 6 is set even while it is
        // hidden.
        pro_view.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        pro_view.setMode(6);
    }

    public void finishLoading() {
        rclv_content.refreshComplete();
        rclv_content.loadMoreComplete();
    }

    public void showError() {
        // Same visibility rule as updateContentState, with mode 33 for the error state.
        pro_view.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        pro_view.setMode(33);
    }
}
