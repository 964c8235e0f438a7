/*
 * Shows community categories as pages in a ViewPager with a tab strip, in either a browse mode or
 * a post mode chosen by an intent flag. onCreate binds the views, sets up the action bar and
 * initViews. initViews reads the flag, sets the title and installs an empty fragment adapter, then
 * asks the presenter to load categories for that mode. When the presenter calls
 * showClassifications, the adapter is filled once and the tab strip is attached. The MVP base
 * obtains its presenter and view through createPresenter and createMvpView.
 */
package com.dortavel.circle.ui;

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

import com.dortavel.base.BaseActivity2;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.circle.adapter.ClassificationFragmentAdapter;
import com.dortavel.circle.contract.CommunityClassificationContract;
import com.dortavel.circle.entity.CommunityClassificationEntity;
import com.dortavel.circle.presenter.CommunityClassificationPresenter;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PagerSlidingTabStrip;

import java.util.List;

/**
 * 分类列表
 */
public class CommunityClassificationActivity extends BaseActivity2 implements CommunityClassificationContract.View {
    /**
     * Kept from ButterKnife.bind so onDestroy can release the view bindings.
     */
    private Unbinder unbinder;
    @BindView(R.id.imgbtn_back)
    ImageButton imgbtnBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.imgbtn_action)
    ImageButton imgbtnAction;

    @BindView(R.id.vp_community_classification)
    ViewPager vpCommunityClassification;

    @BindView(R.id.psts_classification)
    PagerSlidingTabStrip pstsClassification;

    @BindView(R.id.pro_view)
    LoadingView proView;

    ClassificationFragmentAdapter fragmentAdapter;

    /**
     * Filled from the display's pixel width in initActionBar.
     */
    private int screenWidth;//屏幕的宽度

    /**
     * Set from the isPostMode extra in initViews. It decides the title, whether search is offered
     * and what the presenter loads.
     */
    private boolean isPostMode = false;
    /**
     *  lifecycle
     * **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_classification);
        // Binding must come before initActionBar and initViews, since both use the bound views.
        unbinder = ButterKnife.bind(this);

        initActionBar();

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards against onDestroy running when bind never ran.
        if (unbinder != null)
            unbinder.unbind();
    }

    /**
     *  init action bar
     * **/
    private void initActionBar() {
        // Search is shown by default here, and initViews hides it again in post mode.
        imgbtnAction.setVisibility(View.VISIBLE);
        imgbtnAction.setImageResource(R.drawable.ic_search);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    /**
     *  init views
     * **/
    private void initViews(){
        // The flag is read only when extras exist. Otherwise the field keeps its default of false.
        if(this.getIntent().getExtras() != null){
            isPostMode = this.getIntent().getBooleanExtra("isPostMode",false);
        }

        // Post mode hides search with INVISIBLE rather than GONE, so the action button keeps its
        // space in the bar.
        if(isPostMode){
            tvTitle.setText("选择圈子");
            imgbtnAction.setVisibility(View.INVISIBLE);
        }else{
            tvTitle.setText("所有圈子");
        }


        // The adapter starts empty and is filled by showClassifications once the presenter
        // answers. The load request is sent right after it is installed.
        fragmentAdapter = new ClassificationFragmentAdapter(getSupportFragmentManager());
        vpCommunityClassification.setAdapter(fragmentAdapter);

        ((CommunityClassificationContract.Presenter)getPresenter()).loadClassifications(isPostMode);

        vpCommunityClassification.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip's highlight in step when the user swipes between pages.
                pstsClassification.onSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     *  get model data
     * **/
    @Override
    public void showClassifications(List<CommunityClassificationEntity> classificationList) {
        // Only the first result fills the adapter. While the adapter reports any pages, later
        // calls change nothing and the loading view stays as it was.
        if(fragmentAdapter.getCount() == 0){
            proView.setVisibility(View.GONE);
            fragmentAdapter.setData(classificationList,isPostMode);
            fragmentAdapter.notifyDataSetChanged();
            // The tab strip is attached only after the data and the change notice, so it reads the
            // filled adapter.
            pstsClassification.setViewPager(vpCommunityClassification);
        }
    }

    /**
     *  button click
     * **/
    @OnClick({R.id.imgbtn_back, R.id.imgbtn_action})
    public void onClick(View v) {
        switch (v.getId()) {
            //back
            case R.id.imgbtn_back:
                finish();
                break;
            //搜索
            case R.id.imgbtn_action:
                // This branch runs only in browse mode, because post mode hides the action button.
                IntentNavigator.startSearchActivity(this);
                break;
        }
    }

    /**
     *  implements
     * **/
    @Override
    public MvpPresenter createPresenter() {
        // Delegates to newPresenter, which gives the contract's presenter type.
        return newPresenter();
    }

    @Override
    public MvpView createMvpView() {
        // The activity itself is the view the presenter calls back, through getMvpView.
        return getMvpView();
    }

    public CommunityClassificationContract.Presenter newPresenter() {
        return new CommunityClassificationPresenter();
    }

    public CommunityClassificationContract.View getMvpView() {
        return this;
    }

    @Override
    public Context getContext() {
        // Returns the activity, so the presenter gets an activity context.
        return this;
    }

}
