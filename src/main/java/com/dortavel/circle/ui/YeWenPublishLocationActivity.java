/*
 * Lets the user pick a community location from a pull-to-refresh list, optionally search for one,
 * and returns the choice to the calling activity. start launches the activity for a result, with
 * the current selection as an extra. onCreate binds the views, wires the list and loading-view
 * listeners, reads that extra, and asks the LocationPresenter to start. The LocationPickView
 * methods update the screen: showCommunities fills the normal list, initSearch switches to the
 * search box, and showSearchResults gives the adapter the search list and sets paging. A tapped
 * row ends the activity with that entity under the "result" extra.
 */
package com.dortavel.circle.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.dortavel.base.BaseActivity2;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.circle.adapter.CommunityAdapter;
import com.dortavel.circle.contract.location.LocationPickView;
import com.dortavel.circle.contract.location.LocationPresenter;
import com.dortavel.circle.entity.SelectCommunityEntity;
import com.dortavel.circle.presenter.LocationPresenterImpl;
import com.dortavel.dongdong.R;
import com.dortavel.util.ToastUtils;
import com.dortavel.util.ViewActions;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class YeWenPublishLocationActivity extends BaseActivity2 implements LocationPickView
{
    private Unbinder unbinder;
    /**
     * The entity passed in by the caller, or null if none was sent; it is marked selected in the
     * adapter and kept near the top of the community list.
     */
    private SelectCommunityEntity currentEntity;
    /**
     * Passed to the adapter when it is created, and showCommunities fills it; search results are
     * collected in searchResults instead.
     */
    private ArrayList<SelectCommunityEntity> communities   = new ArrayList<SelectCommunityEntity>();
    private ArrayList<SelectCommunityEntity> searchResults = new ArrayList<SelectCommunityEntity>();
    private CommunityAdapter adapter;
    /**
     * Taken from the application context in onCreate, before any keyboard call can use it.
     */
    private InputMethodManager inputMethodManager;

    @BindView(R.id.iv_back) ImageView       ivBack;
    @BindView(R.id.tv_title) TextView       tvTitle;
    @BindView(R.id.tv_action) TextView      tvAction;
    @BindView(R.id.llyt_tv_search) LinearLayout llytTvSearch;
    @BindView(R.id.et_search) EditText      etSearch;
    @BindView(R.id.llyt_et_search) LinearLayout llytEtSearch;
    @BindView(R.id.lv_location_list) PullToRefreshListView  lvLocationList;
    @BindView(R.id.load_view) LoadingView loadView;

    @Override
    public MvpPresenter getPresenter()
    {
        return createPresenter();
    }

    @Override
    public MvpView getView()
    {
        return getLocationView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters: views are bound before listeners are set on them, and the adapter and
        // presenter start last, once the list exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ye_wen_publish_location);
        inputMethodManager = (InputMethodManager) this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hides the soft keyboard when the activity leaves the foreground, for example after
        // initSearch forced it open.
        hideKeyboard();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // unbinder is set only in initViews, so it can still be null here if creation stopped
        // before binding.
        if (unbinder != null)
        {
            unbinder.unbind();
        }
    }

    private void initViews()
    {
        // Binding must come first: every @BindView field is null until this call returns.
        unbinder = ButterKnife.bind(this);
        ButterKnife.apply(tvAction, ViewActions.HIDE_VIEW);
        // The title reads "Choose location"; the next line clears its compound drawables.
        ButterKnife.apply(tvTitle, ViewActions.SET_TEXT, "选择位置");
        tvTitle.setCompoundDrawables(null, null, null, null);
        loadView.setMode(32);
        // The loading view stands in for the list while the adapter has no rows.
        lvLocationList.setEmptyView(loadView);
        // Both pull gestures start off; in this class only showSearchResults turns them back on.
        setPullEnabled(false, false);
    }

    @OnClick({R.id.iv_back,R.id.llyt_tv_search})
    void onClickView(View view)
    {
        // Back closes without setting a result, so the caller gets RESULT_CANCELED with no data.
        switch (view.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.llyt_tv_search:
                ((LocationPresenter) getAttachedPresenter()).startSearch();
                break;
        }
    }

    @OnEditorAction(R.id.et_search)
    boolean onEditorAction(EditText v, int actionId, KeyEvent event)
    {
        boolean consume = false;
        // Only the keyboard's search key is consumed: the presenter prepares the search and loads
        // the first page from offset 0. Any other action returns false, so its default handling
        // still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            ((LocationPresenter) getAttachedPresenter()).prepareSearch();
            ((LocationPresenter) getAttachedPresenter()).loadPage(true, 0);
            consume = true;
        }
        return consume;
    }

    @OnTextChanged(value = R.id.et_search,callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence s)
    {
        ((LocationPresenter) getAttachedPresenter()).onKeywordChanged(s.toString());
    }

    @OnItemClick(R.id.lv_location_list)
    void onItemClick(int position)
    {
        // The cast assumes the list wraps its adapter in a HeaderViewListAdapter, so the position,
        // which counts header rows, is resolved through that wrapper.
        SelectCommunityEntity locationEntity = (SelectCommunityEntity) ((HeaderViewListAdapter)lvLocationList.getAdapter()).getItem(position);
        // A row that maps to no entity yields null, so the caller receives RESULT_CANCELED,
        // although the intent still carries the "result" extra.
        int resultCode = locationEntity == null ? RESULT_CANCELED : RESULT_OK;
        Intent data = new Intent();
        data.putExtra("result",locationEntity);
        setResult(resultCode, data);
        finish();
    }

    private void initListeners()
    {
        // Pull gestures on the list and the loading view's button are handled by separate listener
        // objects, each given this activity.
        lvLocationList.setmListViewListener(new YeWenLocationRefreshListener(this));
        loadView.setOnBtnClickListener(new YeWenLocationLoadingButtonListener(this));
    }

    /**
     * A refresh always reloads from offset 0.
     */
    final void onRefresh()
    {
        ((LocationPresenter) getAttachedPresenter()).loadPage(true, 0);
    }

    final void onLoadMore()
    {
        ((LocationPresenter) getAttachedPresenter()).loadPage(false, adapter.getCount());
    }

    private void initData()
    {
        // The intent is read before the adapter is built so the selected entity can be passed to
        // it.
        readIntent(getIntent());
        adapter = new CommunityAdapter(this, communities);
        adapter.setSelectedEntity(currentEntity);
        lvLocationList.setAdapter(adapter);
        ((LocationPresenter) getAttachedPresenter()).start();
    }

    private void readIntent(Intent intent)
    {
        currentEntity = (SelectCommunityEntity) intent.getParcelableExtra("locationEntity");
    }


    public LocationPresenter createPresenter()
    {
        return new LocationPresenterImpl();
    }

    public LocationPickView getLocationView()
    {
        return this;
    }

    @Override
    public Context getContext()
    {
        // Callers get the application context rather than this activity.
        return getApplicationContext();
    }

    @Override
    public void showCommunities(List<SelectCommunityEntity> communities, boolean isRefresh)
    {
        // The flag is used as written: when isRefresh is false, the stored list is emptied before
        // the new page is added; when it is true, the page is appended.
        if (!isRefresh)
        {
            this.communities.clear();
        }
        // The incoming list is changed in place, so it must be mutable: the current entity may be
        // appended to it and then moved up.
        addCurrentIfNeeded(communities,isRefresh);
        moveCurrentToTop(communities);
        // Only after both edits are the rows copied into the stored list and the adapter notified.
        this.communities.addAll(communities);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String msg)
    {
        ToastUtils.show((Context) this, (Object) msg);
    }

    public void setPullEnabled(boolean pullRefresh, boolean pullLoadMore)
    {
        lvLocationList.setPullRefreshEnable(pullRefresh);
        lvLocationList.setPullLoadEnable(pullLoadMore);
    }

    @Override
    public void initSearch()
    {
        ButterKnife.apply(llytEtSearch, ViewActions.SHOW);
        ButterKnife.apply(llytTvSearch, ViewActions.HIDE_LAYOUT);
        etSearch.requestFocus();
        showKeyboard();
    }

    @Override
    public void showSearchResults(ArrayList<SelectCommunityEntity> locationEntitys,boolean isFirstEntry,boolean hasMore)
    {
        // Any running pull-refresh or load-more indicator is stopped before the results are
        // applied.
        stopRefreshing();
        if (isFirstEntry)
        {
            // A first page replaces earlier results; later pages are appended.
            searchResults.clear();
        }
        searchResults.addAll(locationEntitys);
        loadView.setMode(0);
        // The notice reads "Cannot find this community", for when the results list is empty.
        loadView.setNoticeText("查找不到该社区");
        // The adapter is given searchResults as its items, not communities.
        adapter.setItems(searchResults);
        // Refresh stays on in both cases; load-more is enabled only while hasMore is true.
        if (hasMore)
        {
            lvLocationList.setPullLoadEnable(true);
            lvLocationList.setPullRefreshEnable(true);
        }
        else
        {
            lvLocationList.setPullLoadEnable(false);
            lvLocationList.setPullRefreshEnable(true);
        }
    }

    @Override
    public String getKeyword()
    {
        // Trimmed, so a box holding only spaces yields an empty keyword.
        return etSearch.getText().toString().trim();
    }

    @Override
    public void showEmpty()
    {
        loadView.setMode(6);
    }

    @Override
    public void stopRefreshing()
    {
        // Both are stopped because either gesture may have started the load.
        lvLocationList.stopRefresh();
        lvLocationList.stopLoadMore();
    }

    public static void start(Activity activity,SelectCommunityEntity locationEntity)
    {
        // The extra is added only for a non-null entity; otherwise readIntent leaves currentEntity
        // null.
        Intent intent = new Intent(activity, YeWenPublishLocationActivity.class);
        if (locationEntity != null)
        {
            intent.putExtra("locationEntity", locationEntity);
        }
        // The caller's onActivityResult must check request code 300 and read the "result" extra.
        activity.startActivityForResult(intent,300);
    }

    private void addCurrentIfNeeded(List<SelectCommunityEntity> communities,boolean isRefresh)
    {
        // On a refresh the current entity is not added to the page.
        if (isRefresh)
        {
            return;
        }
        // Added only when it exists, is not already in the page by equals, and has a non-zero
        // ProjectId; it is appended at the end, and moveCurrentToTop then lifts it.
        if (currentEntity != null && !communities.contains(currentEntity) && currentEntity.ProjectId != 0)
        {
            communities.add(currentEntity);
        }
    }

    // Moves the current entity to the second position unless it is the "hide location" entry
    private void moveCurrentToTop(List<SelectCommunityEntity> communities)
    {
        // An index of 0 or -1 leaves the list untouched, so an entity already first stays first.
        // Example: with [A, B, C, cur], cur sits at index 3, is removed, and is reinserted at 1,
        // giving [A, cur, B, C].
        int currentIndex = communities.indexOf(currentEntity);
        if (currentIndex > 0 && !TextUtils.equals(currentEntity.ProjectName,"不显示位置"))
        {
            SelectCommunityEntity current = communities.remove(currentIndex);
            communities.add(1,current);
        }
    }

    private void showKeyboard()
    {
        // SHOW_FORCED keeps the keyboard open until it is explicitly hidden, which onPause does
        // through hideKeyboard.
        inputMethodManager.showSoftInput(etSearch,InputMethodManager.SHOW_FORCED);
    }

    private void hideKeyboard()
    {
        // With no focused view there is no window token to pass, so nothing is hidden.
        View focus = getCurrentFocus();
        if (focus != null)
        {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
