/*
 * Shows a single, non-paged list loaded by EsfProjectApi.getHuxingList for the project id and type
 * given in the arguments. The layout is inflated and bound once. initViews then reads the
 * arguments, turns off pull-to-refresh and load-more, attaches HuxingAdapter and starts the
 * request. The request callback, the loading view's button listener and the item click listener
 * are each built with this fragment. onDestroy cancels the callback and unbinds the views.
 */
package com.dortavel.house.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.api.EsfProjectApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.callback.RequestCallback;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.house.adapter.HuxingAdapter;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

public class HousHuxingFragment extends BaseFragment {

    @BindView(R.id.load_view)
    LoadingView loadView;
    @BindView(R.id.rclv_list)
    XRecyclerView rclvList;
    private Unbinder unbinder;
    com.google.gson.Gson loader;

    int projectId;
    int layoutType;
    private int layoutCount;
    HuxingAdapter huxingAdapter;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_house_huxing, container, false);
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

    private void initViews() {
        // Arguments must have been set, since getArguments returns null otherwise and the next
        // line throws. A missing XmId, Hx or HxCount reads as 0.
        Bundle args = getArguments();
        projectId = args.getInt("XmId");
        layoutType = args.getInt("Hx", 0);
        layoutCount = args.getInt("HxCount", 0);

        loader = new com.google.gson.Gson();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rclvList.setLayoutManager(manager);
        // With both gestures off, the list comes from this single request with no paging.
        rclvList.setPullRefreshEnabled(false);
        rclvList.disableLoadingMore();
        huxingAdapter = new HuxingAdapter(getActivity(), new ArrayList<>());
        rclvList.setAdapter(huxingAdapter);
        loadView.setMode(32);
        // The result arrives in requestCallback, which is already set because it is a field
        // initializer.
        EsfProjectApi.getHuxingList(projectId, layoutType, requestCallback);


        // Button presses on the loading view go to HuxingRetryListener, which holds this fragment.
        loadView.setOnBtnClickListener(new HuxingRetryListener(this));


        huxingAdapter.setOnItemClickListener(new HuxingItemClickListener(this));
    }

    RequestCallback requestCallback = new HuxingRequestCallback(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request. unbinder is null if the view was never created, hence the
        // null check.
        requestCallback.cancel();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

}
