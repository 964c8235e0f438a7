/*
 * Shows one tag's search results as three swipeable pages under a title and three tabs. onCreate
 * binds the views and attaches one shared click listener to the tab rows and the back button.
 * initData then reads tagId, tagType and tagName from the intent, builds three
 * SearchListByTagFragment pages with page indices 0, 1 and 2, and starts on page 0. updateTabs
 * keeps the tab text and indicator bars in step with the pager's current page and logs a
 * StatService event for it. onNewIntent reuses the activity for another tag by dropping the old
 * pages and running initData again.
 */
package com.dortavel.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.dongdong.R;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.search.ui.fragment.SearchListByTagFragment;

import java.util.ArrayList;

/**
 * 搜索列表(标签筛选)
 */
public class TagFilterActivity extends BaseFragmentActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.view_indictor_all)
    View viewIndictorAll;
    @BindView(R.id.llyt_all)
    LinearLayout llytAll;
    @BindView(R.id.tv_new)
    TextView tvNew;
    @BindView(R.id.view_indictor_new)
    View viewIndictorNew;
    @BindView(R.id.llyt_new)
    LinearLayout llytNew;
    @BindView(R.id.tv_essence)
    TextView tvEssence;
    @BindView(R.id.view_indictor_essence)
    View viewIndictorEssence;
    @BindView(R.id.llyt_essence)
    LinearLayout llytEssence;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    /**
     * The three current pages in tab order; initData replaces this list, and onNewIntent removes
     * these fragments before that happens.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Built during field initialisation with this activity; the same instance serves all four
     * clickable views set up in bindClicks.
     */
    private View.OnClickListener clickListener = new TabClickListener(this);

    /**
     * Integer.MIN_VALUE when the intent carries no tagId; together with tagType (0 by default) it
     * decides in onNewIntent whether a rebuild is needed.
     */
    private int tagId;
    private int tagType;
    private String tagName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_filter);
        // Binding must come before bindClicks and initData, which both use the bound views; until
        // then those fields are null.
        ButterKnife.bind(this);
        bindClicks();
        initData();
    }

    /**
     * A different tagId or tagType rebuilds the title and the three pages from the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same defaults as initData, so two intents that both lack the extras compare equal.
        // Example: showing tagId 5, tagType 0; a new intent with tagId 5, tagType 1 rebuilds,
        // while one with tagId 5, tagType 0 does nothing.
        int id = intent.getIntExtra("tagId", Integer.MIN_VALUE);
        int type = intent.getIntExtra("tagType", 0);
        if (id != tagId || type != tagType) {
            this.tagId = id;
            this.tagType = type;
            // The old tag's pages are removed, so the pager builds the new ones, and initData
            // reads the title and pages from the new intent.
            setIntent(intent);
            for (Fragment fragment : fragments) {
                // commitNow runs each removal at once, so the old fragments are gone before
                // initData sets the new adapter.
                getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            }
            // initData adds a fresh PageChangeListener; clearing first keeps the old one from
            // firing alongside it. This removes every page-change listener on the pager.
            viewpager.clearOnPageChangeListeners();
            initData();
        }
    }

    private void bindClicks() {
        llytAll.setOnClickListener(clickListener);
        llytNew.setOnClickListener(clickListener);
        llytEssence.setOnClickListener(clickListener);
        imgBack.setOnClickListener(clickListener);
    }

    private void initData() {
        tagId = getIntent().getIntExtra("tagId", Integer.MIN_VALUE);
        tagType = getIntent().getIntExtra("tagType", 0);
        tagName = getIntent().getStringExtra("tagName");
        tvTitle.setText(tagName);
        fragments = new ArrayList<>();
        // The first argument is the page index and follows the tab order used by updateTabs: 0
        // all, 1 new, 2 essence.
        fragments.add(SearchListByTagFragment.newInstance(0, tagId, tagType, tagName));
        fragments.add(SearchListByTagFragment.newInstance(1, tagId, tagType, tagName));
        fragments.add(SearchListByTagFragment.newInstance(2, tagId, tagType, tagName));
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        // updateTabs reads the current item, so it must run after this; the page-change listener
        // is only added afterwards, so the first tab state comes from the explicit call.
        viewpager.setCurrentItem(0);
        updateTabs();
        viewpager.addOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Package-private so other code in this package can call it. Exactly one tab gets selected
     * text and a VISIBLE indicator; the others use INVISIBLE, which keeps their layout space. An
     * index outside 0 to 2 changes nothing.
     */
    final void updateTabs() {
        switch (viewpager.getCurrentItem()) {
            case 0:
                tvAll.setSelected(true);
                tvNew.setSelected(false);
                tvEssence.setSelected(false);
                viewIndictorAll.setVisibility(View.VISIBLE);
                viewIndictorNew.setVisibility(View.INVISIBLE);
                viewIndictorEssence.setVisibility(View.INVISIBLE);
                // Each call logs one event with the tab's label, including the call made by
                // initData when the pages are built.
                StatService.onEvent(this, "1140", "全部", 1);
                break;
            case 1:
                tvAll.setSelected(false);
                tvNew.setSelected(true);
                tvEssence.setSelected(false);
                viewIndictorAll.setVisibility(View.INVISIBLE);
                viewIndictorNew.setVisibility(View.VISIBLE);
                viewIndictorEssence.setVisibility(View.INVISIBLE);
                StatService.onEvent(this, "1140", "最新", 1);
                break;
            case 2:
                tvAll.setSelected(false);
                tvNew.setSelected(false);
                tvEssence.setSelected(true);
                viewIndictorAll.setVisibility(View.INVISIBLE);
                viewIndictorNew.setVisibility(View.INVISIBLE);
                viewIndictorEssence.setVisibility(View.VISIBLE);
                StatService.onEvent(this, "1140", "精华", 1);
                break;
        }
    }
}
