/*
 * Provides the second-hand house search screen. Typing sends the trimmed text to the presenter,
 * which fills a suggestion list. Picking a suggestion sets the keyword, starts a search, replaces
 * the edit box with a removable result label and shows the results in a pull-to-refresh list.
 * Result rows and their sell and rent actions open the house screen on the matching tab. The
 * attention action goes through the presenter only after a login check. Favorite changes reported
 * back from the house screen update the remembered row. A login change seen in onResume reruns the
 * current search.
 */
package com.dortavel.house.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dortavel.base.BaseActivity2;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.SecondHandHouseSearchEntity;
import com.dortavel.entity.SecondHouseSearchProjectDataEntity;
import com.dortavel.house.contract.SecondHandHouseAutoSearchContract;
import com.dortavel.house.presenter.SecondHandHouseAutoSearchPresenter;
import com.dortavel.module.SecondHandHouseAutoSearchAdapter;
import com.dortavel.module.SecondHandHouseSearchResultAdapter;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.util.UserManager;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingDialog;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 二手房搜索 时提供的楼盘模糊搜索
 *
 */
public class SecondHandHouseAutoSearchActivity extends BaseActivity2 implements TextWatcher, AdapterView.OnItemClickListener, SecondHandHouseAutoSearchContract.IView, SecondHandHouseSearchResultAdapter.OnActionClickListener, PullToRefreshListView.RefreshLoadListener {

    private ImageView backButton;
    private FontTextView titleView;
    private FontTextView actionView;
    private LinearLayout emptyLayout;
    EditText searchEditText;
    ListView historyListView;
    PullToRefreshListView resultListView;
    public LinearLayout resultLayout;
    public FontTextView resultText;
    public ImageView resultDeleteView;
    SecondHandHouseSearchResultAdapter resultAdapter;
    private SecondHandHouseAutoSearchAdapter historyAdapter;
    private String searchKeyword;
    LoadingDialog loadingDialog;
    /**
     * Adapter index of the result row last opened, or -1 for none; onActivityResult updates that
     * row's favorite flag.
     */
    private int selectedPosition = -1;
    /**
     * Login state recorded at the last onResume, compared on the next resume.
     */
    boolean hasLoggedIn;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.imgv_secondhand_house_search_result_del:
                    // setText("") fires afterTextChanged, which shows the suggestion list again.
                    // The list must therefore be hidden after that call, or it would stay visible.
                    searchKeyword = "";
                    searchEditText.setVisibility(View.VISIBLE);
                    searchEditText.setText("");
                    resultLayout.setVisibility(View.GONE);
                    historyListView.setVisibility(View.GONE);
                    resultListView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public MvpView getMvpView() {
        return getPresenterView();
    }

    public SecondHandHouseAutoSearchContract.IPresenter newPresenter() {
        return new SecondHandHouseAutoSearchPresenter();
    }

    public SecondHandHouseAutoSearchContract.IView getPresenterView() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondhandhosue_outosearch);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isLogin = UserManager.isLogin(this);
        // The comparison happens only once a keyword has been set. Before the first search,
        // hasLoggedIn is still kept current, so only a real login change reruns the search.
        if (searchKeyword != null) {
            boolean wasLogin = hasLoggedIn;
            if (wasLogin != isLogin) {
                onRefresh();
            }
        }
        hasLoggedIn = isLogin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, for any request code. A missing attention extra keeps the
        // row's current value, and any exception is printed rather than thrown.
        switch (resultCode) {
            case RESULT_OK:// 更新关注状态
                try {
                    if (selectedPosition != -1) {
                        if (resultAdapter != null && data != null) {
                            boolean isattention = data.getBooleanExtra("attention", resultAdapter.getEntity(selectedPosition).IsFavorite);
                            resultAdapter.getEntity(selectedPosition).IsFavorite = isattention;
                            resultAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void showLoadingDialog() {
        try {
            // A new dialog is built on every call and replaces the reference that
            // hideLoadingDialog cancels.
            loadingDialog = new LoadingDialog(this, "加载中…");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showProjectNames(ArrayList<SecondHandHouseSearchEntity> data) {
        historyAdapter.setData(data);
    }

    @Override
    public void showSearchResult(ArrayList<SecondHouseSearchProjectDataEntity> data) {
        //设置结果
        resultAdapter.setData(data);
    }

    @Override
    public void showEmpty(boolean isShow) {
        // Switches between the empty layout and the suggestion list, so only one of them shows.
        emptyLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        historyListView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadMoreEnabled(boolean canCanLoadMore) {
        // Load-more starts disabled in initListeners and is enabled only through this call.
        resultListView.setPullLoadEnable(canCanLoadMore);
    }

    @Override
    public void onLoadComplete() {
        resultListView.stopRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The two lists share this listener and are told apart by the parent's type. In the result
        // list, position 0 is skipped and later positions shift down by one, so position 3 opens
        // adapter entry 2.
        if (parent instanceof PullToRefreshListView) {
            if (position >= 1) {
                SecondHouseSearchProjectDataEntity entity = resultAdapter.getEntity(selectedPosition = position - 1);
                // The last argument picks the tab: 0 as for the sell action, 1 as for the rent
                // action.
                IntentNavigator.startHouseContainerWithTab(this, entity.ProjectId, 1, 0);
            }
        } else {
            //点击历史记录列表项
            SecondHandHouseSearchEntity entity = historyAdapter.getEntity(position);
            // A suggestion without a name stops here with a toast, so no empty keyword is searched
            // from this list.
            if (StringUtils.isEmpty(entity.WYMC)) {
                ToastUtils.showToast(this, "你所选楼盘的名称不能为空，请重试");
                return;
            }
            searchKeyword = entity.WYMC;
            ((SecondHandHouseAutoSearchContract.IPresenter) getPresenter()).search(searchKeyword);
            resultText.setText(entity.WYMC);
            resultLayout.setVisibility(View.VISIBLE);
            searchEditText.setVisibility(View.GONE);
            // After a pick, the suggestions are cleared and hidden, and the result list takes
            // their place.
            historyAdapter.setData(null);
            historyListView.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActionClick(View view, int action, int fatherPosition) {
        switch (action) {
            case R.id.tv_sell:
                SecondHouseSearchProjectDataEntity entity = resultAdapter.getEntity(fatherPosition);
                selectedPosition = fatherPosition;
                IntentNavigator.startHouseContainerWithTab(this, entity.ProjectId, 1, 0);
                break;
            case R.id.tv_rent:
                entity = resultAdapter.getEntity(fatherPosition);
                selectedPosition = fatherPosition;
                IntentNavigator.startHouseContainerWithTab(this, entity.ProjectId, 1, 1);
                break;
            case R.id.tv_attention:
                // checkLogin gates the attention change; when it returns false, nothing is sent to
                // the presenter.
                if (UserManager.checkLogin(this))
                    ((SecondHandHouseAutoSearchContract.IPresenter) getPresenter()).changeAttention(fatherPosition);
                break;
        }
    }

    @Override
    public void onRefresh() {
        ((SecondHandHouseAutoSearchContract.IPresenter) getPresenter()).search(searchKeyword);
    }

    @Override
    public void onLoadMore() {
        ((SecondHandHouseAutoSearchContract.IPresenter) getPresenter()).loadMore(searchKeyword);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit hides the empty layout and shows the suggestion list. Only non-blank trimmed
        // text is queried, so clearing the box leaves the old suggestions in place.
        emptyLayout.setVisibility(View.GONE);
        historyListView.setVisibility(View.VISIBLE);
        String searchText = searchEditText.getText().toString().trim();
        if (!"".equals(searchText)) {
            ((SecondHandHouseAutoSearchContract.IPresenter) getPresenter()).queryProjectNames(searchText);
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.imgbtn_back);
        titleView = (FontTextView) findViewById(R.id.tv_title);
        actionView = (FontTextView) findViewById(R.id.tv_action);

        searchEditText = (EditText) findViewById(R.id.et_secondhand_house_search);
        emptyLayout = (LinearLayout) findViewById(R.id.llyt_empty);
        historyListView = (ListView) findViewById(R.id.lv_secondhand_house_search);
        resultListView = (PullToRefreshListView) findViewById(R.id.lv_secondhand_house);
        resultLayout = (LinearLayout) findViewById(R.id.llyt_secondhand_house_search_result);
        resultText = (FontTextView) findViewById(R.id.tv_secondhand_house_search_result);
        resultDeleteView = (ImageView) findViewById(R.id.imgv_secondhand_house_search_result_del);
        initListeners();
    }

    private void initListeners() {
        backButton.setOnClickListener(clickListener);
        resultDeleteView.setOnClickListener(clickListener);
        historyListView.setOnItemClickListener(this);
        searchEditText.addTextChangedListener(this);
        resultListView.setOnItemClickListener(this);
        titleView.setText(R.string.secondhand_house_search);
        actionView.setVisibility(View.GONE);

        emptyLayout.setVisibility(View.GONE);
        // Both adapters start with empty lists, and the presenter fills them through
        // showProjectNames and showSearchResult.
        historyAdapter = new SecondHandHouseAutoSearchAdapter(this, new ArrayList<SecondHandHouseSearchEntity>(0));
        historyListView.setAdapter(historyAdapter);

        resultListView.setPullRefreshEnable(true);
        // Pull-to-refresh is on from the start, while load-more waits for setLoadMoreEnabled.
        resultListView.setPullLoadEnable(false);
        resultListView.setmListViewListener(this);

        resultAdapter = new SecondHandHouseSearchResultAdapter(this, new ArrayList<SecondHouseSearchProjectDataEntity>(0));
        resultAdapter.setOnActionClickListener(this);
        resultListView.setAdapter(resultAdapter);
    }
}
