/*
 * Lets the user pick a location (a community entity) and returns it to the screen that started it.
 * A presenter created in createPresenter receives search, refresh and load-more requests and calls
 * back into this view. The adapter shows one of two lists: mPositionData, filled by updateData, or
 * mSearchData, filled by onParseSelectCommunitySuccess, with switchLocationData swapping back to
 * the first. Any previously chosen location passed by the caller is marked as selected and may be
 * moved near the top of the list. Tapping a row finishes the activity with that entity as the
 * result.
 */
package com.dortavel.dongdong.circle;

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
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.SelectCommunityEntity;
import com.dortavel.module.circle.SearchPositionAdapter;
import com.dortavel.circle.contract.CommunitySearchContract;
import com.dortavel.answerdetails.presenter.SelectCommunityPresenter;
import com.dortavel.utils.ButterKnifeActions;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class YeWenPublishLocationActivity extends BaseActivity2<CommunitySearchContract.CommunitySearchListView, CommunitySearchContract.CommunitySearchView> implements CommunitySearchContract.CommunitySearchView {

    //Constant KEY
    public static final String KEY_RESULT = "result";
    /**
     * KEY_LOCATION_DATA carries the caller's current selection in; KEY_RESULT carries the picked
     * entity out.
     */
    public static final String KEY_LOCATION_DATA = "locationEntity";


    //Constant REQUEST_CODE
    public static final int REQUEST_CODE_LOCATION = 300;

    private static final String TITLE_STRING = "选择位置";
    /**
     * Public so other code can compare against it; topPrevLocation does not move an entity whose
     * ProjectName equals it.
     */
    public static final String NONE_POSITION_STRING = "不显示位置";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.llyt_et_search)
    LinearLayout llytEtSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.llyt_tv_search)
    LinearLayout llytTvSearch;
    @BindView(R.id.lv_location_list)
    PullToRefreshListView lvLocationList;
    @BindView(R.id.loadView)
    LoadingView loadView;

    private InputMethodManager mInputMethodManager;
    private SearchPositionAdapter mAdapter;
    /**
     * The adapter is constructed over this list, so updateData can mutate it in place and then
     * notify.
     */
    private ArrayList<SelectCommunityEntity> mPositionData = new ArrayList<>();
    /**
     * Accumulates search pages: a refresh clears it and a load-more appends to it.
     */
    private ArrayList<SelectCommunityEntity> mSearchData = new ArrayList<>();
    /**
     * Null when the caller passed no location.
     */
    private SelectCommunityEntity mPrevLocation;
    private Unbinder mUnbinder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ye_wen_publish_location);
        // Kept for the whole activity so showSoftKeyboard and hideInputKeyboard can reuse it.
        mInputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, including just before the
        // result finish.
        hideInputKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initView has run.
        if (mUnbinder != null) mUnbinder.unbind();
    }

    private void initView() {
        // Must precede the apply calls below, which read the bound fields.
        mUnbinder = ButterKnife.bind(this);

        ButterKnife.apply(tvAction, ButterKnifeActions.invisibleAction);
        ButterKnife.apply(tvTitle, ButterKnifeActions.textSetter, TITLE_STRING);
        tvTitle.setCompoundDrawables(null, null, null, null);

        loadView.setMode(32);
        // The loading view stands in for the list whenever the list has no rows.
        lvLocationList.setEmptyView(loadView);

        // Both pull gestures start off; a successful search result re-enables refresh.
        configPull2RefreshListView(false, false);
    }

    @OnClick(
            {
                    R.id.iv_back,
                    R.id.llyt_tv_search
            })
    void onClickView(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.llyt_tv_search:
                getPresenter().onEditSearchClick();
                break;
            default:
                break;
        }
    }

    @OnEditorAction(R.id.et_search)
    boolean onEditorAction(EditText v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled: the keyword is synced, then a refresh
        // search from 0 is issued and true consumes the action; other actions return false so the
        // editor handles them normally.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            getPresenter().syncKeyword();
            getPresenter().searchCommunities(true, 0);
            return true;
        }
        return false;
    }

    @OnTextChanged(R.id.et_search)
    void onTextChanged(CharSequence text){
        getPresenter().onTextChanged(text.toString());
    }

    @OnItemClick(R.id.lv_location_list)
    void onItemClick(int position) {
        // Positions given by the list include header rows, so the item is looked up through the
        // wrapping HeaderViewListAdapter; a null item finishes with RESULT_CANCELED, any entity
        // with RESULT_OK, and in both cases the value goes under KEY_RESULT.
        HeaderViewListAdapter lvLocationListAdapter = (HeaderViewListAdapter) lvLocationList.getAdapter();
        SelectCommunityEntity locationEntity = (SelectCommunityEntity) lvLocationListAdapter.getItem(position);
        int resultCode = locationEntity == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        Intent result = new Intent();
        result.putExtra(KEY_RESULT, locationEntity);
        setResult(resultCode, result);
        finish();
    }

    //region Initial

    private void initEvent() {
        // Pull-to-refresh and the loading view's button both lead to the same refresh call.
        lvLocationList.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        loadView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int mode) {
                refreshData();
            }
        });
    }

    private void refreshData() {
        getPresenter().searchCommunities(true, 0);
    }

    private void loadMoreData() {
        // Uses the adapter's current row count as the second argument, so with 20 rows shown the
        // call is searchCommunities(false, 20); mAdapter must exist, which initData guarantees.
        getPresenter().searchCommunities(false, mAdapter.getCount());
    }

    private void initData() {
        // Must run before the adapter is built so setSelectedEntity receives the caller's
        // location.
        ensureArgument(getIntent());
        mAdapter = new SearchPositionAdapter(this, mPositionData);
        mAdapter.setSelectedEntity(mPrevLocation);
        lvLocationList.setAdapter(mAdapter);
        // Called last, after the adapter is attached, so any results can be shown.
        getPresenter().loadInitialData();
    }

    private void ensureArgument(Intent intent) {
        mPrevLocation = intent.getParcelableExtra(KEY_LOCATION_DATA);
    }

    public static void startActivityForResult(Activity fromActivity, SelectCommunityEntity locationEntity) {
        Intent intent = new Intent(fromActivity, YeWenPublishLocationActivity.class);
        // With no entity the extra is omitted, and ensureArgument later reads null.
        if (locationEntity != null) intent.putExtra(KEY_LOCATION_DATA, locationEntity);
        fromActivity.startActivityForResult(intent, REQUEST_CODE_LOCATION);
    }
    //endregion


    //region View Interface

    @Override
    public CommunitySearchContract.CommunitySearchListView createPresenter() {
        return new SelectCommunityPresenter();
    }

    @Override
    public Context getContext() {
        // Returns the application context, not the activity; getActivity below supplies the
        // activity itself.
        return this.getApplicationContext();
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void toast(String message) {
        IntentNavigator.showToast(this, (Object) message);
    }

    @Override
    public void notifyException() {
        loadView.setMode(6);
    }

    @Override
    public void onParseSelectCommunitySuccess(ArrayList<SelectCommunityEntity> data, boolean isRefresh, boolean canLoadMore) {
        // Stops both pull spinners before the data changes; with isRefresh a first page of 10
        // leaves 10 rows, and a following load-more page of 10 gives 20.
        resetListView();
        if (isRefresh)  mSearchData.clear();
        mSearchData.addAll(data);
        loadView.setMode(0);
        loadView.setNoticeText("查找不到该社区");
        mAdapter.setEntities(mSearchData);
        // Refresh stays enabled after every success; load-more is enabled only while the presenter
        // reports more pages.
        if (canLoadMore) {
            lvLocationList.setPullLoadEnable(true);
            lvLocationList.setPullRefreshEnable(true);
        } else {
            lvLocationList.setPullLoadEnable(false);
            lvLocationList.setPullRefreshEnable(true);
        }
    }

    public void updateData(List<SelectCommunityEntity> data, boolean isKeywordEmpty) {
        // With an empty keyword the existing rows are kept and the new ones are appended after
        // them.
        if (!isKeywordEmpty) mPositionData.clear();
        // Order matters: the previous location is appended first so topPrevLocation can then move
        // it.
        addPrevLocation(data, isKeywordEmpty);
        topPrevLocation(data);
        mPositionData.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    public void configPull2RefreshListView(boolean canPullRefresh, boolean canLoadMore) {
        lvLocationList.setPullRefreshEnable(canPullRefresh);
        lvLocationList.setPullLoadEnable(canLoadMore);
    }

    @Override
    public String getEditText() {
        return etSearch.getText().toString().trim();
    }

    public void switchLocationData() {
        // Puts the position list back after search results replaced it through setEntities.
        mAdapter.setEntities(mPositionData);
    }

    @Override
    public void onSwitchEditSearch() {
        // Shows the editable search row in place of the static one, then focuses it and raises the
        // keyboard.
        ButterKnife.apply(llytEtSearch, ButterKnifeActions.visibleAction);
        ButterKnife.apply(llytTvSearch, ButterKnifeActions.goneAction);
        etSearch.requestFocus();
        showSoftKeyboard();
    }

    @Override
    public void resetListView() {
        lvLocationList.stopLoadMore();
        lvLocationList.stopRefresh();
    }

    @Override
    public CommunitySearchContract.CommunitySearchView getUiRealization() {
        return this;
    }

    private void addPrevLocation(List<SelectCommunityEntity> data, boolean isKeywordEmpty) {
        // Appends the previous location only when a keyword is set, it exists, the list lacks it
        // and its ProjectId is non-zero.
        if (isKeywordEmpty || mPrevLocation == null || data.contains(mPrevLocation)) return;
        if (mPrevLocation.ProjectId != 0) data.add(mPrevLocation);
    }

    private void topPrevLocation(List<SelectCommunityEntity> data) {
        int prevEntityPosition = data.indexOf(mPrevLocation);
        // Example: with data [A, B, C, P] and P the previous location, P is found at 3, removed,
        // and inserted at 1, giving [A, P, B, C]; an entity already at index 0 is left in place.
        if (prevEntityPosition > 0 && !TextUtils.equals(mPrevLocation.ProjectName, NONE_POSITION_STRING))
            data.add(1, data.remove(prevEntityPosition));
    }
    //endregion


    //region View Inner Function
    private void showSoftKeyboard() {
        mInputMethodManager.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
    }

    private void hideInputKeyboard() {
        View currentFocus = getCurrentFocus();
        // A window token is needed to hide the keyboard, so nothing happens when no view has
        // focus.
        if (currentFocus != null)
            mInputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    //endregion
}
