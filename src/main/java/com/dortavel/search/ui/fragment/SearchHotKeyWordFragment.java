/*
 * Shows the search screen's idle state: a grid of hot keywords and a grid of the user's search
 * history, both filled by a presenter through SearchHotKeyView callbacks. The inflated rootView
 * and both adapters are kept on the fragment and outlive view destruction, so a recreated view
 * reuses them, and each onCreateView binds the views again. History reloads are driven by the
 * historyChanged flag. A sticky HotHistoryEvent sets the flag while the fragment is registered on
 * EventBus between onStart and onStop. onActivityCreated and onHiddenChanged reload history when
 * the flag is set, and showHistory clears it.
 */
package com.dortavel.search.ui.fragment;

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

import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.common.util.Logger;
import com.dortavel.dongdong.R;
import com.dortavel.module.adapter.listener.ItemClickListener;
import com.dortavel.search.adapter.SearchHotTagAdapter;
import com.dortavel.search.contract.hotkey.SearchHotKeyPresenterContract;
import com.dortavel.search.contract.hotkey.SearchHotKeyView;
import com.dortavel.search.entity.SearchHotKeyEntity;
import com.dortavel.search.event.HotHistoryEvent;
import com.dortavel.search.presenter.SearchHotKeyPresenterImpl;
import com.dortavel.search.support.SearchActivityListener;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchHotKeyWordFragment extends BaseMvpFragment
    implements SearchHotKeyView<SearchHotKeyEntity> {
    @BindView(R.id.vg_fshkw_history)
    RelativeLayout mHistoryTitleContainer;

    @BindView(R.id.rv_fshkw_history)
    RecyclerView mHistoryRv;

    @BindView(R.id.rv_fshkw_hot_key)
    RecyclerView mHotKeyRv;

    @BindView(R.id.tv_fshkw_hot_key_title)
    TextView mHotKeyTitle;

    @BindView(R.id.llyt_fshkw_tag_container)
    LinearLayout mContainer;

    @BindView(R.id.lv_faf_loading)
    LoadingView mLoadingView;

    /**
     * Both grids use this column count, so 7 tags lay out as 3 rows of 3, 3 and 1.
     */
    private final int spanCount = 3;
    private GridLayoutManager gridLayoutManager;
    /**
     * The two listeners are created once with the fragment and handed to each adapter when it is
     * first built.
     */
    private ItemClickListener hotKeyClickListener = new HotKeyClickListener(this);
    private ItemClickListener historyClickListener = new HistoryClickListener(this);

    private View rootView;
    SearchHotTagAdapter hotKeyAdapter;
    SearchHotTagAdapter historyAdapter;
    SearchActivityListener callback;
    Unbinder unbinder;
    /**
     * True from a HotHistoryEvent until the next showHistory, which marks the history grid as out
     * of date.
     */
    private boolean historyChanged;

    @Override
    public SearchHotKeyPresenterContract newPresenter() {
        return new SearchHotKeyPresenterImpl();
    }

    @Override
    public SearchHotKeyView viewInstance() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view can have only one parent, so a cached rootView is detached before being returned
        // again. Only rootView is removed from that parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_search_hot_key_word, container, false);
        }

        // Binding runs on every view creation because onDestroyView unbinds and nulls the bound
        // fields, even when rootView itself is reused.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug("SearchHotKey", "onViewCreated");
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("SearchHotKey", "onActivityCreated");

        if (callback == null && getActivity() instanceof SearchActivityListener) {
            callback = (SearchActivityListener)getActivity();
        }

        // History is requested on first creation (no adapter yet) or when an event flagged a
        // change while the view was gone.
        if (historyAdapter == null || historyChanged) {
            ((SearchHotKeyPresenterContract) getPresenter()).loadHistory();
        }

        // The hot-key adapter survives view destruction, so hot keys are fetched only once per
        // fragment instance.
        if (hotKeyAdapter == null) {
            ((SearchHotKeyPresenterContract) getPresenter()).prepareHotKeys();
            ((SearchHotKeyPresenterContract) getPresenter()).loadHotKeys();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Logger.debug("SearchHotKey", "onHiddenChanged:" + hidden);
        } else {
            // Becoming visible again reloads history only if an event flagged a change while the
            // fragment was hidden.
            if (historyChanged)
                ((SearchHotKeyPresenterContract) getPresenter()).loadHistory();
            Logger.debug("SearchHotKey", "onHiddenChanged::" + hidden);
        }
    }

    private void initViews() {
        // A null gridLayoutManager marks first setup; because rootView is cached, later
        // onViewCreated calls see the same RecyclerViews and skip this block.
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
            mHotKeyRv.setLayoutManager(gridLayoutManager);

            // A LayoutManager can be attached to only one RecyclerView, so the history grid needs
            // its own instance.
            GridLayoutManager lm = new GridLayoutManager(getActivity(), spanCount);
            mHistoryRv.setLayoutManager(lm);

            mLoadingView.setMode(32);
            mLoadingView.setOnBtnClickListener(new LoadingBtnClickListener(this));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; the next onCreateView binds them again to the cached
        // rootView.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscriber is sticky, so registering delivers the last HotHistoryEvent EventBus
        // still holds, which can set historyChanged on each start.
        EventBus.getDefault().register(this);
        Logger.debug("SearchHotKey", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        Logger.debug("SearchHotKey", "onStop");
    }

    @Override
    public void showLoading(boolean state, boolean showBottomLoading, boolean scrollTo) {
    }

    /**
     * 热门关键词
     *
     * @param list 关键字
     */
    @Override
    public void showHotKeys(ArrayList<SearchHotKeyEntity> list) {

        // The first result builds the adapter around the given list; later results are copied into
        // the existing adapter's data.
        if (hotKeyAdapter == null) {
            hotKeyAdapter = new SearchHotTagAdapter(getContext(), R.layout.item_search_hot_tag, list);
            hotKeyAdapter.setOnItemClickListener(hotKeyClickListener);
            mHotKeyRv.setAdapter(hotKeyAdapter);
        } else {
            refreshAdapter(list, hotKeyAdapter);
        }

        // An empty list hides both the title and the grid. The loading view is hidden in every
        // case.
        int visible = list.size() > 0 ? View.VISIBLE : View.GONE;
        mHotKeyTitle.setVisibility(visible);
        mHotKeyRv.setVisibility(visible);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) {
        showRetryView();
    }

    @Override
    public void showLoadingView() {
        // Loading and retry show the same state: loading view visible with mode 6 and the hot-key
        // grid hidden. The history views are left as they are.
        switchState(true, 6);
    }

    @Override
    public void showRetryView() {
        switchState(true, 6);
    }


    /**
     * 历史关键词
     *
     * @param list 关键词
     */
    @Override
    public void showHistory(ArrayList<SearchHotKeyEntity> list) {

        if (historyAdapter == null) {
            historyAdapter = new SearchHotTagAdapter(getContext(), R.layout.item_search_hot_tag, list);
            historyAdapter.setOnItemClickListener(historyClickListener);
            mHistoryRv.setAdapter(historyAdapter);
        } else {
            refreshAdapter(list, historyAdapter);
        }

        updateHistoryVisibility(list);
        // Cleared after display so onActivityCreated and onHiddenChanged skip reloading until the
        // next event.
        historyChanged = false;
    }

    /**
     * The click on the history clear view is attached by SearchHotKeyWordFragment_ViewBinding, not
     * by ids on this annotation.
     */
    @OnClick
    void onClearHistoryClick() {
        ConfirmDialog dialog = new ConfirmDialog(getContext()).setMessage("确认清空搜索历史？");
        // The confirm listener gets both the fragment and the dialog.
        dialog.setOnConfirmListener(new ClearHistoryConfirmListener(this, dialog));
        dialog.show();
    }

    private void refreshAdapter(ArrayList<SearchHotKeyEntity> list, SearchHotTagAdapter adapter) {
        // The copy is skipped when list is already the adapter's own data list. Clearing it first
        // would empty both, and addAll would then add nothing. With null data the adapter is only
        // notified.
        if (adapter.getData() != null && adapter.getData() != list) {
            adapter.getData().clear();
            adapter.getData().addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Affects only the loading view and the hot-key grid. With empty true and mode 6, the loading
     * view shows and the grid is hidden.
     */
    private void switchState(boolean empty, int mode) {

        mLoadingView.setMode(mode);

        int emptyVisibility = empty ? View.VISIBLE : View.GONE;
        int dataVisibility = empty ? View.GONE : View.VISIBLE;

        mLoadingView.setVisibility(emptyVisibility);
        mHotKeyRv.setVisibility(dataVisibility);
    }

    private void updateHistoryVisibility(List list) {
        // Example: a list of 0 items hides the history title row and grid, and 2 items show both.
        int visibility = list.size() > 0 ? View.VISIBLE : View.GONE;
        mHistoryTitleContainer.setVisibility(visibility);
        mHistoryRv.setVisibility(visibility);
    }

    /**
     * 传递输入框文字变更
     *
     * @param text 输入框文字
     */
    public void onSearchTextChanged(String text) {
        ((SearchHotKeyPresenterContract) getPresenter()).setSearchText(text);
    }


    /**
     * Runs on the main thread and only sets the flag. The reload happens later, in
     * onActivityCreated or onHiddenChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHotHistoryEvent(HotHistoryEvent event) {
        Logger.debug("SearchHotKey", "mHistoryChange");
        historyChanged = true;
    }

}
