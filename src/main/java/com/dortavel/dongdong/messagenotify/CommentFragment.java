/*
 * Shows a paged list of comment replies fetched with UserApi.getMyReplyList, in an XRecyclerView
 * backed by CommentMessageAdapter. A type argument given to newInstance is read in onCreate. It
 * picks the list parameter sent with each request and is passed to the adapter with the items. On
 * its first run onCreateView inflates the layout, finds the views and sets up the list, which
 * starts the first getData. Refresh and load-more update the shared PageIndex and isRefresh. The
 * response handler then replaces or appends data, updates the adapter and the load-more flag, and
 * stop ends the matching spinner.
 */
package com.dortavel.dongdong.messagenotify;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.dortavel.entity.messagenotify.CommentReplyEntity;
import com.dortavel.entity.messagenotify.ReplyEntity;
import com.dortavel.module.notify.CommentMessageAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment {
    /**
     * The type is stored in the arguments bundle so it is available again when onCreate reads it.
     */
    public static CommentFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private XRecyclerView plv_content;
    private CommentMessageAdapter commentAdapter;
    private View llyt_empty;
    private TextView tv_empty_info;
    private TextView tv_view_more_msg;

    /**
     * Zero-based page to request; onLoadMore increments it first and failed requests decrement it
     * back.
     */
    private int PageIndex;
    /**
     * True for a refresh: onNext then replaces data instead of appending, and stop calls
     * refreshComplete instead of loadMoreComplete.
     */
    private boolean isRefresh = true;
    private List<ReplyEntity> data;
    private int type;
    private SharedPreferences sharedPreferences;

    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing "type" argument falls back to 0.
            type = getArguments().getInt("type", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and reused. On reuse, it is removed from its old parent,
        // because a view with a parent cannot be attached again.
        if (rootView == null) {
            // Inflated with a null parent, so the container's layout params are not applied to the
            // root.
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
        // With no activity attached nothing is set up and no request is made.
        if (getActivity() == null)
            return;
        // The preferences file name ends with the session's user id, so each user gets a separate
        // file.
        sharedPreferences = getActivity().getSharedPreferences("name_mycirclereply_lastreaddate" + UserSessionUtil.getDaoSession(getActivity()).getUserId(), Context.MODE_PRIVATE);
        commentAdapter = new CommentMessageAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        plv_content.setLayoutManager(layoutManager);
        plv_content.setLoadingListener(loadingListener);
        plv_content.setAdapter(commentAdapter);
        getData();
    }

    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Refresh restarts at page 0 and marks the request as a refresh.
            PageIndex = 0;
            isRefresh = true;
            getData();
        }

        @Override
        public void onLoadMore() {
            // Example: from page 1 this requests page 2; a failed response sets PageIndex back to
            // 1.
            PageIndex++;
            isRefresh = false;
            getData();
        }
    };

    private void getData(){
        if (getActivity() == null)
            return;

        // A type of 0 sends 2 to the API; any other type sends 1.
        UserApi.getMyReplyList(PageIndex, type == 0 ? 2 : 1, new StringObserver() {

            @Override
            public void onNext(String s) {
                // Responses that arrive after the fragment is detached are dropped before any view
                // is touched.
                if (!isAdded()) {
                    return;
                }
                // The TypeToken subclass keeps the generic type so Gson builds Data as a
                // CommentReplyEntity.
                Type type = new TypeToken<JsonResponse<CommentReplyEntity, Object>>() {
                }.getType();
                JsonResponse response = new Gson().fromJson(s, type);
                if (response.StatsCode == 200) {
                    List<ReplyEntity> list = ((CommentReplyEntity) response.Data).List;
                    if (isRefresh) {
                        // A refresh replaces data with this page's list as returned; a later
                        // load-more that finds data null starts a new list.
                        data = list;
                    } else {
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        if (list != null) {
                            data.addAll(list);
                        }
                    }
                    // CommentFragment.this.type is needed because the local Type variable named
                    // type shadows the int field inside onNext.
                    commentAdapter.setItems(data, CommentFragment.this.type);
                    plv_content.setEmptyView(llyt_empty);
                    // Load-more stays on only for a full page: with Pagesize 10, 10 items keep it
                    // on, while 4 items or an empty or null page turn it off.
                    plv_content.setLoadingMoreEnabled(list != null && !list.isEmpty() && list.size() >= ((CommentReplyEntity)response.Data).Pagesize);
                } else {
                    if (!isRefresh) {
                        // Undoes the onLoadMore increment, because the server refused that page.
                        PageIndex--;
                    }
                    IntentNavigator.showToast((Context) getActivity(), (Object) response.Message);
                }
                stop();
            }

            @Override
            public void onError(Throwable e) {
                // The rollback runs before the isAdded check, so it applies even after the
                // fragment is detached.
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
     * Uses isRefresh to end whichever spinner the request started.
     */
    private void stop() {
        if (isRefresh) {
            plv_content.refreshComplete();
        } else {
            plv_content.loadMoreComplete();
        }
    }
}
