/*
 * Runs a screen where the user types a keyword to find another user, then either hands the chosen
 * user back to the caller or invites that user to answer a question. Typing is debounced through
 * mSearchHandler: each edit replaces any pending search message, and when the message fires, the
 * result fragment takes the place of the tab pager and receives the keyword. A user picked in the
 * result fragment arrives at onInviteUserState and goes to the presenter's self-invite check;
 * onNotSelectedSelf then saves the choice and calls returnSearchResult. In invite mode a delayed
 * "正在邀请..." toast is queued, and each invite outcome callback removes it. The SearchInvite extra,
 * read in initData, chooses between the two modes.
 */
package com.dortavel.dongdong.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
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
import com.dortavel.util.ToastUtils;
import com.dortavel.dongdong.R;
import com.dortavel.fragment.search.SearchInviteUserFragment;
import com.dortavel.ui.contract.generic.InviteContract;
import com.dortavel.search.circle.presenter.SearchInvitePresenter;
import com.dortavel.utils.search.InviteUserStateListener;
import com.dortavel.utils.search.SearchInviteType;
import com.dortavel.utils.search.SearchUtils;
import com.dortavel.widget.smarttablayout.SmartTabLayout;
import com.dortavel.widget.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.dortavel.widget.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 搜索用户邀请回答
 */
public class SearchInviteActivity extends BaseActivity2<InviteContract.InvitePresenter, InviteContract.InviteView> implements TextWatcher,
        TextView.OnEditorActionListener, InviteContract.InviteView, InviteUserStateListener {

    private static final String TAG = SearchInviteActivity.class.getSimpleName();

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

    /**
     * Message "what" codes for mSearchHandler: the debounced keyword search and the delayed
     * inviting toast.
     */
    private static final int HANDLER_MESSAGE_SEARCH_EDIT = 0;
    private static final int HANDLER_MESSAGE_INVITE_TOAST = 1;

    /**
     * 延迟显示邀请提示的时间
     */
    private static final int TIME_INVITE_DELAY = 200;

    /**
     * 正常搜索发送消息时的延迟（1 s）
     */
    private static final int TIME_SEARCH_DELAY = 1000;
    /**
     * 当前搜索发送消息的延迟
     */
    private int mSearchTimeDelay = TIME_SEARCH_DELAY;

    private FragmentPagerItemAdapter mPagerAdapter;
    /**
     * A single instance is created in initUi and reused; searchEdtFocusStatus adds it to the
     * result container once and afterwards only shows or hides it, so it is the same fragment on
     * every search.
     */
    private SearchInviteUserFragment mSearchUserFragment;
    /**
     * Obtained in initData and used only to hide the soft keyboard.
     */
    private InputMethodManager mInputManager;
    /**
     * 邀请类型：0 返回所选用户，1 直接邀请用户回答
     */
    private int mSearchInviteType;

    @Override
    public InviteContract.InvitePresenter createPresenter() {
        return new SearchInvitePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_invite);
        // Binding must come before initUi and initData, because both use the bound views right
        // away.
        ButterKnife.bind(this);

        initUi();
        initData();
    }

    /**
     * 初始化界面
     */
    private void initUi() {
        mSearchEdt.addTextChangedListener(this);
        mSearchEdt.setOnEditorActionListener(this);
        // The null check keeps the existing fragment instance if this runs again.
        if (mSearchUserFragment == null) {
            mSearchUserFragment = (SearchInviteUserFragment) Fragment.instantiate(this, SearchInviteUserFragment.class.getName());
        }
    }

    private void initData() {
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // onTabAdapter is the view callback that takes the tab pages from the presenter.
        getPresenter().loadTabs();

        Intent intent = getIntent();
        // A missing extra defaults to 1, the direct-invite mode. Only that mode passes QuestionId
        // to the presenter, and a missing id becomes 0.
        mSearchInviteType = intent.getIntExtra("SearchInvite", 1);
        if (mSearchInviteType == 1) {
            int questionId = intent.getIntExtra("QuestionId", 0);
            getPresenter().setQuestionId(questionId);
        }
    }

    @Override
    public void onTabAdapter(FragmentPagerItems pages) {
        // The adapter is built only once, so a later call keeps the first adapter and its pages.
        if (mPagerAdapter == null) {
            mPagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        }

        // The tab view creator is set before the pager is attached below, because the tab strip
        // builds its tab views when setViewPager runs.
        setTabIcon(getPresenter().getTabs());

        // The pager and tab strip are attached on the first call only.
        if (mPager.getAdapter() == null) {
            mPager.setAdapter(mPagerAdapter);
            mSmartTab.setViewPager(mPager);
            mPager.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Inflates each tab view from a custom layout and titles it from the SearchInviteType at the
     * same position; a position with no array entry keeps the layout's own text.
     */
    private void setTabIcon(final SearchInviteType[] fragmentInfos) {
        final LayoutInflater inflater = LayoutInflater.from(SearchInviteActivity.this);
        mSmartTab.setCustomTabView(new SmartTabLayout.TabViewCreator() {
            @Override
            public View createTabView(final ViewGroup container, int position, PagerAdapter adapter) {
                ViewGroup customTabLayout = (ViewGroup) inflater.inflate(R.layout.include_search_smarttab_custom, container, false);
                final TextView titleTv = (TextView) customTabLayout.findViewById(R.id.tv_issc_tab_title);
                if (fragmentInfos != null && fragmentInfos.length > position) {
                    SearchInviteType fragmentInfo = fragmentInfos[position];
                    titleTv.setText(getString(fragmentInfo.getTitleRes()));
                }

                final ViewGroup finalCustomTabLayout = customTabLayout;
                // Posted so that it runs after the tab has been measured, because getMeasuredWidth
                // returns 0 before the first layout pass.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        dynamicSetIndicatorWidth(finalCustomTabLayout, titleTv, fragmentInfos.length);

                        // Force the container to reload its content now that we added a custom view.
                        container.requestLayout();
                    }
                });
                customTabLayout = finalCustomTabLayout;
                return customTabLayout;
            }
        });
    }

    /**
     * 动态设置indicator的宽度
     */
    private void dynamicSetIndicatorWidth(View tabItemLayout, TextView titleTv, int count) {
        ViewGroup.MarginLayoutParams tabLp = (ViewGroup.MarginLayoutParams) tabItemLayout.getLayoutParams();
        tabLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        tabLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The tab fills the strip, with equal left and right margins of (measured width − text
        // width) / count. For example, a 360 px tab with 120 px of text and 3 tabs gets 80 px on
        // each side.
        int tabMargin = (tabItemLayout.getMeasuredWidth() - SearchUtils.measureTextWidth(titleTv)) / count;
        tabLp.setMargins(tabMargin, 0, tabMargin, 0);
    }

    @Override
    public void onInviteUserState(String keyword, int userId, String avatar) {
        // onInviteSelfFail and onNotSelectedSelf are the view callbacks for the two outcomes of
        // this check.
        getPresenter().checkSelfInvite(userId, keyword, avatar);
    }

    @Override
    public void onInviteSelfFail() {
        // Removes any queued inviting toast so it does not show after the error.
        mSearchHandler.removeMessages(HANDLER_MESSAGE_INVITE_TOAST);
        ToastUtils.show(this, "无法邀请自己！");
    }

    @Override
    public void onNotSelectedSelf(int userId, String keyword, String avatar) {
        // The choice is saved before returnSearchResult runs, because mode 0 finishes the activity
        // right away.
        getPresenter().saveInviteAnswerAsync(userId, keyword, avatar);
        returnSearchResult(keyword, userId);
    }

    /**
     * 返回搜索结果
     */
    private void returnSearchResult(String keyword, int userId) {
        // 返回所选用户
        if (mSearchInviteType == 0) {
            // Mode 0 returns the user id, with the keyword as UserName, to the caller.
            Intent intent = new Intent();
            intent.putExtra("UserId", userId);
            intent.putExtra("UserName", keyword);
            setResult(RESULT_OK, intent);
            finish();

            // 直接邀请用户回答
        } else if (mSearchInviteType == 1) {
            // The inviting toast appears only if no outcome callback removes it within 200 ms, so
            // a fast reply shows no "inviting" toast at all.
            mSearchHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_INVITE_TOAST, TIME_INVITE_DELAY);
            getPresenter().requestInviteAnswer(userId);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a queued "inviting" toast and a queued search so they do not fire after the
        // screen has closed.
        mSearchHandler.removeMessages(HANDLER_MESSAGE_INVITE_TOAST);
        mSearchHandler.removeMessages(HANDLER_MESSAGE_SEARCH_EDIT);
    }

    @Override
    public void onInviteAnswerSuccess(String msg) {
        // On success the activity shows the message and closes.
        mSearchHandler.removeMessages(HANDLER_MESSAGE_INVITE_TOAST);
        ToastUtils.show(this, msg);
        finish();
    }


    @Override
    public void onInviteNetworkException() {
        // Only the pending toast is removed; the screen stays open and another user can be picked.
        mSearchHandler.removeMessages(HANDLER_MESSAGE_INVITE_TOAST);
    }

    @Override
    public void onInviteDataException() {
        mSearchHandler.removeMessages(HANDLER_MESSAGE_INVITE_TOAST);
        // The screen stays open after this error as well.
        ToastUtils.show(this, "邀请用户失败！");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        // A single trimmed character is ignored, so a search starts at two characters. For
        // example, "a" sends nothing and "ab" sends "ab". An empty keyword is still sent, which
        // switches back to the tab pager.
        if (keyword.length() == 1) {
            return;
        }
        sendSearchEdtMessage(keyword);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both the IME send action and an Enter key event hide the keyboard and queue the current
        // text, replacing any pending search. Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            searchEdtHideKeyboardNotAlways();
            sendSearchEdtMessage(mSearchEdt.getText().toString());

            return true;
        }

        return false;
    }

    /**
     * Created while the activity is constructed, so both messages run on the main thread's looper.
     */
    private Handler mSearchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_SEARCH_EDIT:
                    String keyword = (String) msg.obj;
                    // A non-empty keyword shows the result container and hides the pager; an empty
                    // keyword does the reverse.
                    searchEdtFocusStatus(!TextUtils.isEmpty(keyword));
                    if (mSearchUserFragment != null) {
                        mSearchUserFragment.onSearchTextChange(keyword);
                    }
                    break;
                case HANDLER_MESSAGE_INVITE_TOAST:
                    ToastUtils.show(SearchInviteActivity.this, "正在邀请...");
                    break;
            }
        }
    };


    @OnClick(R.id.edt_ihsl_search)
    void onEditClick() {

    }

    @OnClick(R.id.iv_ihsl_clean)
    void onEdtCleanClick() {
        if (mSearchEdt != null && !TextUtils.isEmpty(mSearchEdt.getText().toString())) {
            // A zero delay makes the empty keyword from setText apply at once instead of after 1
            // s. setText triggers afterTextChanged, and sendSearchEdtMessage then restores the
            // normal delay.
            mSearchTimeDelay = 0;
            mSearchEdt.setText("");
        }
    }

    @OnClick(R.id.tv_ihsl_cancle)
    void onCancleClick() {
        // Closes without setting a result.
        finish();
    }

    /**
     * 在非Always模式下隐藏虚拟键盘
     */
    private void searchEdtHideKeyboardNotAlways() {
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with a forced request.
        mInputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public InviteContract.InviteView getUiRealization() {
        return this;
    }

    /**
     * 根据搜索框是否有内容切换页面
     */
    private void searchEdtFocusStatus(boolean hasFocus) {
        int resultVisibility = hasFocus ? View.VISIBLE : View.GONE;
        int pagerVisibility = hasFocus ? View.GONE : View.VISIBLE;
        mContainerFlyt.setVisibility(resultVisibility);
        mPager.setVisibility(pagerVisibility);
        mTopContainer.setVisibility(pagerVisibility);
        if (mSearchUserFragment != null) {
            boolean isAdded = mSearchUserFragment.isAdded();
            // The first show uses replace to put the fragment into the container; later calls only
            // show or hide it, so it keeps its state between searches.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (hasFocus) {
                if (!isAdded) {
                    transaction.replace(R.id.flyt_asi_search_result_container, mSearchUserFragment).commit();
                } else {
                    transaction.show(mSearchUserFragment).commit();
                }
            } else {
                // Hiding is skipped while the fragment has never been added.
                if (isAdded) {
                    transaction.hide(mSearchUserFragment).commit();
                }
            }
        }
    }

    /**
     * 发送Handler的Message
     */
    private void sendSearchEdtMessage(String keyword) {
        // The clear icon is visible only while the keyword is non-empty.
        mSearchCleanIv.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);

        // Removing the pending message first makes this a debounce: only the last keyword within
        // the delay reaches the fragment. For example, "ab" then "abc" typed within 1 s sends only
        // "abc".
        mSearchHandler.removeMessages(HANDLER_MESSAGE_SEARCH_EDIT);
        Message msg = mSearchHandler.obtainMessage();
        msg.arg1 = mPager.getCurrentItem();
        msg.obj = keyword;
        mSearchHandler.sendMessageDelayed(msg, mSearchTimeDelay);
        // The delay is reset after each send, so a zero delay set by the clear button applies to
        // one message only.
        mSearchTimeDelay = TIME_SEARCH_DELAY;
    }
}
