/*
 * Runs a screen for searching house projects, with a search box, a result list and an empty-state
 * view, and gives data loading to the SearchHousePresenterImpl returned by createPresenter. The
 * presenter reports back through showSearchResult, which shows or hides the history header,
 * refills the adapter and shows the empty view only when nothing was loaded. Typing and key
 * presses go to SearchTextWatcher and SearchKeyListener, item touches to ProjectItemTouchListener,
 * and the cancel and trash buttons to cancel. Views must be bound in onCreate before initViews
 * runs, and they are unbound in onDestroy.
 */
package com.dortavel.house.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dortavel.base.BaseActivity2;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ProjectEntity;
import com.dortavel.house.adapter.SearchHouseAdapter;
import com.dortavel.house.contract.search.SearchHousePresenter;
import com.dortavel.house.contract.search.SearchHouseView;
import com.dortavel.house.presenter.SearchHousePresenterImpl;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

public class SearchHouseActivity extends BaseActivity2 implements SearchHouseView {

    @BindView(R.id.et_search)
    EditText mSearchEidtText;
    @BindView(R.id.rl_search_history_root)
    View mSearchHistoryRoot;
    @BindView(R.id.rv_search_list)
    RecyclerView rv_search_list;
    @BindView(R.id.lv_empty)
    LoadingView lv_empty;
    SearchHouseAdapter searchAdapter;
    private Unbinder unbinder;

    @Override
    public MvpPresenter createPresenter() {
        // Delegates to the public newSearchPresenter, so the concrete presenter type is chosen in
        // one place that a subclass can override.
        return newSearchPresenter();
    }

    @Override
    public MvpView createView() {
        return getView();
    }

    public SearchHousePresenter newSearchPresenter() {
        return new SearchHousePresenterImpl();
    }

    public SearchHouseView getView() {
        return this;
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the Context that the view contract hands out.
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_house);
        // Binding must happen before initViews, because initViews uses the bound fields; the
        // Unbinder is kept so onDestroy can release them.
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder stays null until ButterKnife.bind has run in onCreate.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void showSearchResult(ArrayList<ProjectEntity> data, boolean isSearchHistory, boolean isServerError) {
        // The history header is visible only when the data being shown is search history.
        mSearchHistoryRoot.setVisibility(isSearchHistory ? View.VISIBLE : View.GONE);
        searchAdapter.setData(data);
        // LoadingView mode codes
        lv_empty.setMode(isServerError ? 39 : 6);
        // This checks the adapter after setData, so an empty list, for example zero projects,
        // shows lv_empty in the mode set above, and any data hides it.
        lv_empty.setVisibility(searchAdapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @OnClick(value = {R.id.tv_cancel, R.id.iv_search_house_trash})
    public void cancel(View v) {
        // Both bound buttons share this handler; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_search_house_trash:
                showClearHistoryDialog();
                break;
        }
    }

    private void showClearHistoryDialog() {
        ConfirmDialog clearDialog = new ConfirmDialog(this).setMessage(getString(R.string.delete_all_history_search));
        clearDialog.setOnButtonClickListener(new ClearHistoryListener(this, clearDialog));
        clearDialog.show();
    }

    private void initViews() {
        mSearchEidtText.addTextChangedListener(new SearchTextWatcher(this));
        mSearchEidtText.setOnKeyListener(new SearchKeyListener(this));
        rv_search_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list and is kept in searchAdapter so showSearchResult
        // can refill it later.
        rv_search_list.setAdapter(searchAdapter = new SearchHouseAdapter(this, new ArrayList<>()));
        searchAdapter.setItemTouchListener(new ProjectItemTouchListener(this));
        ((SearchHousePresenter) getPresenter()).loadData();
    }
}
