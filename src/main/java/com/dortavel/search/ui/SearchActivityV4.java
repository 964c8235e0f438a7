/*
 * Runs a search screen with a text field, a hot keyword fragment and a four-page result pager
 * whose tab highlights follow the current page. Typing, the keyboard action, clicks, page changes
 * and a Handler are handled by objects that receive this activity. A search is passed only to the
 * current result fragment, and only if it implements KeywordSearchable. onCreate must run
 * initSearchBar before initFromIntent, because initFromIntent uses the input and result views it
 * sets up. Keyword history is saved when a SaveKeywordHistoryEvent arrives or saveKeyword is
 * called, and the current tab decides the minimum length.
 */
package com.dortavel.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.dongdong.R;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.search.event.SaveKeywordHistoryEvent;
import com.dortavel.search.ui.fragment.SearchHotKeyWordFragment;
import com.dortavel.search.ui.fragment.SearchResultCircleFragment;
import com.dortavel.search.ui.fragment.SearchResultGroupFragment;
import com.dortavel.search.ui.fragment.SearchResultHouseFragment;
import com.dortavel.search.ui.fragment.SearchResultWenAndPostFragment;
import com.dortavel.search.util.SearchActivityListener;
import com.dortavel.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class SearchActivityV4 extends BaseFragmentActivity implements SearchActivityListener {
    private TextView specialTab;
    private TextView circleTab;
    private TextView groupTab;
    private TextView projectTab;
    private LinearLayout specialLayout;
    private LinearLayout circleLayout;
    private LinearLayout groupLayout;
    private LinearLayout projectLayout;
    /**
     * Package-private, unlike the tab fields, so other classes in this package can reach these
     * views.
     */
    View clearButton;
    View resultContainer;
    ViewPager resultPager;
    EditText searchInput;

    private View specialIndicator;
    private View circleIndicator;
    private View groupIndicator;
    private View projectIndicator;


    private SearchHotKeyWordFragment hotKeyFragment;

    SearchActivityV4 self = this;

    /**
     * Index of the current result page, refreshed only in updateTabs. recordHistory and doSearch
     * read it to choose the minimum keyword length.
     */
    int currentTab;

    private ArrayList<Fragment> fragments;
    private String keyword;
    private int searchType;
    private final int mode = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_v4);
        initSearchBar();
        initFromIntent();
        showHotKeyWords();
        // Registration comes after the views and the hot keyword fragment exist, so an event never
        // finds them missing. onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending message and callback of the handler so none runs after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    private void initSearchBar() {
        ((TextView) findViewById(R.id.tv_cancle)).setOnClickListener(clickListener);
        searchInput = (EditText) findViewById(R.id.tv_search);
        searchInput.setOnEditorActionListener(editorListener);
        searchInput.addTextChangedListener(textWatcher);
        clearButton = findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(clickListener);

        // The result views are set up inside the search bar setup, so all views exist before
        // initFromIntent reads them.
        initResultViews();
    }

    private void initResultViews() {
        resultContainer = findViewById(R.id.view_search_result);
        specialTab = (TextView) findViewById(R.id.tv_special);
        circleTab = (TextView) findViewById(R.id.tv_circle);
        groupTab = (TextView) findViewById(R.id.tv_group);
        projectTab = (TextView) findViewById(R.id.tv_project);
        specialLayout = (LinearLayout) findViewById(R.id.llyt_special);
        circleLayout = (LinearLayout) findViewById(R.id.llyt_circle);
        groupLayout = (LinearLayout) findViewById(R.id.llyt_group);
        projectLayout = (LinearLayout) findViewById(R.id.llyt_project);
        resultPager = (ViewPager) findViewById(R.id.vp_result);
        specialIndicator = findViewById(R.id.view_indictor_special);
        circleIndicator = findViewById(R.id.view_indictor_circle);
        groupIndicator = findViewById(R.id.view_indictor_group);
        projectIndicator = findViewById(R.id.view_indictor_project);

        specialLayout.setOnClickListener(clickListener);
        circleLayout.setOnClickListener(clickListener);
        groupLayout.setOnClickListener(clickListener);
        projectLayout.setOnClickListener(clickListener);

        resultPager.addOnPageChangeListener(pageListener);

        // The order here fixes the mapping used elsewhere: page 0 lights the special tab, page 1
        // (SearchResultHouseFragment) lights the project tab, page 2 lights the circle tab and
        // page 3 the group tab. dispatchSearch indexes this list with the pager position, so it
        // must match the adapter's order.
        fragments = new ArrayList<>();
        fragments.add(SearchResultWenAndPostFragment.newInstance());
        fragments.add(SearchResultHouseFragment.newInstance());
        fragments.add(SearchResultCircleFragment.newInstance());
        fragments.add(SearchResultGroupFragment.newInstance(2));
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        resultPager.setAdapter(adapter);
        resultPager.setCurrentItem(0);

        // Results stay hidden until a search is dispatched or the intent supplies a keyword.
        resultContainer.setVisibility(View.INVISIBLE);
    }

    private void showHotKeyWords() {
        // The fragment is created once and replaced into the container only if it is not already
        // added, so repeat calls leave it alone.
        if (hotKeyFragment == null)
            hotKeyFragment = new SearchHotKeyWordFragment();
        if (!hotKeyFragment.isAdded())
            getSupportFragmentManager().beginTransaction().replace(R.id.flyt_as_container, hotKeyFragment).commit();
    }

    // true shows the hot keyword list and hides the results, false does the opposite
    private void setResultVisible(boolean visible) {
        int v = visible ? View.GONE : View.VISIBLE;
        // The hot keyword fragment is shown or hidden only once it is attached, while the result
        // container is toggled either way.
        if (hotKeyFragment != null && hotKeyFragment.isAdded()) {
            if (visible)
                getSupportFragmentManager().beginTransaction().show(hotKeyFragment).commit();
            else
                getSupportFragmentManager().beginTransaction().hide(hotKeyFragment).commit();
        }
        if (resultContainer != null)
            resultContainer.setVisibility(v);
    }

    @Subscribe
    public void OnSaveKeyWordHistoryEvent(SaveKeywordHistoryEvent event) {
        recordHistory();
    }

    final void recordHistory() {
        String search = searchInput.getText().toString();
        // Unlike doSearch, this text is not trimmed, so spaces count toward the length. Page 0
        // keeps a one-character keyword such as "a", while the other pages need at least two
        // characters.
        if (currentTab == 0) {
            if (!TextUtils.isEmpty(search) && search.length() >= 1) {
                hotKeyFragment.addKeyWordHistory(search);
            }
        } else {
            if (!TextUtils.isEmpty(search) && search.length() >= 2) {
                hotKeyFragment.addKeyWordHistory(search);
            }
        }
    }

    @Override
    public void applyKeyword(String keyword) {
        // Fills the input and puts the cursor at its end. The page switches to 0 before
        // dispatchSearch, so the first result fragment receives the search. A null keyword throws
        // at length().
        searchInput.setText(keyword);
        searchInput.setSelection(keyword.length());
        resultPager.setCurrentItem(0);
        dispatchSearch(keyword);
    }

    @Override
    public void saveKeyword() {
        recordHistory();
    }

    final void updateTabs() {
        // Reads the page from the pager, so currentTab is right only after this runs following a
        // page change.
        currentTab = resultPager.getCurrentItem();
        // Each case selects one tab and shows one indicator. Cases 0, 2 and 3 also log a
        // statistics event and case 1 logs none, while any other index leaves the tabs untouched.
        switch (currentTab) {
            case 0:
                specialTab.setSelected(true);
                circleTab.setSelected(false);
                groupTab.setSelected(false);
                projectTab.setSelected(false);

                specialIndicator.setVisibility(View.VISIBLE);
                circleIndicator.setVisibility(View.INVISIBLE);
                groupIndicator.setVisibility(View.INVISIBLE);
                projectIndicator.setVisibility(View.INVISIBLE);

                StatService.onEvent(this, "1129", "话题", 1);
                break;
            case 1:
                specialTab.setSelected(false);
                circleTab.setSelected(false);
                groupTab.setSelected(false);
                projectTab.setSelected(true);
                specialIndicator.setVisibility(View.INVISIBLE);
                circleIndicator.setVisibility(View.INVISIBLE);
                groupIndicator.setVisibility(View.INVISIBLE);
                projectIndicator.setVisibility(View.VISIBLE);
                break;
            case 2:
                specialTab.setSelected(false);
                circleTab.setSelected(true);
                groupTab.setSelected(false);
                projectTab.setSelected(false);

                specialIndicator.setVisibility(View.INVISIBLE);
                circleIndicator.setVisibility(View.VISIBLE);
                groupIndicator.setVisibility(View.INVISIBLE);
                projectIndicator.setVisibility(View.INVISIBLE);

                StatService.onEvent(this, "1129", "圈子", 1);
                break;
            case 3:
                specialTab.setSelected(false);
                circleTab.setSelected(false);
                groupTab.setSelected(true);
                projectTab.setSelected(false);

                specialIndicator.setVisibility(View.INVISIBLE);
                circleIndicator.setVisibility(View.INVISIBLE);
                groupIndicator.setVisibility(View.VISIBLE);
                projectIndicator.setVisibility(View.INVISIBLE);

                StatService.onEvent(this, "1129", "群组", 1);
                break;
        }
    }

    private void initFromIntent() {
        keyword = getIntent().getStringExtra("keyWd");
        // type defaults to 4 when the intent has none.
        searchType = getIntent().getIntExtra("type", 4);
        // A preset keyword fills the input and shows the result area, but no search is run here.
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
            resultContainer.setVisibility(View.VISIBLE);
        }

        // The pager is still on page 0 at this point, so this highlights the first tab and logs
        // its event on every creation.
        updateTabs();

        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
    }

    /**
     * These listeners and the handler are field initialisers built with this activity, so they
     * exist before onCreate attaches them.
     */
    private TextWatcher textWatcher = new SearchTextWatcher(this);

    private TextView.OnEditorActionListener editorListener = new SearchEditorActionListener(this);

    Handler handler = new SearchHandler(this);

    final void doSearch() {
        String search = searchInput.getText().toString().trim();
        // A blank input brings up the keyboard if the input method is not active, focuses the
        // field and shows a prompt instead of searching.
        if (TextUtils.isEmpty(search)) {
            if (!imm.isActive())
                imm.showSoftInputFromInputMethod(searchInput.getWindowToken(), 0);
            searchInput.requestFocus();
            searchInput.requestFocusFromTouch();
            ToastUtils.show((Context) self, (Object) "请输入关键字");
        } else {
            // Page 1 needs at least two trimmed characters, and pages 0, 2 and 3 need at least
            // one. For example, "ab" passes on any page, but "a" fails on page 1.
            if (currentTab != 0 && currentTab != 2 && currentTab != 3) {
                if (searchInput.getText().toString().trim().length() < 2) {
                    ToastUtils.show((Context) self, (Object) "请输入2个以上字符");
                    return;
                }
            } else {
                if (searchInput.getText().toString().trim().length() < 1) {
                    ToastUtils.show((Context) self, (Object) "请输入1个以上字符");
                    return;
                }
            }
            if (!imm.isActive())
                imm.showSoftInputFromInputMethod(searchInput.getWindowToken(), 0);
            dispatchSearch(search);
        }
    }

    private View.OnClickListener clickListener = new SearchClickListener(this);

    final void dispatchSearch(String searchStr) {
        // The first search makes the results visible even if the intent left them hidden.
        if (resultContainer.getVisibility() != View.VISIBLE) {
            resultContainer.setVisibility(View.VISIBLE);
        }
        // A current fragment that does not implement KeywordSearchable receives nothing.
        Fragment currentFragment = fragments.get(resultPager.getCurrentItem());
        if (currentFragment instanceof KeywordSearchable)
            ((KeywordSearchable) currentFragment).applyKeyword(searchStr);
    }

    public String getKeyword() {
        Editable etext = searchInput.getText();
        // Returns the trimmed text, or an empty string when the input is blank, never null.
        return etext != null && !TextUtils.isEmpty(etext.toString().trim()) ? searchInput.getText().toString().trim() : "";
    }

    private ViewPager.OnPageChangeListener pageListener = new SearchPageChangeListener(this);

    /**
     * Result fragments implement this to take a keyword, and dispatchSearch calls it on the
     * current page only.
     */
    public interface KeywordSearchable {
        void applyKeyword(String keyword);
    }
}
