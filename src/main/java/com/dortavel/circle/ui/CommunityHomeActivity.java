/*
 * Shows one community's home screen: a collapsing header with the name, counts, image and related
 * communities, a content fragment below it, and buttons for collect, share, search, talent, post
 * and back-to-top. onCreate binds views, sets up the horizontal related-community strip and asks
 * the presenter to load the project info for the projectId taken from the intent. The presenter
 * answers through showProjectInfo or hideProjectInfo, and both clear the loading flag.
 * showProjectInfo then fills the header and adds the content fragment. Collect clicks go to a
 * CircleRepository with this activity as the listener, and onCollectToggled applies the state that
 * was requested.
 */
package com.dortavel.circle.ui;

import android.content.Context;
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
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.circle.contract.home.CommunityHomePresenter;
import com.dortavel.circle.contract.home.CommunityHomeView;
import com.dortavel.circle.adapter.BottomItemAdapter;
import com.dortavel.circle.adapter.decoration.BottomItemDecoration;
import com.dortavel.circle.presenter.CommunityHomePresenterImpl;
import com.dortavel.circle.helper.CircleRepository;
import com.dortavel.circle.helper.ContainerCallback;
import com.dortavel.circle.helper.action.PostAction;
import com.dortavel.circle.entity.ProjectInfoNewEntity;
import com.dortavel.circle.entity.RelationProjectListEntity;
import com.dortavel.circle.entity.ShareInfoEntity;
import com.dortavel.circle.fragment.CommunityContainerFragment;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtils;
import com.dortavel.util.UserManager;
import com.dortavel.dongdong.R;
import com.dortavel.nimim.common.util.ViewUtils;

import java.util.ArrayList;
import java.util.Locale;

public class CommunityHomeActivity extends BaseActivity2 implements CommunityHomeView, CircleRepository.CollectListener, ContainerCallback {

    @BindView(R.id.iv_picture) ImageView ivPicture;
    @BindView(R.id.tv_title_name) TextView tvTitleName;
    @BindView(R.id.tv_topic) TextView tvTopic;
    @BindView(R.id.tv_attention) TextView tvAttention;
    @BindView(R.id.tv_public) TextView tvPublic;
    @BindView(R.id.rlyt_intlligent) RelativeLayout rlytIntlligent;
    @BindView(R.id.rcly_bottom_item) RecyclerView rclyBottomItem;
    @BindView(R.id.imgbtn_back) ImageButton imgbtnBack;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.imgv_search) ImageView imgvSearch;
    @BindView(R.id.imgv_collect) ImageView imgvCollect;
    @BindView(R.id.imgv_share) ImageView imgvShare;
    @BindView(R.id.rllyt_bar) RelativeLayout rllytBar;
    @BindView(R.id.tlb_top) Toolbar tlbTop;
    @BindView(R.id.ctl_bar) CollapsingToolbarLayout ctlBar;
    @BindView(R.id.abl_header) AppBarLayout ablHeader;
    @BindView(R.id.flyt_acb_container) FrameLayout flytAcbContainer;
    @BindView(R.id.iv_to_top) ImageView ivToTop;
    @BindView(R.id.rlyt_top) RelativeLayout rlytTop;
    @BindView(R.id.rlyt_bottom_aa) RelativeLayout rlytBottomAa;
    @BindView(R.id.btn_bottom_collect) Button btnBottomCollect;
    @BindView(R.id.rlyt_bottom) RelativeLayout rlytBottom;
    @BindView(R.id.llyt_community_info) LinearLayout llytCommunityInfo;

    /**
     * Header height in pixels. showProjectInfo sets it to 45dp when there are no related
     * communities and 83dp when there are some.
     */
    int headerHeight;
    /**
     * Collect state as the icons show it. Click sends its negation as the new request.
     */
    boolean collected = false;
    /**
     * The value last sent to collectHelper. onCollectToggled applies it once the repository
     * reports back.
     */
    private boolean requestedCollected = false;
    private CommunityContainerFragment containerFragment;
    private ShareInfoEntity shareInfo;
    /**
     * Replaced by the entity's list only when that list is non-empty, and set to null in
     * onDestroy.
     */
    ArrayList<RelationProjectListEntity> relationCommunities = new ArrayList<>();
    /**
     * Stays 0 when the intent has no extras. The load request is still sent with 0.
     */
    private int projectId = 0;
    private BottomItemAdapter bottomAdapter;
    private boolean showTalent = false;
    private Unbinder binder;
    private CircleRepository collectHelper = new CircleRepository();
    @BindView(R.id.imgv_to_post) ImageView ivPost;
    /**
     * False until showProjectInfo sets it, so setPostVisible has no effect before the project info
     * arrives.
     */
    private boolean canPost;
    private String communityName;
    private int tagId;
    /**
     * True from creation until showProjectInfo or hideProjectInfo runs. While it is true, the top
     * collect icon and search only show a toast, setCollected stores the state without touching
     * the icons, and loadContainerFragment does not add the fragment.
     */
    private boolean loading = true;
    /**
     * Picks between the two not-collected icon drawables in setCollected.
     */
    boolean useGrayCollectIcon = true;

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();

    /**
     * Empty until showProjectInfo receives a non-empty HouseUrl. It is passed into the fragment's
     * filter and tested by hasHouseUrl.
     */
    private String houseUrl = "";//楼盘url

    /**
     * Base-class hooks that delegate to newPresenter and getHostView, so the activity itself is
     * the view the presenter calls back.
     */
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public MvpView createView() {
        return getHostView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_home);
        // Views must be bound before initViews touches them. The Unbinder is kept so onDestroy can
        // release the bindings.
        binder = ButterKnife.bind(this);
        initViews();
        initData();
    }

    private void initViews() {
        tvTitle.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Related communities scroll sideways in the bottom strip.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rclyBottomItem.setLayoutManager(manager);

        rclyBottomItem.addItemDecoration(new BottomItemDecoration(this));
        bottomAdapter = new BottomItemAdapter(this);
        rclyBottomItem.setAdapter(bottomAdapter);
        ablHeader.addOnOffsetChangedListener(new AppBarOffsetListener(this));
        bottomAdapter.setOnItemClickListener(new BottomItemClickListener(this));
    }

    private void initData() {
        // Without extras, projectId and tagId both keep 0.
        if (getIntent().getExtras() != null) {
            projectId = getIntent().getIntExtra("projectId", 0);
            tagId = getIntent().getIntExtra("tagId", 0);
        }
        ((CommunityHomePresenter) getPresenter()).loadProjectInfo(projectId);
        loading = true;
    }

    /**
     * Dispatches all eight bound clicks by view id. The top collect icon and search are refused
     * with a toast while loading. Collect, bottom collect and post first require
     * UserManager.checkLogin to pass.
     */
    @OnClick({R.id.imgbtn_back, R.id.imgv_collect, R.id.imgv_share,
            R.id.imgv_search, R.id.rlyt_intlligent, R.id.iv_to_top,
            R.id.imgv_to_post, R.id.btn_bottom_collect})
    public void Click(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                ((CommunityHomePresenter) getPresenter()).onBackClick();
                break;
            case R.id.imgv_collect: {
                if (loading && !isFinishing()) {
                    ToastUtils.showToast((Context) this, (Object) "数据加载中");
                    return;
                }
                if (UserManager.checkLogin(this)) {
                    StatService.onEvent(getContext(), "1134", "pass", 1);
                    // Requests the opposite of the shown state, e.g. collected=true sends false.
                    // The value is kept so onCollectToggled applies the same one.
                    requestedCollected = !collected;
                    collectHelper.collect(CommunityHomeActivity.this, projectId, requestedCollected, this);
                }

            }
            break;
            case R.id.btn_bottom_collect: {
                if (UserManager.checkLogin(this)) {
                    StatService.onEvent(getContext(), "1139", "pass", 1);
                    // Sends the same request as the top icon, but this button has no loading
                    // check.
                    requestedCollected = !collected;
                    collectHelper.collect(CommunityHomeActivity.this, projectId, requestedCollected, this);
                }

            }
            break;
            case R.id.imgv_share: {
                // Share does nothing until showProjectInfo has set shareInfo.
                if (shareInfo != null) {
                    StatService.onEvent(getContext(), "1135", "pass", 1);
                    ((CommunityHomePresenter) getPresenter()).share(shareInfo);
                }

            }
            break;
            //点击搜索
            case R.id.imgv_search: {
                if (loading && !isFinishing()) {
                    ToastUtils.showToast((Context) this, (Object) "数据加载中");
                    return;
                }
                ((CommunityHomePresenter) getPresenter()).openSearch();
            }
            break;
            case R.id.rlyt_intlligent: {
                StatService.onEvent(getContext(), "1136", "pass", 1);
                ((CommunityHomePresenter) getPresenter()).openTalent(projectId, 0);
            }
            break;
            case R.id.iv_to_top:
                StatService.onEvent(getContext(), "1138", "pass", 1);
                // Refreshes the fragment's current page, reopens the header and slides the post
                // button back into place.
                scrollToTop();
                ablHeader.setExpanded(true);
                animatePostButton(true);
                break;
            case R.id.imgv_to_post: {
                if (UserManager.checkLogin(this)) {
                    StatService.onEvent(getContext(), "1176", "pass", 1);
                    ToastUtils.startPost(new PostAction(this), projectId, communityName);
                }
            }
            break;
        }

    }

    /**
     * Forwards only when the fragment exists and is attached. Calls made before
     * loadContainerFragment adds it are dropped.
     */
    final void setContainerExpanded(boolean expanded) {
        if (containerFragment != null && containerFragment.isAdded()) {
            containerFragment.setExpanded(expanded);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops held references, detaches the presenter and unbinds the views. After this the
        // bound view fields are null.
        super.onDestroy();
        bottomAdapter = null;
        containerFragment = null;
        shareInfo = null;
        relationCommunities = null;
        ((CommunityHomePresenter) getPresenter()).detachView();
        if (binder != null)
            binder.unbind();
    }

    @Override
    public void setPostVisible(boolean visible) {
        // Ignored unless the project allows posting, so a community without posting never shows
        // the button through this path.
        if (canPost) {
            if (visible)
                ivPost.setVisibility(View.VISIBLE);
            else
                ivPost.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the fragment once and refreshes its filter on every call. It adds the fragment to
     * the container only when the fragment is not yet added and loading has ended.
     * commitAllowingStateLoss lets the add go through even after state has been saved.
     */
    private void loadContainerFragment() {

        if (!isFinishing()) {
            if (containerFragment == null) {
                containerFragment = (CommunityContainerFragment) Fragment.instantiate(getContext(), CommunityContainerFragment.class.getName());
            }
            // The filter is set before the add, so the fragment starts with the current project,
            // tag, talent flag and house url.
            containerFragment.setFilter(projectId, tagId, showTalent, houseUrl);
            if (!containerFragment.isAdded() && !loading) {
                getSupportFragmentManager().beginTransaction().add(R.id.flyt_acb_container, containerFragment).commitAllowingStateLoss();
            }
        }
    }

    public CommunityHomePresenter newPresenter() {
        return new CommunityHomePresenterImpl();
    }

    public CommunityHomeView getHostView() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showProjectInfo(ProjectInfoNewEntity entity) {

        // Cleared first so the setCollected call below updates the icons instead of only storing
        // the value.
        loading = false;
        llytCommunityInfo.setVisibility(View.VISIBLE);
        tvTitleName.setText(entity.CommunityName);
        communityName = entity.CommunityName;
        tvTopic.setText(formatCount(entity.TopicCount));
        tvPublic.setText(formatCount(entity.YesterdayTopicCount));
        tvAttention.setText(formatCount(entity.AttentionCount));
        shareInfo = entity.ShareInfo;
        showTalent = entity.IsShowTalent;
        canPost = entity.IsCanPost;
        // Without an image URL the view keeps whatever it already shows.
        if (!StringUtils.isEmpty(entity.ImageUrl)) {
            Glide.with(this)
                    .load(entity.ImageUrl)
                    .placeholder(R.drawable.ic_defalut_circle_post)
                    .error(R.drawable.ic_defalut_circle_post)
                    .into(ivPicture);
        }
        // When collecting is not allowed, both collect entry points are hidden and collected keeps
        // its previous value.
        if (entity.IsCanCollection) {
            setCollected(entity.IsCollected);
        } else {
            imgvCollect.setVisibility(View.GONE);
            rlytBottomAa.setVisibility(View.GONE);
        }
        if (entity.IsCanPost) {
            ivPost.setVisibility(View.VISIBLE);
        } else {
            ivPost.setVisibility(View.GONE);
        }
        if (showTalent) {
            rlytIntlligent.setVisibility(View.VISIBLE);
        } else {
            rlytIntlligent.setVisibility(View.GONE);
        }
        // RelationCommunityList must be non-null here. With an empty list the bottom strip is
        // hidden. Otherwise the adapter receives the list.
        if (entity.RelationCommunityList.size() == 0) {
            headerHeight = DensityUtils.dip2px(this, 45.0F);
            rlytBottom.setVisibility(View.GONE);
        } else {
            headerHeight = DensityUtils.dip2px(this, 83.0F);
            relationCommunities = entity.RelationCommunityList;
            bottomAdapter.setData(entity.RelationCommunityList);
        }

        // An empty HouseUrl leaves the previous value in place.
        if (!StringUtils.isEmpty(entity.HouseUrl)) {
            houseUrl = entity.HouseUrl;
        }

        // Runs last so the fragment's filter sees the talent flag and house url set above.
        loadContainerFragment();

    }


    /**
     * Always stores the state, but changes the icons only after loading ends and while the
     * activity is not finishing. Collected shows the filled icon and hides the bottom collect bar.
     * Not collected shows one of two outline icons and shows the bar.
     */
    public void setCollected(boolean isCollected) {
        collected = isCollected;
        if (!loading && !isFinishing()) {
            imgvCollect.setVisibility(View.VISIBLE);

            if (isCollected) {
                ViewUtils.setImage(imgvCollect, R.drawable.ic_comment_collection);
                rlytBottomAa.setVisibility(View.GONE);
            } else {
                if (useGrayCollectIcon) {
                    ViewUtils.setImage(imgvCollect, R.drawable.ic_community_collect_gray);
                } else {
                    ViewUtils.setImage(imgvCollect, R.drawable.ic_community_collect);
                }
                rlytBottomAa.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideProjectInfo() {
        // Ends loading without showing the info. The content fragment is not loaded on this path.
        loading = false;
        llytCommunityInfo.setVisibility(View.GONE);
    }

    private void scrollToTop() {
        // Only asks an attached fragment to refresh its current page. Nothing is scrolled here.
        if (containerFragment != null && containerFragment.isAdded()) {
            containerFragment.refreshCurrentPage();
        }
    }

    /**
     * Zero and values under 1000 print as plain numbers, including negatives. Larger values print
     * in thousands with a "k" suffix.
     */
    public String formatCount(int count) {
        if (count == 0) {
            return "0";
        }

        if (count < 1000) {
            return count + "";
        }

        int remainder = count % 1000;

        // A thousands remainder of 50 or less prints with no decimal. For example, 2030 has
        // remainder 30 and gives "2k", 12345 has remainder 345 and gives "12.3k", and 2980 has
        // remainder 980 and gives "3.0k". The default locale may use a comma as the decimal mark.
        if (remainder <= 50) {
            return String.format(Locale.getDefault(), "%.0fk", count / 1000.0f);
        }
        return String.format(Locale.getDefault(), "%.1fk", count / 1000.0f);
    }

    @Override
    public void onCollectToggled(String msg) {
        // Applies the last requested value instead of reading a result, and msg is unused. This
        // matches the !collected value sent in Click.
        setCollected(requestedCollected);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast((Context) this, (Object) msg);
    }

    /**
     * Slides the post button back to translation 0, or 120dp down. setListener(null) clears any
     * listener left on the view's animator from an earlier run.
     */
    public void animatePostButton(boolean appear) {
        if (appear) {
            ViewCompat.animate(ivPost)
                    .translationY(0)
                    .setInterpolator(interpolator)
                    .withLayer()
                    .setListener(null)
                    .start();
        } else {
            ViewCompat.animate(ivPost)
                    .translationY(DensityUtils.dip2px(getContext(), 120.0F))
                    .setInterpolator(interpolator)
                    .withLayer()
                    .setListener(null)
                    .start();
        }
    }

    public boolean hasHouseUrl() {
        // True once a non-empty HouseUrl has arrived.
        return !StringUtils.isEmpty(houseUrl);
    }
}
