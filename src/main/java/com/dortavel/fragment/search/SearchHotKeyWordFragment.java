/*
 * Shows two grids of search tags, the search history and the hot keywords, which the presenter
 * fills through setHistoryList and showData. Tapping a tag in either grid passes its SearchDesc to
 * the host activity, but only when the activity implements SearchKeywordListener. A sticky
 * HotKeyHistoryEvent only sets the historyChanged flag, and the history is reloaded later, in
 * onActivityCreated or when the fragment is shown again. Clearing all history, or deleting one
 * entry on long press, asks for confirmation first. It then tells the presenter and edits the
 * adapter's list in place, so the grid updates without a reload.
 */
package com.dortavel.fragment.search;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.mobstat.StatService;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.event.search.HotKeyHistoryEvent;
import com.dortavel.entity.search.SearchHotKeyEntity;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.search.SearchHotKeyAdapter;
import com.dortavel.ui.contract.generic.ListRefreshContract;
import com.dortavel.search.circle.presenter.SearchHotKeyWordPresenter;
import com.dortavel.utils.search.SearchKeywordListener;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchHotKeyWordFragment extends BaseMvpFragment implements
        ListRefreshContract.ListRefreshView<SearchHotKeyEntity> {

    @BindView(R.id.vg_fshkw_history)
    RelativeLayout mHistoryTitleContainer;
    @BindView(R.id.rv_fshkw_history)
    RecyclerView mHistoryRv;
    @BindView(R.id.rv_fshkw_hot_key)
    RecyclerView mHotKeyRv;
    @BindView(R.id.llyt_fshkw_tag_container)
    LinearLayout mContainer;
    @BindView(R.id.lv_faf_loading)
    LoadingView mLoadingView;
    @BindView(R.id.tv_fshkw_hot_key_title)
    TextView mHotKeyTitle;

    /**
     * Both grids use this column count.
     */
    private final int spanCount = 3;
    Unbinder unbinder;
    /**
     * Kept for the whole life of the fragment instance, so a recreated view reuses the same
     * inflated hierarchy and the RecyclerViews keep their adapters.
     */
    private View rootView;
    private SearchKeywordListener callback;
    private SearchHotKeyAdapter hotKeyAdapter, historyAdapter;
    private GridLayoutManager hotKeyLayoutManager;
    /**
     * Set by the sticky history event and reset after each history load in setHistoryList.
     */
    private boolean historyChanged;

    public SearchHotKeyWordFragment() {
    }

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public MvpUi getUiRealization() {
        return uiView();
    }

    /**
     * Every presenter call in this class casts to ListRefreshPresenter, so whatever this returns
     * must implement that interface.
     */
    public ListRefreshContract.ListRefreshPresenter newPresenter() {
        return new SearchHotKeyWordPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, and adding the retained root to a new container while
        // it is still attached to the old one throws IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_search_hot_key_word, container, false);
        }
        // Binding runs on every call, including when the view is reused, because onDestroyView
        // unbinds and nulls the bound fields.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger2.debug("SearchHotKey", "onViewCreated");

        // Because the RecyclerViews are the same objects when rootView is reused, the null guard
        // inside lets the managers be attached only once per fragment instance.
        initLayoutManagers();
    }

    /**
     * Loads history when no history adapter exists yet or the flag marks it stale. Loads hot
     * keywords (onRefresh, then loadData) only while no hot-key adapter exists, so a recreated
     * view does not refetch them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger2.debug("SearchHotKey", "onActivityCreated");

        // Without a listener-implementing activity, tag taps are silently ignored.
        if (callback == null && getActivity() instanceof SearchKeywordListener) {
            callback = (SearchKeywordListener) getActivity();
        }
        //加载历史，如果历史改变
        if (historyAdapter == null || historyChanged) {
            ((ListRefreshContract.ListRefreshPresenter) getPresenter()).loadHistory();
        }

        //加载热词
        if (hotKeyAdapter == null) {
            ((ListRefreshContract.ListRefreshPresenter) getPresenter()).onRefresh();
            ((ListRefreshContract.ListRefreshPresenter) getPresenter()).loadData();
        }
    }

    /**
     * This is the hook for show and hide transactions, where the creation callbacks do not run
     * again, so a stale history must be reloaded here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Logger2.debug("SearchHotKey", "onHiddenChanged:" + hidden);
        } else {
            if (historyChanged) {
                ((ListRefreshContract.ListRefreshPresenter) getPresenter()).loadHistory();
            }
            Logger2.debug("SearchHotKey", "onHiddenChanged::" + hidden);
        }
    }

    private void initLayoutManagers() {
        if (hotKeyLayoutManager == null) {
            hotKeyLayoutManager = new GridLayoutManager(getActivity(), spanCount);
            mHotKeyRv.setLayoutManager(hotKeyLayoutManager);

            //历史
            GridLayoutManager manager = new GridLayoutManager(getActivity(), spanCount);
            mHistoryRv.setLayoutManager(manager);

            //视图
            mLoadingView.setMode(32);
            mLoadingView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
                @Override
                public void btnClick(int mode) {
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the bound views are released, and rootView stays for reuse by the next
        // onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscriber is sticky, so a HotKeyHistoryEvent posted while the fragment was stopped
        // is delivered as soon as it registers here. The shown code never removes that sticky
        // event, so each registration delivers it again.
        EventBus.getDefault().register(this);
        Logger2.debug("SearchHotKey", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        Logger2.debug("onStop", "onStart");
    }

    @Override
    public void showData(ArrayList<SearchHotKeyEntity> data) {
        // The first result list becomes the adapter's own list. Later results are copied into it
        // by refreshAdapter.
        if (hotKeyAdapter == null) {
            hotKeyAdapter = new SearchHotKeyAdapter(getContext(), R.layout.item_search_hot_tag, data);
            hotKeyAdapter.setOnItemClickListener(hotKeyItemListener);
            mHotKeyRv.setAdapter(hotKeyAdapter);
        } else {
            refreshAdapter(data, hotKeyAdapter);
        }

        // An empty list hides both the hot-key title and the grid. The loading view is hidden in
        // either case.
        boolean hasData = data.size() > 0;
        int state = hasData ? View.VISIBLE : View.GONE;

        mHotKeyTitle.setVisibility(state);
        mHotKeyRv.setVisibility(state);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {
        // showError, showLoading and hideLoading all show the loading view in mode 6 and hide the
        // hot-key grid. The history grid is left as it is.
        setLoadingState(true, 6);
    }

    @Override
    public void showLoading() {
        setLoadingState(true, 6);
    }

    @Override
    public void hideLoading() {
        setLoadingState(true, 6);
    }

    @Override
    public void setRefreshState(boolean canRefresh, boolean isRefreshing, boolean hasError) {

    }

    /**
     * Same create-or-refresh pattern as showData, applied to the history grid.
     */
    @Override
    public void setHistoryList(ArrayList<SearchHotKeyEntity> data) {
        if (historyAdapter == null) {
            historyAdapter = new SearchHotKeyAdapter(getContext(), R.layout.item_search_hot_tag, data);
            historyAdapter.setOnItemClickListener(historyItemListener);
            mHistoryRv.setAdapter(historyAdapter);
        } else {
            refreshAdapter(data, historyAdapter);
        }

        updateHistoryVisibility(data);

        historyChanged = false;
    }

    @OnClick(R.id.iv_fshkw_history)
    void onClearHistoryClick() {
        final CommonDialog dialog = new CommonDialog(getContext())
                .setContent("确认清空搜索历史？");
        dialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                // The statistics event is recorded before the history is cleared.
                StatService.onEvent(getActivity(), "1127", "删除", 1);
                ((ListRefreshContract.ListRefreshPresenter) getPresenter()).clearHistory();
                // The local list is emptied right away, so the grid and its title hide without
                // waiting for another history load.
                historyAdapter.getDatas().clear();
                historyAdapter.notifyDataSetChanged();
                updateHistoryVisibility(historyAdapter.getDatas());
                dialog.dismiss();
            }

            @Override
            public void clickCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private MultiItemAdapter.OnItemClickListener hotKeyItemListener = new MultiItemAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            // The position indexes the adapter's data list directly.
            SearchHotKeyEntity item = hotKeyAdapter.getDatas().get(position);
            if (callback != null) {
                callback.onTagSelected(item.SearchDesc);
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            return false;
        }
    };

    private MultiItemAdapter.OnItemClickListener historyItemListener = new MultiItemAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            SearchHotKeyEntity item = historyAdapter.getDatas().get(position);
            if (callback != null) {
                callback.onTagSelected(item.SearchDesc);
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, final int position) {
            // The entry is captured now so that its SearchDesc can be sent to the presenter when
            // the user confirms.
            final SearchHotKeyEntity item = historyAdapter.getDatas().get(position);
            final CommonDialog dialog = new CommonDialog(getContext()).setContent("确认删除该搜索历史？");
            dialog.setListener(new CommonDialog.OnCommonDialogListener() {
                @Override
                public void clickSure() {
                    ((ListRefreshContract.ListRefreshPresenter) getPresenter()).deleteHistory(item.SearchDesc);
                    // The presenter deletes by keyword text, while the local list removes by the
                    // position captured at the long press.
                    historyAdapter.getDatas().remove(position);
                    historyAdapter.notifyDataSetChanged();
                    updateHistoryVisibility(historyAdapter.getDatas());
                    dialog.dismiss();
                }

                @Override
                public void clickCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }
    };

    /**
     * If the presenter hands back the adapter's own list, calling clear() would empty it before
     * addAll, losing every row. The identity check skips the copy, and notifyDataSetChanged still
     * runs.
     */
    private void refreshAdapter(ArrayList<SearchHotKeyEntity> data, SearchHotKeyAdapter adapter) {
        if (adapter.getDatas() != null && adapter.getDatas() != data) {
            adapter.getDatas().clear();
            adapter.getDatas().addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * When canShow is true, the loading view is visible and the hot-key grid is gone; when false,
     * the reverse. The mode is applied either way.
     */
    private void setLoadingState(boolean canShow, int mode) {
        mLoadingView.setMode(mode);
        int titleState = canShow ? View.VISIBLE : View.GONE;
        int rvState = !canShow ? View.VISIBLE : View.GONE;
        mLoadingView.setVisibility(titleState);
        mHotKeyRv.setVisibility(rvState);
    }

    /**
     * Zero items hides both the history header and its grid.
     */
    private void updateHistoryVisibility(List datas) {
        boolean hasData = datas.size() > 0;
        int state = hasData ? View.VISIBLE : View.GONE;
        mHistoryTitleContainer.setVisibility(state);
        mHistoryRv.setVisibility(state);
    }

    /**
     * 搜索关键词
     */
    public void onSearchKeyword(String keyword) {
        ((ListRefreshContract.ListRefreshPresenter) getPresenter()).saveHistory(keyword);
    }

    /**
     * Runs on the main thread and only marks the history stale. A visible, already created
     * fragment shows the old list until it is hidden and shown again or its activity is created
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHotHistoryEvent(HotKeyHistoryEvent event) {
        Logger2.debug("SearchHotKey", "mHistoryChange");
        historyChanged = true;
    }

    /**
     * The MVP base gets this fragment as its view through getUiRealization.
     */
    public ListRefreshContract.ListRefreshView uiView() {
        return this;
    }
}
