/*
 * Shows a paged talent list for one tab and project in an XRecyclerView. newInstance stores the
 * tab type and project id as arguments. onCreateView reads them once and builds the adapter over
 * the shared talents list. The first time the page becomes visible to the user, a load is
 * scheduled 500 ms later. loadData sends the start offset, tab and community id to QuestionApi,
 * and TalentDataCallback handles the reply. The inflated view is cached and reused when the view
 * is recreated.
 */
package com.dortavel.fragment.circle;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.api.QuestionApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.module.circle.DongkaTalentAdapter;
import com.dortavel.entity.circle.DongkaTalentEntity;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;

public class DongkaTalentFragment extends BaseFragment {
    private View rootView;
    LoadingView loadingView;
    XRecyclerView recyclerView;
    private View cachedView;
    DongkaTalentAdapter adapter;

    private int tabType = 0;
    boolean needsInitialLoad = true;
    private int projectId;
    ArrayList<DongkaTalentEntity> talents = new ArrayList<>();
    int pageIndex = 0;
    int pageSize = 20;

    public static DongkaTalentFragment newInstance(int tabType, int pjId) {
        DongkaTalentFragment fragment = new DongkaTalentFragment();
        Bundle args = new Bundle();
        args.putInt("Tab", tabType);
        args.putInt("ProjectId", pjId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is detached from its old parent and returned as is, so the views and
        // adapter are not rebuilt.
        if (cachedView != null) {
            ViewGroup parent = (ViewGroup) cachedView.getParent();

            if (parent != null) {
                parent.removeView(cachedView);
            }

            return cachedView;
        }

        // Inflated with no parent, so the layout parameters in the root of the layout file are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_community_num_list, null);
        initViews();
        // Must run after initViews, because it attaches the adapter to recyclerView.
        readArguments();
        cachedView = rootView;

        return rootView;
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.pro_view);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.lv_community_num_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(new TalentLoadingListener(this));
        loadingView.setOnBtnClickListener(new TalentRetryClickListener(this));
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            tabType = args.getInt("Tab", 0);
            projectId = args.getInt("ProjectId", 0);
        }

        // The adapter keeps the talents list object, so rows added to that list show up in the
        // adapter.
        adapter = new DongkaTalentAdapter(this, talents);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * True hides the list and shows the loading view in mode 32. False only hides the loading
     * view. Either way a request follows.
     */
    final void showLoading(boolean enabled) {
        if (enabled) {
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setMode(32);
        } else {
            loadingView.setVisibility(View.GONE);
        }
        loadData();
    }

    public void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        // The offset is pageIndex times pageSize. For example, page 2 with size 20 sends Start 40.
        params.put("Start", pageIndex * pageSize);
        params.put("TabType", tabType);
        params.put("CommunityId", projectId);
        QuestionApi.getTalentList(params, new TalentDataCallback(this));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // needsInitialLoad is cleared before posting, so only the first visible hint schedules the
        // delayed load.
        if (isVisibleToUser && needsInitialLoad) {
            needsInitialLoad = false;
            new Handler().postDelayed(new TalentDelayedLoadTask(this), 500);
        }
    }
}
