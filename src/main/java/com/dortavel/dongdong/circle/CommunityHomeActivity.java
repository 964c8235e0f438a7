/*
 * Shows one community's home page, identified by the projectId and tagId intent extras. The page
 * has a collapsing header with the community's counts, image and action icons, a horizontal strip
 * of related communities, and a container fragment for the content. initData asks the presenter to
 * load the project info; until showCommunityInfo or setInternetError answers, isLoadData stays
 * true and the header collect and search icons only show a loading toast. showCommunityInfo fills
 * the header, sets the collapse threshold and adds the content fragment. The app bar offset and
 * the to-top button then drive that fragment's pull-to-refresh and scroll-to-top. Collect requests
 * go through CommunityCollector, which answers through success or failed.
 */
package com.dortavel.dongdong.circle;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.dortavel.base.BaseActivity2;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.ProjectInfoNewEntity;
import com.dortavel.entity.circle.RelationProjectListEntity;
import com.dortavel.entity.circle.ShareInfoEntity;
import com.dortavel.fragment.circle.CommunityContainerFragment;
import com.dortavel.module.circle.RelationCommunityAdapter;
import com.dortavel.module.circle.decoration.ItemSpacingDecoration;
import com.dortavel.circle.contract.CommunityInfoContract;
import com.dortavel.answerdetails.presenter.ProjectSharePresenter;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.circle.CommunityCollector;
import com.dortavel.utils.circle.VisibilityListener;
import com.dortavel.utils.collect.post.ActivityLauncher;

import java.util.ArrayList;
import java.util.Locale;

public class CommunityHomeActivity extends BaseActivity2<CommunityInfoContract.CommunityInfoPresenter, CommunityInfoContract.CommunityInfoView> implements CommunityInfoContract.CommunityInfoView, CommunityCollector.CollectCallback, VisibilityListener {
    /**
     * One shared easing curve for the post button's slide in showButton.
     */
    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    @BindView(R.id.ctl_bar)
    CollapsingToolbarLayout ctlBar;
    @BindView(R.id.imgv_to_post)
    ImageView ivPost;
    @BindView(R.id.imgbtn_back)
    ImageButton imgbtnBack;
    @BindView(R.id.llyt_community_info)
    LinearLayout llytCommunityInfo;
    @BindView(R.id.ivPicture)
    ImageView ivPicture;
    @BindView(R.id.rlyt_intlligent)
    RelativeLayout rlytIntlligent;
    @BindView(R.id.flyt_acb_container)
    FrameLayout flytAcbContainer;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.imgv_collect)
    ImageView imgvCollect;
    @BindView(R.id.rlyt_bottom)
    RelativeLayout rlytBottom;
    @BindView(R.id.rlyt_bottom_aa)
    RelativeLayout rlytBottomAa;
    @BindView(R.id.tlb_top)
    Toolbar tlbTop;
    @BindView(R.id.rl_ytop)
    RelativeLayout rlytTop;
    @BindView(R.id.tv_topic)
    TextView tvTopic;
    @BindView(R.id.tv_public)
    TextView tvPublic;
    @BindView(R.id.tv_attention)
    TextView tvAttention;
    @BindView(R.id.imgv_share)
    ImageView imgvShare;
    @BindView(R.id.imgv_search)
    ImageView imgvSearch;
    @BindView(R.id.rclvBottomItem)
    RecyclerView rclyBottomItem;
    @BindView(R.id.abl_header)
    AppBarLayout ablHeader;
    @BindView(R.id.tv_title_name)
    TextView tvTitleName;
    @BindView(R.id.btn_bottom_collect)
    Button btnBottomCollect;
    @BindView(R.id.iv_to_top)
    ImageView ivToTop;
    @BindView(R.id.rlyt_bar)
    RelativeLayout rllytBar;

    /**
     * Mirrors the current collected state. It picks the icons, and its negation is the value sent
     * to the collector on each request.
     */
    private boolean isCollect = false;
    /**
     * Replaced by the loaded related list. Item clicks index into it, so it has to match what
     * bottomAdapter shows.
     */
    private ArrayList<RelationProjectListEntity> relationList = new ArrayList<>();
    private ShareInfoEntity shareInfoEntity;
    private RelationCommunityAdapter bottomAdapter;
    private Unbinder mButterBinder;
    private CommunityContainerFragment containerFragment;
    private int projectId = 0;
    private boolean isShowTalent = false;
    private int tagId;
    private CommunityCollector helper = new CommunityCollector();
    /**
     * True from creation until the presenter answers with info or an error. While it is true,
     * setCollectSrc skips view updates and the content fragment is not added.
     */
    private boolean isLoadData = true;
    /**
     * Defaults to false, so isShow does nothing until loaded info allows posting.
     */
    private boolean IsCanPost;
    /**
     * Collapse threshold in pixels. It is 0 until info loads, so before then any nonzero app bar
     * offset counts as collapsed.
     */
    private int threshold;
    /**
     * Set true once the header has scrolled past the threshold and false otherwise. setCollectSrc
     * reads it to choose the gray or the light uncollected icon.
     */
    private boolean isOnTop = true;
    private String projectName;
    /**
     * Stays empty until info supplies a non-empty HouseUrl. isShowHouse and the fragment
     * parameters both read it.
     */
    private String houseUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_home);
        mButterBinder = ButterKnife.bind(this);
        initUi();
        initData();
    }

    private void initUi() {
        tvTitle.setVisibility(View.GONE);
        //底部关联圈子列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rclyBottomItem.setLayoutManager(layoutManager);
        rclyBottomItem.addItemDecoration(new ItemSpacingDecoration(this));
        bottomAdapter = new RelationCommunityAdapter(this);
        rclyBottomItem.setAdapter(bottomAdapter);

        ablHeader.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                boolean enable = true;
                // AppBarLayout reports 0 when fully expanded and negative offsets as it collapses,
                // hence Math.abs. Example: with the 83dp threshold at density 2 (166px), an offset
                // of -200 gives the solid bar and gray icons, while -100 gives the transparent bar
                // and light icons.
                if (threshold < Math.abs(verticalOffset)) {
                    //scrolled past threshold, collapsed
                    isOnTop = true;
                    ivToTop.setVisibility(View.VISIBLE);

                    rllytBar.setBackgroundResource(R.color.color_7);
                    MediaInfoUtils.setIcon(imgvSearch, R.drawable.ic_community_search_gray);
                    MediaInfoUtils.setIcon(imgvShare, R.drawable.ic_community_share_gray);
                    MediaInfoUtils.setIcon(imgbtnBack, R.drawable.ic_back_press);
                    // The collected icon is the same in both states; only the uncollected icon
                    // switches between gray and light.
                    if (isCollect) {
                        MediaInfoUtils.setIcon(imgvCollect, R.drawable.ic_comment_collection);
                    } else {
                        MediaInfoUtils.setIcon(imgvCollect, R.drawable.ic_community_collect_gray);
                    }
                } else {
                    //within threshold, expanded
                    isOnTop = false;
                    ivToTop.setVisibility(View.GONE);
                    rllytBar.setBackgroundColor(Color.TRANSPARENT);
                    MediaInfoUtils.setIcon(imgvSearch, R.drawable.ic_community_search);
                    MediaInfoUtils.setIcon(imgvShare, R.drawable.ic_community_share);
                    MediaInfoUtils.setIcon(imgbtnBack, R.drawable.ic_back);
                    if (isCollect) {
                        MediaInfoUtils.setIcon(imgvCollect, R.drawable.ic_comment_collection);
                    } else {
                        MediaInfoUtils.setIcon(imgvCollect, R.drawable.ic_community_collect);
                    }
                }
                // The fragment's pull-to-refresh stays on only at offset exactly 0, so it is
                // turned off while the header is even partly collapsed.
                if (verticalOffset != 0) {
                    enable = false;
                }
                callFragmentPullRefreshEnable(enable);
            }
        });
        bottomAdapter.setOnItemClickListener(new RelationCommunityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the home page of the tapped related community; position indexes
                // relationList.
                IntentNavigator.startCommunityHome(CommunityHomeActivity.this, relationList.get(position).ProjectId);
            }
        });
    }

    private void initData() {
        if (getIntent().getExtras() != null) {
            // Both ids default to 0 when the extras are absent, and a projectId of 0 is still sent
            // to the presenter.
            projectId = getIntent().getIntExtra("projectId", 0);
            tagId = getIntent().getIntExtra("tagId", 0);
        }

        getPresenter().loadProjectInfo(projectId);
        isLoadData = true;
    }

    @OnClick({R.id.imgbtn_back, R.id.imgv_collect, R.id.iv_to_top, R.id.imgv_to_post, R.id.btn_bottom_collect, R.id.imgv_share, R.id.imgv_search, R.id.rlyt_intlligent})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                getPresenter().finishPage();
                break;
            case R.id.imgv_collect:
                // Blocked while loading unless the activity is finishing. Login is checked next,
                // and the request then asks for the opposite of the current state.
                if (isLoadData && !isFinishing()) {
                    IntentNavigator.showToast(this, "数据加载中");
                    return;
                }
                if (!UserSessionUtil.requireLogin(this)) {
                    return;
                }
                StatService.onEvent(getContext(), "1134", "pass", 1);
                helper.setCollected(this, projectId, !isCollect, this);
                break;
            case R.id.iv_to_top:
                StatService.onEvent(getContext(), "1138", "pass", 1);
                // Scrolls the fragment's list first, then expands the header and slides the post
                // button back into place.
                callFragmentToTopClick();
                ablHeader.setExpanded(true);
                showButton(true);
                break;
            case R.id.imgv_to_post:
                if (!UserSessionUtil.requireLogin(this)) {
                    return;
                }
                StatService.onEvent(getContext(), "1176", "pass", 1);
                //跳转到发布帖子页面
                IntentNavigator.startSelectPost(new ActivityLauncher(this), projectId, projectName);
                break;
            case R.id.btn_bottom_collect:
                // Sends the same collect request as the header icon, but without the loading
                // check.
                if (!UserSessionUtil.requireLogin(this)) {
                    return;
                }
                StatService.onEvent(getContext(), "1139", "pass", 1);
                helper.setCollected(this, projectId, !isCollect, this);
                break;
            case R.id.imgv_share:
                // Sharing does nothing until loaded info has supplied ShareInfo.
                if (shareInfoEntity != null) {
                    StatService.onEvent(getContext(), "1135", "pass", 1);
                    getPresenter().shareProject(shareInfoEntity);
                }
                break;
            case R.id.imgv_search:
                if (isLoadData && !isFinishing()) {
                    IntentNavigator.showToast(this, "数据加载中");
                    return;
                }
                // Once loading has ended, this calls the presenter's openShareCenter.
                getPresenter().openShareCenter();
                break;
            case R.id.rlyt_intlligent:
                StatService.onEvent(getContext(), "1136", "pass", 1);
                //跳转到智能人才页
                getPresenter().openSubject(projectId, 0);
                break;
        }
    }

    private void callFragmentPullRefreshEnable(boolean enable) {
        // The fragment is touched only after it has been created and attached. Offset callbacks
        // that arrive before then are dropped.
        if (containerFragment != null && containerFragment.isAdded()) {
            containerFragment.setPullRefreshEnabled(enable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bottomAdapter = null;
        containerFragment = null;
        shareInfoEntity = null;
        relationList = null;
        // The presenter's onCommunityShare runs after the fields above are dropped and before the
        // views are unbound.
        getPresenter().onCommunityShare();
        if (mButterBinder != null) {
            mButterBinder.unbind();
        }
    }

    @Override
    public void isShow(boolean isShow) {
        // Ignored unless loaded info allowed posting, so this method cannot show the post button
        // for a community where IsCanPost is false.
        if (!IsCanPost) return;
        if (isShow) {
            ivPost.setVisibility(View.VISIBLE);
        } else {
            ivPost.setVisibility(View.GONE);
        }
    }

    private void showSubjectFragment() {
        if (isFinishing()) {
            return;
        }
        // The fragment is created once. Later calls reuse it and only refresh its parameters.
        if (containerFragment == null) {
            containerFragment = (CommunityContainerFragment) Fragment.instantiate(getContext(), CommunityContainerFragment.class.getName());
        }
        containerFragment.setParams(projectId, tagId, isShowTalent, houseUrl);
        // Added only once and only after loading has ended. commitAllowingStateLoss avoids an
        // exception if the activity state was already saved.
        if (!containerFragment.isAdded() && !isLoadData) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flyt_acb_container, containerFragment)
                    .commitAllowingStateLoss();
        }
    }


    @Override
    public CommunityInfoContract.CommunityInfoPresenter createPresenter() {
        return new ProjectSharePresenter();
    }

    @Override
    public CommunityInfoContract.CommunityInfoView getUiRealization() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showCommunityInfo(ProjectInfoNewEntity info) {
        // Cleared first so that setCollectSrc below updates the views and showSubjectFragment is
        // allowed to add the fragment.
        isLoadData = false;
        llytCommunityInfo.setVisibility(View.VISIBLE);

        tvTitleName.setText(info.CommunityName);
        projectName = info.CommunityName;
        tvTopic.setText(ConvertNum(info.TopicCount));
        tvPublic.setText(ConvertNum(info.YesterdayTopicCount));
        tvAttention.setText(ConvertNum(info.AttentionCount));
        shareInfoEntity = info.ShareInfo;
        isShowTalent = info.IsShowTalent;
        IsCanPost = info.IsCanPost;

        // Without an image URL, ivPicture keeps whatever the layout gives it.
        if (!StringUtils.isEmpty(info.ImageUrl)) {
            Glide.with(this).load(info.ImageUrl).placeholder(R.drawable.ic_defalut_circle_post).error(R.drawable.ic_defalut_circle_post).into(ivPicture);
        }

        //判断是否支持收藏
        if (info.IsCanCollection) {
            // A community that cannot be collected has both the header icon and the bottom collect
            // area hidden.
            setCollectSrc(info.IsCollected);
        } else {
            imgvCollect.setVisibility(View.GONE);
            rlytBottomAa.setVisibility(View.GONE);
        }


        if (info.IsCanPost) {
            ivPost.setVisibility(View.VISIBLE);
        } else {
            ivPost.setVisibility(View.GONE);
        }

        if (isShowTalent) {
            rlytIntlligent.setVisibility(View.VISIBLE);
        } else {
            rlytIntlligent.setVisibility(View.GONE);
        }
        // With no related communities, the threshold is 45dp and the bottom strip is hidden.
        // Otherwise the threshold is 83dp and the strip is filled. The list must be non-null, or
        // size() throws.
        if (info.RelationCommunityList.size() == 0) {
            threshold = DensityUtils.dipToPx(this, 45f);
            rlytBottom.setVisibility(View.GONE);
        } else {
            threshold = DensityUtils.dipToPx(this, 83f);
            relationList = info.RelationCommunityList;
            bottomAdapter.setItems(info.RelationCommunityList);
        }

        if (!StringUtils.isEmpty(info.HouseUrl)) {
            houseUrl = info.HouseUrl;
        }

        // The fragment is added only at this point, with parameters that include isShowTalent and
        // houseUrl set above.
        showSubjectFragment();
    }

    public void setCollectSrc(boolean isCollect) {
        // The state is stored even while loading or finishing, so later toggles start from the
        // right value.
        this.isCollect = isCollect;
        if (isLoadData || isFinishing()) {
            return;
        }
        imgvCollect.setVisibility(View.VISIBLE);
        // Collected shows the filled icon and hides the bottom collect area. Uncollected shows the
        // gray or light icon depending on isOnTop, and shows the bottom area.
        if (isCollect) {
            MediaInfoUtils.setIcon(imgvCollect, R.drawable.ic_comment_collection);
            rlytBottomAa.setVisibility(View.GONE);
        } else {
            if (isOnTop) {
                MediaInfoUtils.setIcon(imgvCollect, R.drawable.ic_community_collect_gray);
            } else {
                MediaInfoUtils.setIcon(imgvCollect, R.drawable.ic_community_collect);
            }
            rlytBottomAa.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setInternetError() {
        // Ends loading so the buttons stop showing the toast, but hides the info block, and no
        // fragment is added.
        isLoadData = false;
        llytCommunityInfo.setVisibility(View.GONE);
    }

    private void callFragmentToTopClick() {
        if (containerFragment != null && containerFragment.isAdded()) {
            containerFragment.scrollToTop();
        }
    }

    /**
     * Compact count text, formatted in the device locale, so the decimal mark may be a comma.
     * Examples: 999 gives "999"; 2030 has remainder 30 ≤ 50 and gives "2k"; 1500 gives "1.5k";
     * 2960 gives "3.0k" because %.1f rounds 2.96. Negative values take the under-1000 branch and
     * print as they are.
     */
    public String ConvertNum(int num) {
        if (num == 0) {
            return "0";
        } else if (num < 1000) {
            return num + "";
        } else if (num % 1000 <= 50) {
            return String.format(Locale.getDefault(), "%.0fk", num / 1000f);
        } else {
            return String.format(Locale.getDefault(), "%.1fk", num / 1000f);
        }
    }


    @Override
    public void success(String tip) {
        // The collector reported success, so the collected state flips and the icons follow it.
        setCollectSrc(!isCollect);
    }

    @Override
    public void failed(String tip) {
        // Shows the collector's message and leaves the collected state unchanged.
        IntentNavigator.showToast(this, tip);
    }


    /**
     * Slides the post button back to its place, or 120dp down out of view. Its visibility is not
     * changed.
     */
    public void showButton(boolean isShow) {
        if (isShow) {
            ViewCompat.animate(ivPost).translationY(0).setInterpolator(INTERPOLATOR).withLayer().setListener(null).start();
        } else {
            ViewCompat.animate(ivPost).translationY(DensityUtils.dipToPx(getContext(), 120f)).setInterpolator(INTERPOLATOR).withLayer().setListener(null).start();
        }
    }

    /**
     * True once loaded info has supplied a non-empty HouseUrl.
     */
    public boolean isShowHouse() {
        return !StringUtils.isEmpty(houseUrl);
    }

}
