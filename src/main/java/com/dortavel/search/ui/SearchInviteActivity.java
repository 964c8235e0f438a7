/*
 * Lets the user search for another user and invite them, with tabbed lists shown while not
 * searching and a results fragment shown while searching. Typed text is debounced through a
 * Handler: scheduleSearch removes any pending message with what 0 and sends a new one after
 * searchDelay, carrying the current tab index and the key. The presenter loads the tabs and
 * reports back through onPagerItemsReady, and invite outcomes come back through the view and
 * listener methods. The "SearchInvite" extra picks the outcome: mode 0 returns the chosen user as
 * the activity result, and mode 1 invites the user to the question given by "QuestionId" and
 * queues handler message 1, which each failure callback removes.
 */
package com.dortavel.search.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortavel.base.BaseActivity2;
import com.dortavel.base.mvp.presenter.BasePresenter;
import com.dortavel.base.mvp.contract.BaseView;
import com.dortavel.common.util.ToastHelper;
import com.dortavel.dongdong.R;
import com.dortavel.search.contract.SearchInviteContract.SearchInvitePresenter;
import com.dortavel.search.contract.SearchInviteContract.SearchInviteView;
import com.dortavel.search.presenter.SearchInvitePresenterImpl;
import com.dortavel.search.support.InviteUserListener;
import com.dortavel.search.support.RecyclerViewHelper;
import com.dortavel.search.support.TabViewHolder;
import com.dortavel.search.ui.fragment.SearchInviteUserFragment;
import com.dortavel.widget.smarttablayout.SmartTabLayout;
import com.dortavel.widget.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.dortavel.widget.smarttablayout.utils.v4.FragmentPagerItems;

public class SearchInviteActivity extends BaseActivity2 implements TextWatcher, TextView.OnEditorActionListener,
        SearchInviteView, InviteUserListener {

    @BindView(R.id.edt_ihsl_search)
    EditText mSearchEdt;
    @BindView(R.id.iv_ihsl_clean)
    ImageView mSearchCleanIv;
    @BindView(R.id.tv_ihsl_cancle)
    TextView mSearchCancelTv;
    @BindView(R.id.tab_asi_smart)
    SmartTabLayout mSmartTab;
    @BindView(R.id.tab_asi_top_container)
    FrameLayout mTopContainer;
    @BindView(R.id.vp_asi_container)
    ViewPager mPager;
    @BindView(R.id.flyt_asi_search_result_container)
    FrameLayout mContainerFlyt;

    SearchInviteUserFragment userFragment;
    private FragmentPagerItemAdapter pagerAdapter;
    private InputMethodManager imm;
    /**
     * Milliseconds before a scheduled search fires. The clean button sets it to 0 for one call,
     * and it is reset to 1000 after each schedule.
     */
    private int searchDelay = 1000;
    /**
     * Carries message 0 for searches and message 1 queued after an invite; onDestroy removes both.
     */
    private Handler handler = new InviteHandler(this);
    /**
     * 0 returns the user as the result and 1 invites to a question; any other value makes
     * finishWithUser do nothing.
     */
    private int inviteMode;


    @Override
    public BasePresenter createPresenter() {
        return createSearchPresenter();
    }

    @Override
    public BaseView createView() {
        return getSearchView();
    }

    public SearchInvitePresenter createSearchPresenter() {
        return new SearchInvitePresenterImpl();
    }

    public SearchInviteView getSearchView() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_invite);
        // Must run before initListeners, which uses the mSearchEdt field filled by this binding.
        ButterKnife.bind(this);
        initListeners();
        initState();
    }


    private void initListeners() {
        mSearchEdt.addTextChangedListener(this);
        mSearchEdt.setOnEditorActionListener(this);
        // Created once and kept; showSearchResult adds it to the result container on first use.
        if (userFragment == null) {
            userFragment = (SearchInviteUserFragment) Fragment.instantiate(this, SearchInviteUserFragment.class.getName());
        }
    }

    private void initState() {
        // Tabs are requested here and arrive later through onPagerItemsReady.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        ((SearchInvitePresenter) getPresenter()).loadTabs();
        // 初始化邀请模式
        Intent intent = getIntent();
        // A missing extra defaults to 1, the question-invite mode, and its question id defaults to
        // 0.
        inviteMode = intent.getIntExtra("SearchInvite", 1);
        if (inviteMode == 1)
        {
            int questionId = intent.getIntExtra("QuestionId", 0);
            ((SearchInvitePresenter) getPresenter()).setQuestionId(questionId);
        }
    }

    /**
     * 数据获取成功，填充选项列表和加载tab列表
     */
    @Override
    public void onPagerItemsReady(final FragmentPagerItems items) {
        // Only the first call builds the adapter; items passed in later calls are not used by it.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), items);
        }
        // 按搜索状态切换显示
        showSearchResult(((SearchInvitePresenter) getPresenter()).isSearching());
        // The adapter and tab strip are attached only once; later calls only switch which view is
        // visible.
        if (mPager.getAdapter() == null) {
            mPager.setAdapter(pagerAdapter);
            mSmartTab.setViewPager(mPager);
            // Posted to run on a later turn of the UI thread, after the pager and tab strip are
            // set.
            mPager.post(new ShowTabsRunnable(this));
        }
    }

    private void setupTabs(final TabViewHolder[] mViewHolders) {
        final LayoutInflater inflater = LayoutInflater.from(this);
        mSmartTab.setCustomTabView(new TabViewFactory(this, inflater, mViewHolders));
    }

    /**
     * Layout SearchTab
     */
    private void layoutSearchTab(View spaceView, TextView tabTitleTv, int itemSize) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) spaceView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Free width is divided by itemSize with integer division and used as both side margins.
        // Width 300, text 60 and itemSize 4 give 60 on each side; an itemSize of 0 throws
        // ArithmeticException.
        int spaceWidth = (spaceView.getMeasuredWidth() - RecyclerViewHelper.measureTextWidth(tabTitleTv)) / itemSize;
        layoutParams.setMargins(spaceWidth, 0, spaceWidth, 0);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The presenter takes the user id first, then the account, then toAccId.
     */
    @Override
    public void onInviteRequested(String Account, int userId, String toAccId) {
        ((SearchInvitePresenter) getPresenter()).checkInvite(userId, Account, toAccId);
    }

    @Override
    public void onInviteSelfError() {
        // Drops a queued message 1 so nothing follows the rejected invite.
        handler.removeMessages(1);
        ToastHelper.show(this, "无法邀请自己！");
    }

    @Override
    public void onInviteSuccess(int userId, String account, String toAccId) {
        ((SearchInvitePresenter) getPresenter()).saveRecentUser(userId, account, toAccId);
        // The recent user is saved first; the mode then decides whether to return the user or send
        // an invite.
        finishWithUser(account, userId);

    }

    /**
     * Go To Finish
     */
    private void finishWithUser(final String account, final int userId) {
        switch (inviteMode)
        {
            case 0:
                // Returns the id and account to the caller under "UserId" and "UserName".
                Intent intent = new Intent();
                intent.putExtra("UserId", userId);
                intent.putExtra("UserName", account);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 1:
                // 发送延时消息
                handler.sendEmptyMessageDelayed(1, 200);
                ((SearchInvitePresenter) getPresenter()).inviteToQuestion(userId);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages 1 and 0 (search) are dropped so the handler does not act after destroy.
        handler.removeMessages(1);
        handler.removeMessages(0);
    }


    @Override
    public void onInviteFailed(String errorMsg) {
        // This failure ends the screen, while onInviteUserFailed only shows a message.
        handler.removeMessages(1);
        ToastHelper.show(this, errorMsg);
        finish();
    }

    @Override
    public void cancelPendingSearch() {
        // Searches use what 0, the default from obtainMessage(), so this drops a search that has
        // not run yet.
        handler.removeMessages(0);
    }

    @Override
    public void onInviteUserFailed() {
        handler.removeMessages(1);
        ToastHelper.show(this, "邀请用户失败！");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        final String key = s.toString().trim();
        // A trimmed key of exactly one character is ignored, but empty text still schedules a
        // search. "a" is skipped, while "ab" and "" are scheduled, so clearing the box runs a
        // search with an empty key.
        if (key.length() != 1) {
            scheduleSearch(key);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Matches the Send action or the Enter key; event is null for some IME actions, hence the
        // null check.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            hideKeyboard();
            // Uses the untrimmed text and still waits searchDelay.
            scheduleSearch(mSearchEdt.getText().toString());
        } else {
            // Returning false lets the system handle other actions.
            return false;
        }
        return true;
    }

    @OnClick(R.id.iv_ihsl_clean)
    void onEdtCleanClick() {
        if (mSearchEdt == null || TextUtils.isEmpty(mSearchEdt.getText().toString())) {
            return;
        }
        // Set before setText because setText triggers afterTextChanged and scheduleSearch. That
        // call sends the empty search at once and restores the 1000 ms delay.
        searchDelay = 0;
        mSearchEdt.setText("");
    }

    @OnClick(R.id.tv_ihsl_cancle)
    void onCancleClick() {
        finish();
    }

    @OnClick(R.id.edt_ihsl_search)
    void onEditClick() {

    }


    private void hideKeyboard() {
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Whether search result or not ?
     */
    private void showSearchResult(boolean isSearchResult) {
        // The results container and the pager are never visible together; the top tab container
        // follows the pager.
        int resultVis = isSearchResult ? View.VISIBLE : View.GONE;
        int pagerVis = isSearchResult ? View.GONE : View.VISIBLE;
        mContainerFlyt.setVisibility(resultVis);
        mPager.setVisibility(pagerVis);
        mTopContainer.setVisibility(pagerVis);
        // Add user fragment to replace container
        if (userFragment != null) {
            boolean isAdded = userFragment.isAdded();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (isSearchResult) {
                // The first display replaces the container content. Later displays only show or
                // hide the same fragment instance, so it is kept between toggles.
                if (!isAdded) {
                    transaction.replace(R.id.flyt_asi_search_result_container, userFragment).commit();
                } else {
                    transaction.show(userFragment).commit();
                }
            } else {
                if (isAdded) {
                    transaction.hide(userFragment).commit();
                }
            }
        }
    }

    /**
     * Schedule Search
     */
    private void scheduleSearch(String key) {
        // Show clean icon only when there is text
        mSearchCleanIv.setVisibility(TextUtils.isEmpty(key) ? View.GONE : View.VISIBLE);
        // remove un-executed search
        handler.removeMessages(0);
        // new msg
        Message msg = handler.obtainMessage();
        // The current tab index travels with the key so the search can use it when the message
        // fires.
        msg.arg1 = mPager.getCurrentItem();
        msg.obj = key;
        // Typing "ab" and then "abc" within a second leaves only the "abc" message, which fires
        // 1000 ms after the last change.
        handler.sendMessageDelayed(msg, searchDelay);
        // reset delay
        searchDelay = 1000;
    }

}
