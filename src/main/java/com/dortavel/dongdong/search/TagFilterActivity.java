/*
 * Shows one tag's content as three pager pages, for all, newest and essence sorting, each a
 * SearchListByTagFragment built from the same tag id, type and name taken from the intent. The
 * header tabs and the pager stay in step: a tab click selects a page, and each page change
 * restyles the tabs through setTabIndictor, which also logs a StatService event. onNewIntent
 * rebuilds the pages only when the tag id or type changes.
 */
package com.dortavel.dongdong.search;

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
import com.dortavel.fragment.search.SearchListByTagFragment;
import com.dortavel.module.FragmentAdapter;

import java.util.ArrayList;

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

    private static final String TAG = "TagFilterActivity";
    /**
     * These sort codes also equal the page indices, which setTabIndictor relies on when it
     * switches on getCurrentItem.
     */
    public static final int SORTTY0PE_ALL = 0;              //全部排序
    public static final int SORTTY0PE_NEW = 1;              //最新排序
    public static final int SORTTY0PE_ESSENCE = 2;          //精华排序

    /**
     * The current tag's three pages, kept so onNewIntent can remove them before building new ones.
     */
    private ArrayList<Fragment> fragments;
    private String tagName;
    private int mTagId;
    private int mTagType;

    /**
     * A single listener shared by the three tab rows and the back button; it picks its action by
     * view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llyt_all:
                    viewpager.setCurrentItem(0);
                    break;
                case R.id.llyt_new:
                    viewpager.setCurrentItem(1);
                    break;
                case R.id.llyt_essence:
                    viewpager.setCurrentItem(2);
                    break;
                case R.id.img_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_filter);
        ButterKnife.bind(this);
        initUI();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Uses the same defaults as initData, so an intent missing these extras compares equal to
        // an earlier one that also lacked them.
        int tagId = intent.getIntExtra("tagId", Integer.MIN_VALUE);
        int tagType = intent.getIntExtra("tagType", 0);
        // Only the id and type are compared, so a new intent that differs only in tagName leaves
        // the screen unchanged.
        if (tagId != mTagId || tagType != mTagType) {
            mTagId = tagId;
            mTagType = tagType;
            // The old tag's pages are removed, so the pager builds the new ones, and initData
            // reads the title and pages from the new intent.
            setIntent(intent);
            for (Fragment fragment : fragments) {
                // commitNow removes each page at once, before initData gives the same fragment
                // manager a new adapter.
                getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            }
            // Removed because initData adds a fresh listener; without this, each tag change would
            // stack another listener and log every page change more than once.
            viewpager.clearOnPageChangeListeners();
            initData();
        }
    }

    private void initUI() {
        llytAll.setOnClickListener(onClickListener);
        llytNew.setOnClickListener(onClickListener);
        llytEssence.setOnClickListener(onClickListener);
        imgBack.setOnClickListener(onClickListener);
    }

    private void initData() {
        // Integer.MIN_VALUE stands in for a missing tagId and is passed to the fragments
        // unchanged.
        mTagId = getIntent().getIntExtra("tagId", Integer.MIN_VALUE);
        mTagType = getIntent().getIntExtra("tagType", 0);
        tagName = getIntent().getStringExtra("tagName");

        tvTitle.setText(tagName);

        fragments = new ArrayList<>();
        fragments.add(SearchListByTagFragment.newInstance(SORTTY0PE_ALL, mTagId, mTagType, tagName));
        fragments.add(SearchListByTagFragment.newInstance(SORTTY0PE_NEW, mTagId, mTagType, tagName));
        fragments.add(SearchListByTagFragment.newInstance(SORTTY0PE_ESSENCE, mTagId, mTagType, tagName));

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        // Every build starts on the "all" page.
        viewpager.setCurrentItem(0);

        // Called directly because the page listener is added only below. This also logs the "全部"
        // event once each time the pages are built.
        setTabIndictor();

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires for both swipes and tab clicks, so the tab styling follows the pager
                // either way.
                setTabIndictor();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void setTabIndictor() {
        // An index outside 0–2 matches no case and leaves the tabs unchanged.
        switch (viewpager.getCurrentItem()) {
            case SORTTY0PE_ALL:
                tvAll.setSelected(true);
                tvNew.setSelected(false);
                tvEssence.setSelected(false);
                viewIndictorAll.setVisibility(View.VISIBLE);
                viewIndictorNew.setVisibility(View.INVISIBLE);
                viewIndictorEssence.setVisibility(View.INVISIBLE);
                // Logs event "1140" with the tab label and a count of 1.
                StatService.onEvent(this, "1140", "全部", 1);
                break;
            case SORTTY0PE_NEW:
                tvAll.setSelected(false);
                tvNew.setSelected(true);
                tvEssence.setSelected(false);
                viewIndictorAll.setVisibility(View.INVISIBLE);
                viewIndictorNew.setVisibility(View.VISIBLE);
                viewIndictorEssence.setVisibility(View.INVISIBLE);
                StatService.onEvent(this, "1140", "最新", 1);
                break;
            case SORTTY0PE_ESSENCE:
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
