/*
 * Shows community circles grouped by classification as tabbed pages, either as a plain listing or
 * as a circle picker for posting, chosen by the boolean "isPostMode" intent extra. onCreate binds
 * the views, then InitUI sets up the header and InitData creates the pager adapter, passes the
 * mode to the presenter and starts tracking page changes. The presenter reports back through
 * onGetClassificationList, which fills the adapter once and attaches the tab strip, or through
 * onGetDataFail, which puts the loading view into an error mode.
 */
package com.dortavel.dongdong.circle;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.mobstat.StatService;
import com.dortavel.base.BaseActivity2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.CommunityClassificationEntity;
import com.dortavel.module.circle.ClassificationFragmentAdapter;
import com.dortavel.circle.contract.CommunityClassificationContract;
import com.dortavel.answerdetails.presenter.CommunityClassificationPresenter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PagerSlidingTabStrip;

import java.util.List;

/**
 * Serves as its own view in the contract: getUiRealization and getContext both return this
 * activity.
 */
public class CommunityClassificationActivity extends BaseActivity2<CommunityClassificationContract.CommunityClassificationPresenter, CommunityClassificationContract.CommunityClassificationView> implements CommunityClassificationContract.CommunityClassificationView {

    private Unbinder mButterBinder;
    @BindView(R.id.imgbtn_back)
    ImageButton imgbtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.imgbtn_action)
    ImageButton imgbtnAction;
    @BindView(R.id.psts_classification)
    PagerSlidingTabStrip pstsClassification;
    @BindView(R.id.vp_community_classification)
    ViewPager vpCommunityClassification;
    @BindView(R.id.pro_view)
    LoadingView proView;

    /**
     * Created in InitData. Its item count being zero is what onGetClassificationList uses to
     * decide that no list has been applied yet.
     */
    private ClassificationFragmentAdapter fragmentAdapter;
    private int screenWidth;
    private boolean isPostMode = false;//true=发帖选圈子模式,false=列表模式
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_classification);
        // Binding has to come before InitUI and InitData, because both of them touch the bound
        // view fields.
        mButterBinder = ButterKnife.bind(this);
        InitUI();
        InitData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound view fields and removes their click listeners.
        if (mButterBinder != null) {
            mButterBinder.unbind();
        }
    }

    @Override
    public CommunityClassificationContract.CommunityClassificationPresenter createPresenter() {
        return new CommunityClassificationPresenter();
    }


    private void InitUI() {
        imgbtnAction.setVisibility(View.VISIBLE);
        imgbtnAction.setImageResource(R.drawable.ic_search);
        // Reads the default display's metrics and keeps only the width, in pixels, in screenWidth.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;

    }

    private void InitData() {

        // The mode extra is read only when the intent carries extras. Otherwise isPostMode keeps
        // its default of false, which is list mode.
        if (getIntent().getExtras() != null) {
            isPostMode = getIntent().getBooleanExtra("isPostMode",false);
        }

        if (isPostMode){
            tvTitle.setText("选择圈子");
            // In picking mode the search button is hidden but still takes its space, because
            // INVISIBLE keeps it in the layout.
            imgbtnAction.setVisibility(View.INVISIBLE);
        }else {
            tvTitle.setText("所有圈子");
        }


        fragmentAdapter = new ClassificationFragmentAdapter(getSupportFragmentManager());
        vpCommunityClassification.setAdapter(fragmentAdapter);
        // The mode reaches the presenter before any list arrives, so its setIncludeAttention flag
        // is true only in picking mode.
        getPresenter().setIncludeAttention(isPostMode);
        vpCommunityClassification.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selected tab's title is logged as the label of a StatService event.
                // getPageTitle must return non-null for every page, or toString throws.
                String pagename = fragmentAdapter.getPageTitle(position).toString();
                StatService.onEvent(CommunityClassificationActivity.this, "1132", pagename, 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public CommunityClassificationContract.CommunityClassificationView getUiRealization() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onGetClassificationList(List<CommunityClassificationEntity> list) {
        //适配viewpager
        if (fragmentAdapter.getCount() == 0) {
            // Runs only while the adapter still has no pages. Once pages exist, any later list
            // from the presenter is ignored.
            proView.setVisibility(View.GONE);
            fragmentAdapter.setItems(list, isPostMode);
            fragmentAdapter.notifyDataSetChanged();
            // The tab strip is attached after notifyDataSetChanged, so it reads the new page count
            // and titles.
            pstsClassification.setViewPager(vpCommunityClassification);
        }
    }

    /**
     * Both arguments are ignored. The method only sets the loading view to mode 6 and makes it
     * visible.
     */
    public void onGetDataFail(int totalItem,String errorString) {
        proView.setMode(6);
        proView.setVisibility(View.VISIBLE);
    }


    @OnClick({R.id.imgbtn_back,R.id.imgbtn_action })
    public void onClick(View view) {
        // The back button closes the screen, and the action button opens the search screen through
        // IntentNavigator.
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.imgbtn_action:
                IntentNavigator.startSearchActivity(CommunityClassificationActivity.this);
                break;
            default:
                break;
        }
    }
}
