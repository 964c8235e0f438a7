/*
 * Drives the search screen. Typing is debounced into an automatic search, the keyboard's search
 * key runs a search and saves the word, and a ViewPager of four result fragments shows results for
 * the chosen tab. While the field is empty the hot keyword fragment is shown and the result area
 * hidden, and once text is present the reverse holds. currentItem, refreshed by setTabIndictor on
 * every page change, sets the minimum keyword length that each check uses. Searches reach the
 * current page only if its fragment implements ISearchView, and EventBus events ask the activity
 * to save the keyword.
 */
package com.dortavel.dongdong.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.event.search.SaveKeyWordHistoryEvent;
import com.dortavel.fragment.search.SearchHotKeyWordFragment;
import com.dortavel.fragment.search.SearchResultCircleFragment;
import com.dortavel.fragment.search.SearchResultGroupFragment;
import com.dortavel.fragment.search.SearchResultHouseFragment;
import com.dortavel.fragment.search.SearchResultWenAndPostFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.search.SearchKeywordListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchActivityV4 extends BaseFragmentActivity implements SearchKeywordListener {

    /**
     * Page order is fixed in initResultView: 0 SearchResultWenAndPostFragment, 1
     * SearchResultHouseFragment, 2 SearchResultCircleFragment, 3 SearchResultGroupFragment. The
     * tab click cases and setTabIndictor rely on the same indices.
     */
    private ArrayList<Fragment> fragments;

    // 切换器
    private TextView tv_special, tv_circle, tv_group, tv_project;
    private LinearLayout llyt_special, llyt_circle, llyt_group, llyt_project;
    private ViewPager vp_result;
    private View view_indictor_special, view_indictor_circle, view_indictor_group, view_indictor_project;

    // 热门搜索词fragment
    private SearchHotKeyWordFragment mWordFragment;

    /**
     * Index of the selected page, written only in setTabIndictor. saveSearchWord, autoSearch and
     * the editor action read it to pick the minimum keyword length.
     */
    private int currentItem;

    private EditText et_search;

    private View iv_clear;

    private SearchActivityV4 mContext = this;

    private String keyWd;
    private int searchType;
    private View view_search_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_v4);
        // initUI must come first because initData writes to et_search and view_search_result.
        // initData's setText runs the text watcher before the keyword fragment exists, which is
        // why showOrHideKeyWordFragment checks mWordFragment for null.
        initUI();
        initData();
        initKeyWordFragment();

        // Paired with the unregister in onDestroy, so save-keyword events arrive for the whole
        // life of the activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending debounced search so autoSearch does not run on a finished activity.
        mHandle.removeMessages(MSG_SEARCH);
        EventBus.getDefault().unregister(this);
    }

    private void initUI() {
        ((TextView) findViewById(R.id.tv_cancle)).setOnClickListener(onClickListener);
        et_search = (EditText) findViewById(R.id.tv_search);
        et_search.setOnEditorActionListener(onEditorActionListener);

        et_search.addTextChangedListener(textWatcher);

        iv_clear = findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(onClickListener);

        initResultView();
    }

    private void initResultView() {
        view_search_result = findViewById(R.id.view_search_result);

        tv_special = (TextView) findViewById(R.id.tv_special);
        tv_circle = (TextView) findViewById(R.id.tv_circle);
        tv_group = (TextView) findViewById(R.id.tv_group);
        tv_project = (TextView) findViewById(R.id.tv_project);

        llyt_special = (LinearLayout) findViewById(R.id.llyt_special);
        llyt_circle = (LinearLayout) findViewById(R.id.llyt_circle);
        llyt_group = (LinearLayout) findViewById(R.id.llyt_group);
        llyt_project = (LinearLayout) findViewById(R.id.llyt_project);

        vp_result = (ViewPager) findViewById(R.id.vp_result);

        view_indictor_special = findViewById(R.id.view_indictor_special);
        view_indictor_circle = findViewById(R.id.view_indictor_circle);
        view_indictor_group = findViewById(R.id.view_indictor_group);
        view_indictor_project = findViewById(R.id.view_indictor_project);

        llyt_special.setOnClickListener(onClickListener);
        llyt_circle.setOnClickListener(onClickListener);
        llyt_group.setOnClickListener(onClickListener);
        llyt_project.setOnClickListener(onClickListener);

        vp_result.addOnPageChangeListener(onPageChangeListener);

        fragments = new ArrayList<Fragment>();
        fragments.add(SearchResultWenAndPostFragment.newInstance());
        fragments.add(SearchResultHouseFragment.newInstance());
        fragments.add(SearchResultCircleFragment.newInstance());
        fragments.add(SearchResultGroupFragment.newInstance(2));
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        vp_result.setAdapter(adapter);
        // Starting at page 0 matches the setTabIndictor call in initData, which then marks the
        // first tab.
        vp_result.setCurrentItem(0);

        // Stays hidden until text is typed or a keyword comes in the intent. INVISIBLE still takes
        // layout space, unlike the GONE set later when the field is emptied.
        view_search_result.setVisibility(View.INVISIBLE);
    }

    private void initKeyWordFragment() {
        // Reuses an existing instance and adds it only once, so repeated calls do not stack
        // fragments.
        if (mWordFragment == null) {
            mWordFragment = new SearchHotKeyWordFragment();
        }
        if (!mWordFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flyt_as_container, mWordFragment).commit();
        }
    }

    /**
     * 显示或隐藏热门搜索词fragment
     */
    private void showOrHideKeyWordFragment(boolean isShow) {
        // The result area gets the opposite visibility of the keyword list: showing the keywords
        // hides the results with GONE, and hiding the keywords shows the results.
        int visibility = isShow ? View.GONE : View.VISIBLE;
        // Skips show or hide on a fragment that is not yet attached, which happens when initData
        // fills the field before initKeyWordFragment runs.
        if (mWordFragment != null && mWordFragment.isAdded()) {
            if (isShow) {
                getSupportFragmentManager().beginTransaction().show(mWordFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(mWordFragment).commit();
            }
        }
        if (view_search_result != null) {
            view_search_result.setVisibility(visibility);
        }
    }

    @Subscribe
    public void OnSaveKeyWordHistoryEvent(SaveKeyWordHistoryEvent event) {
        // Delegates to saveSearchWord so this event and sSearchWord follow the same length rules.
        saveSearchWord();
    }

    private void saveSearchWord() {
        String keyWord = et_search.getText().toString();

        // The text is not trimmed here. On tab 0 "a" is saved; on any other tab "a" is dropped and
        // "ab" is saved.
        if (currentItem == 0) { // 第一个选项卡,最小关键词长度1
            if (TextUtils.isEmpty(keyWord) || (keyWord.length() < 1)) {
                return;
            }
            mWordFragment.onSearchKeyword(keyWord);
        } else { // 其他选项卡,最小关键词长度2
            if (TextUtils.isEmpty(keyWord) || (keyWord.length() < 2)) {
                return;
            }
            mWordFragment.onSearchKeyword(keyWord);
        }
    }

    @Override
    public void onTagSelected(String word) {
        et_search.setText(word);
        et_search.setSelection(word.length());
        // Moving to page 0 from another page fires onPageSelected, which updates currentItem and
        // the tab marks before search reads the current page.
        vp_result.setCurrentItem(0);
        search(word);
    }

    @Override
    public void sSearchWord() {
        saveSearchWord();
    }

    /**
     * 设置选项卡
     */
    private void setTabIndictor() {
        // Every page change ends up in this method, which keeps currentItem in step with the
        // pager.
        currentItem = vp_result.getCurrentItem();
        switch (currentItem) {
            case 0:// 专题
                tv_special.setSelected(true);
                tv_circle.setSelected(false);
                tv_group.setSelected(false);
                tv_project.setSelected(false);
                view_indictor_special.setVisibility(View.VISIBLE);
                view_indictor_circle.setVisibility(View.INVISIBLE);
                view_indictor_group.setVisibility(View.INVISIBLE);
                view_indictor_project.setVisibility(View.INVISIBLE);
                // Tabs 0, 2 and 3 report a statistics event labelled with the tab name; tab 1
                // reports none.
                StatService.onEvent(this, "1129", "话题", 1);
                break;
            case 1:// 楼盘
                tv_special.setSelected(false);
                tv_circle.setSelected(false);
                tv_group.setSelected(false);
                tv_project.setSelected(true);
                view_indictor_special.setVisibility(View.INVISIBLE);
                view_indictor_circle.setVisibility(View.INVISIBLE);
                view_indictor_group.setVisibility(View.INVISIBLE);
                view_indictor_project.setVisibility(View.VISIBLE);
                break;
            case 2:// 圈子
                tv_special.setSelected(false);
                tv_circle.setSelected(true);
                tv_group.setSelected(false);
                tv_project.setSelected(false);
                view_indictor_special.setVisibility(View.INVISIBLE);
                view_indictor_circle.setVisibility(View.VISIBLE);
                view_indictor_group.setVisibility(View.INVISIBLE);
                view_indictor_project.setVisibility(View.INVISIBLE);
                StatService.onEvent(this, "1129", "圈子", 1);
                break;
            case 3://群组
                tv_special.setSelected(false);
                tv_circle.setSelected(false);
                tv_group.setSelected(true);
                tv_project.setSelected(false);
                view_indictor_special.setVisibility(View.INVISIBLE);
                view_indictor_circle.setVisibility(View.INVISIBLE);
                view_indictor_group.setVisibility(View.VISIBLE);
                view_indictor_project.setVisibility(View.INVISIBLE);
                StatService.onEvent(this, "1129", "群组", 1);
                break;
        }
    }

    private void initData() {
        keyWd = getIntent().getStringExtra("keyWd");
        searchType = getIntent().getIntExtra("type", 4);
        // A passed keyword fills the field with the cursor at its end and shows the result area.
        // Through the watcher, setText also schedules the automatic search when the keyword has
        // two or more characters.
        if (!TextUtils.isEmpty(keyWd)) {
            et_search.setText(keyWd);
            et_search.setSelection(keyWd.length());
            view_search_result.setVisibility(View.VISIBLE);
        }

        // Called here once because no page change has yet set the first tab's marks and
        // currentItem.
        setTabIndictor();
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Hides the keyboard whenever the user swipes or taps to another result page.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
            }
            setTabIndictor();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_cancle:
                    StatService.onEvent(SearchActivityV4.this, "1128", "取消", 1);
                    mContext.finish();
                    break;
                case R.id.llyt_special:
                    vp_result.setCurrentItem(0);
                    break;
                case R.id.llyt_circle:
                    vp_result.setCurrentItem(2);
                    break;
                case R.id.llyt_group:
                    vp_result.setCurrentItem(3);
                    break;
                case R.id.llyt_project:
                    vp_result.setCurrentItem(1);
                    break;
                case R.id.iv_clear:
                    et_search.setText(null);
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Cancelling here and posting again in afterTextChanged makes the search wait until
            // typing pauses for one second.
            mHandle.removeMessages(MSG_SEARCH);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyWord = s.toString();

            boolean isEmpty = TextUtils.isEmpty(keyWord);
            if (isEmpty) {
                iv_clear.setVisibility(View.GONE);
            } else {
                iv_clear.setVisibility(View.VISIBLE);
            }
            // Empty text shows the hot keyword list and hides the results; any text does the
            // reverse.
            showOrHideKeyWordFragment(isEmpty);

            // Text of zero or one character never starts an automatic search. Typing "a" then "b"
            // posts a search only after "b", and it runs 1000 ms after the last edit.
            if (keyWord.length() <= 1) { // 最小数必须大于1
                return;
            }

            mHandle.sendEmptyMessageDelayed(MSG_SEARCH, 1000);
        }
    };

    private final int MSG_SEARCH = 1;
    Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_SEARCH) {
                autoSearch();
            }
        }
    };

    private void autoSearch() {
        // Trimmed text is used from here on, so "a " counts as one character.
        String searchContent = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(searchContent)) {
            if (!imm.isActive()) {
                imm.showSoftInputFromInputMethod(et_search.getWindowToken(), 0);
            }
            et_search.requestFocus();
            et_search.requestFocusFromTouch();
            IntentNavigator.showToast((Context) mContext, (Object) "请输入关键字");
        } else {
            // 第一、三、四个选项卡,最小关键词长度1,否则,最小关键词长度2
            if (currentItem == 0 || currentItem == 2 || currentItem == 3) {
                if (et_search.getText().toString().trim().length() < 1) {
                    IntentNavigator.showToast((Context) mContext, (Object) "请输入1个以上字符");
                    return;
                }
            } else {
                if (et_search.getText().toString().trim().length() < 2) {
                    IntentNavigator.showToast((Context) mContext, (Object) "请输入2个以上字符");
                    return;
                }
            }
            if (!imm.isActive()) {
                imm.showSoftInputFromInputMethod(et_search.getWindowToken(), 0);
            }
            search(searchContent);
        }
    }

    private void search(String searchContent) {
        // Only GONE is turned into VISIBLE; the starting INVISIBLE state is left as it is.
        if (view_search_result.getVisibility() == View.GONE) {
            view_search_result.setVisibility(View.VISIBLE);
        }
        // Only the fragment of the visible page receives the query; other pages keep their old
        // results.
        Fragment curFragment = fragments.get(vp_result.getCurrentItem());
        // Pages whose fragment does not implement ISearchView are skipped without notice.
        if (curFragment instanceof ISearchView) {
            ((ISearchView) curFragment).search(searchContent);
        }
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Runs on the keyboard's search action or on Enter key down. The listener returns true
            // in every case, so the editor action is always consumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                String searchContent = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(searchContent)) {
                    if (!imm.isActive()) {
                        imm.showSoftInputFromInputMethod(et_search.getWindowToken(), 0);
                    }
                    et_search.requestFocus();
                    et_search.requestFocusFromTouch();
                    IntentNavigator.showToast((Context) mContext, (Object) "请输入关键字");
                } else {
                    // 第一个选项卡,最小关键词长度1,否则,最小关键词长度2
                    if (currentItem == 0) {
                        if (et_search.getText().toString().trim().length() < 1) {
                            IntentNavigator.showToast((Context) mContext, (Object) "请输入1个以上字符");
                            return true;
                        }
                    } else {
                        if (et_search.getText().toString().trim().length() < 2) {
                            IntentNavigator.showToast((Context) mContext, (Object) "请输入2个以上字符");
                            return true;
                        }
                    }
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                    }
                    // If the result area was GONE, this first press only shows it and returns
                    // without searching or saving; a second press then does both.
                    if (view_search_result.getVisibility() == View.GONE) {
                        view_search_result.setVisibility(View.VISIBLE);
                        return true;
                    } else {
                        // The search runs before saving, and saving applies its own length rule
                        // based on currentItem.
                        search(searchContent);
                        saveSearchWord();
                    }

                }
                return true;
            }
            return true;
        }
    };

    /**
     * Returns the trimmed field text, or an empty string when the field is empty or holds only
     * blanks.
     */
    public String getKeyWd() {
        Editable editable = et_search.getText();
        if (editable == null || TextUtils.isEmpty(editable.toString().trim())) {
            return "";
        }
        return et_search.getText().toString().trim();
    }

    /**
     * Implemented by result fragments that can run a query; each receives the keyword passed to
     * the activity's search method.
     */
    public interface ISearchView {
        void search(String keyWord);
    }
}
