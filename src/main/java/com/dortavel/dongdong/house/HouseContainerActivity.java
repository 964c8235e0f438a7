/*
 * Shows the detail screen of one housing project, in either new-house or second-house mode as
 * chosen by the launching intent, and acts as the view that ProjectDetailPresenter fills in.
 * onCreate binds views and listeners, reads the mode, project id and first tab from the intent,
 * then asks the presenter to load the project. The presenter pushes data back through the set*
 * callbacks. setDetailUrl is the one that builds the pager, so no tab pages exist before it runs.
 * A RadioGroup indicator and the ViewPager keep each other's selection in step by child index.
 * finish hands the latest follow state back to the caller as the activity result.
 */
package com.dortavel.dongdong.house;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.base.BaseFragmentActivityV2;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.fragment.DetailWebViewFragment;
import com.dortavel.dongdong.house.fragment.HouseWenZFragment;
import com.dortavel.dongdong.house.fragment.SaleLeaseFragment;
import com.dortavel.entity.house.ProjectInfo;
import com.dortavel.mvp.contract.house.ProjectDetailContract;
import com.dortavel.presenter.house.ProjectDetailPresenter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.ExpandableLayout;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingDialog;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class HouseContainerActivity extends BaseFragmentActivityV2<ProjectDetailContract.ProjectDetailPresenter, ProjectDetailContract.ProjectDetailView> implements ProjectDetailContract.ProjectDetailView {
    private static final String TAG = "HouseContainerActivity";
    /**
     * Indexed by ProjectInfo.RejectionEnum in the free-chat click handler; only index 2 lets the
     * chat open, and every other value shows the text at its index as a toast.
     */
    private static final String[] REJECT_TEXT_ARR = {"未知原因","被禁止聊天","正常聊天","你拒收了对方","对方拒收了你","你们一起拒收了"};

    public static final String INTENT_MODE = "mode";
    public static final String INTENT_PROJECT_ID = "projectId";
    public static final String INTENT_TAB_INDEX = "tabIndex";

    public static final int MODE_NEW_HOUSE = 0;
    public static final int MODE_SECOND_HOUSE = 1;
    public @interface ProjectType {}

    public  static final int MAX_RECOMMEND_ITEM_COUNT = 3;

    /**
     * Request code callers can use when starting this screen; the result keys below carry the
     * follow state that finish() returns.
     */
    public static final int REQUEST_CODE_ATTENTION = 0x007B;// 结果 代码， 是否 关注
    public static final String RESULT_ATTENTION_STATUS = "attention";
    public static final String RESULT_ATTENTION_PROJECT_ID = "projectId";
    public static final String RESULT_ATTENTION_TOPIC_ID = "topicId";

    /**
     * Page indexes for new-house mode, where the pager holds two pages.
     */
    public static final int TAB_NEW_COMMENT = 0;
    public static final int TAB_NEW_ARTICLE = 1;
    public static final int TAB_NEW_DETAIL = 2;

    /**
     * Page indexes for second-house mode; the adapter's getCount limits this mode to three pages,
     * so indexes from 2 up are served by the adapter's default branch.
     */
    public static final int TAB_SECOND_SALE = 0;
    public static final int TAB_SECOND_LEASE = 1;
    public static final int TAB_SECOND_COMMENT = 2;
    public static final int TAB_SECOND_ARTICLE = 3;
    public static final int TAB_SECOND_DETAIL = 4;

    private HouseFragmentAdapter mFragmentAdapter;
    private LinearLayout llyt_communication_free, llyt_communication_phone; // 免费沟通， 电话沟通
    private LinearLayout ll_group_recommend;
    private FrameLayout flyt_communication;
    private SwipeRefreshLayout srlyt_refresh;
    private AppBarLayout apl_header;
    private ViewPager vp_content;
    private ImageView iv_back, iv_share, iv_album, iv_post_dong;
    private TextView tv_title, tv_price, tv_sellState, tv_location, tv_attention, tv_albumCount;
    private RadioGroup rg_indicator;
    private RadioButton rb_sell, rb_lease, rb_info, rb_detail;
    private ExpandableLayout el_groups;

    /**
     * Top of the tab indicator in pixels, read after the first layout pass; it stays 0 until then.
     */
    private int mIndicatorTopY;
    /**
     * Twice the title's measured height; together with mIndicatorTopY it sets the scroll point
     * where the toolbar switches to dark text.
     */
    private int mColorChangeHeight;
    private int mMode = MODE_NEW_HOUSE;
    private int mProjectId;
    private int mFirstTabIndex;
    /**
     * Last project data saved by the presenter; finish() and both communication buttons read it,
     * and they do nothing useful while it is null.
     */
    private ProjectInfo mApiInfo;
    private String mDetailUrl;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail);
        // initView must run before initEvent and initData, because both of them use the views it
        // looks up.
        removeBackground();
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled only in new-house mode; second-house mode leaves them
        // running.
        cancelRequestTask();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The result carries the follow flag and ids only after project data has arrived; before
        // that the caller gets RESULT_CANCELED with no data.
        if (mApiInfo != null) {
            intent.putExtra(RESULT_ATTENTION_STATUS, mApiInfo.IsFavorite);
            intent.putExtra(RESULT_ATTENTION_PROJECT_ID, mApiInfo.ProjectId);
            intent.putExtra(RESULT_ATTENTION_TOPIC_ID, mApiInfo.TopicId);
            setResult(RESULT_OK, intent);
        }
        else setResult(RESULT_CANCELED, null);
        super.finish();
    }

    private void initView() {
        srlyt_refresh = (SwipeRefreshLayout) findViewById(R.id.srlyt_refresh);

        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_album = (ImageView) findViewById(R.id.iv_album);
        tv_albumCount = (TextView) findViewById(R.id.tv_album_count);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_attention = (TextView) findViewById(R.id.tv_attention);

        rg_indicator = (RadioGroup) findViewById(R.id.rg_indicator);
        rb_sell = (RadioButton) findViewById(R.id.rb_sell);
        rb_lease = (RadioButton) findViewById(R.id.rb_lease);
        rb_info = (RadioButton) findViewById(R.id.rb_infomation);
        rb_detail = (RadioButton) findViewById(R.id.rb_detail);

        tv_sellState = (TextView) findViewById(R.id.tv_sell_state);

        vp_content = (ViewPager) findViewById(R.id.vp_content);

        apl_header = (AppBarLayout) findViewById(R.id.abl_header);

        flyt_communication = (FrameLayout) findViewById(R.id.flyt_communicate);
        llyt_communication_free = (LinearLayout) findViewById(R.id.llyt_communicate_free);
        llyt_communication_phone = (LinearLayout) findViewById(R.id.llyt_communicate_phone);

        ll_group_recommend = (LinearLayout) findViewById(R.id.ll_group_recommend);
        iv_post_dong = (ImageView) findViewById(R.id.imgv_post);

        el_groups = (ExpandableLayout) findViewById(R.id.el_groups);

        // Tints the existing sale-state background orange and sets it back, choosing setBackground
        // from API 16 on and the older setBackgroundDrawable below that.
        Drawable myDrawable = tv_sellState.getBackground();
        DrawableCompat.setTint(myDrawable, Color.rgb(242, 151, 0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tv_sellState.setBackground(myDrawable);
        } else {
            tv_sellState.setBackgroundDrawable(myDrawable);
        }

        // Measured sizes are 0 until layout, so both values are read in posted runnables that run
        // after the views are laid out.
        tv_title.post(new Runnable() {
            @Override
            public void run() {
                mColorChangeHeight = tv_title.getMeasuredHeight() * 2;
            }
        });

        rg_indicator.post(new Runnable() {
            @Override
            public void run() {
                mIndicatorTopY = rg_indicator.getTop();
            }
        });
    }

    private void initData() {
        initMode();
        initProjectId();
        initFirstShowTab();
        // In new-house mode the bottom communication bar starts visible; onPageSelected later
        // shows it only on the article page.
        flyt_communication.setVisibility(mMode == MODE_NEW_HOUSE ? View.VISIBLE : View.GONE);
        // initRadioGroup checks its first button, but the pager has no adapter yet, so the check
        // listener returns early without moving any page.
        initRadioGroup();
        getPresenter().setArguments(mMode, mProjectId);
        getPresenter().loadProject();
    }

    private void initEvent() {
        iv_back.setOnClickListener(mClickListener);
        iv_share.setOnClickListener(mClickListener);
        iv_album.setOnClickListener(mClickListener);
        tv_attention.setOnClickListener(mClickListener);

        llyt_communication_free.setOnClickListener(mClickListener);
        llyt_communication_phone.setOnClickListener(mClickListener);
        iv_post_dong.setOnClickListener(mClickListener);

        rg_indicator.setOnCheckedChangeListener(mCheckChangeListener);
        vp_content.addOnPageChangeListener(mOnPageChangeListener);
        srlyt_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no adapter yet (the detail URL never arrived), a pull restarts the whole
                // load through initData instead of refreshing a page.
                if (mFragmentAdapter == null || mFragmentAdapter.getCount() <= 0) {
                    initData();
                    return;
                }

                int currentItem = vp_content.getCurrentItem();
                // Only a page fragment that implements IRefreshable reacts; any other page, or one
                // not created yet (null), is ignored.
                Fragment fragment = findFragment(currentItem);
                if (fragment instanceof IRefreshable)
                    ((IRefreshable) fragment).refresh();
            }
        });
        apl_header.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Logger2.d(TAG, "verticalOffset -> " + verticalOffset);
                // Switches to the dark style once the header has scrolled past mIndicatorTopY -
                // mColorChangeHeight. Example: indicator top 600 px and title height 40 px give
                // 600 - 80 = 520, so an offset of -530 turns the title black and selects the
                // icons, while -500 keeps them white.
                if (mIndicatorTopY - mColorChangeHeight < Math.abs(verticalOffset)) {
                    tv_title.setTextColor(Color.BLACK);
                    iv_back.setSelected(true);
                    iv_back.setSelected(true);
                    iv_share.setSelected(true);
                } else {
                    tv_title.setTextColor(Color.WHITE);
                    iv_back.setSelected(false);
                    iv_share.setSelected(false);
                }
                // Pull-to-refresh is allowed only when the header is fully expanded (offset 0), so
                // a downward swipe while collapsed scrolls the header rather than refreshing.
                srlyt_refresh.setEnabled(verticalOffset == 0);
            }
        });

        el_groups.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After each expand or collapse animation, the handle's label and arrow are set to
                // match the new state.
                TextView handleView = (TextView) el_groups.getHandleContainer().findViewById(R.id.tv_handle);
                if (el_groups.isExpanded()) {
                    handleView.setText("收起");
                    handleView.setCompoundDrawables(null, null, getArrowDrawable(R.drawable.ic_arrow_up), null);
                } else {
                    handleView.setText("展开");
                    handleView.setCompoundDrawables(null, null, getArrowDrawable(R.drawable.ic_arrow_down), null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initRadioGroup() {
        // New-house mode drops the sale and lease buttons, and second-house mode drops the info
        // button. The buttons that are left must match the pager pages in order, because tabs and
        // pages are paired by child index.
        if (mMode == MODE_NEW_HOUSE)
            removeSaleAndLease();
        else rg_indicator.removeView(rb_info);
        rg_indicator.check(rg_indicator.getChildAt(0).getId());
    }

    private void removeSaleAndLease() {
        rg_indicator.removeView(rb_sell);
        rg_indicator.removeView(rb_lease);
    }

    private void removeBackground() {
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    private void initMode() {
        mMode = getIntent().getIntExtra(INTENT_MODE, MODE_NEW_HOUSE);
    }

    private void initProjectId() {
        mProjectId = getIntent().getIntExtra(INTENT_PROJECT_ID, 0);
    }

    private void initFirstShowTab() {
        mFirstTabIndex = getIntent().getIntExtra(INTENT_TAB_INDEX, 0);
    }

    private Fragment findFragment(int index) {
        // Rebuilds the tag FragmentPagerAdapter gives its fragments, from the pager id and the
        // item id of that position; the lookup returns null if that page has not been created.
        String tag = makeFragmentName(vp_content.getId(), mFragmentAdapter.getItemId(index));
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public ProjectDetailContract.ProjectDetailPresenter createPresenter() {
        return new ProjectDetailPresenter();
    }

    @Override
    public void setSaleState(String price, String unit, String state) {
        // Two spaces separate the price from the unit. Example: price "12000" and unit "m2" give
        // "12000  m2", where the spans cover indexes 0–7, the price and its spaces. A null price
        // still yields "null  " through string concatenation.
        String beforeSEARCH = price + "  ";
        String source = beforeSEARCH + unit;

        if (!StringUtils.isEmpty(beforeSEARCH)) {
            Resources resources = getApplicationContext().getResources();
            SpannableString task_ss = new SpannableString(source);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dip2px(getApplicationContext(), 20.0F));
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(resources.getColor(R.color.color_1));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // The price part gets a 20dp size, the color_1 color and bold; the unit after it keeps
            // the TextView's own style.
            task_ss.setSpan(absoluteSizeSpan, 0, beforeSEARCH.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            task_ss.setSpan(foregroundColorSpan, 0, beforeSEARCH.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            task_ss.setSpan(styleSpan, 0, beforeSEARCH.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_price.setText(task_ss);
        }

        // The sale-state badge is hidden when the state is empty or equals the literal placeholder
        // tested here.
        if (StringUtils.isEmpty(state) || TextUtils.equals(state, "无")) {
            tv_sellState.setVisibility(View.GONE);
        } else {
            tv_sellState.setVisibility(View.VISIBLE);
            tv_sellState.setText(state);
        }
    }

    @Override
    public void setLocation(String address) {
        tv_location.setText(address);
    }

    @Override
    public void setAttention(boolean isAttention) {
        tv_attention.setSelected(isAttention);
        tv_attention.setText(isAttention ? "已关注" : "加关注");
    }

    @Override
    public void setAlbum(String url) {
        Glide.with(HouseContainerActivity.this)
                .load(url)
                .placeholder(R.drawable.bg_house_detail)
                .error(R.drawable.bg_house_detail)
                .into(iv_album);
    }

    @Override
    public void setAlbumCount(int count) {
        tv_albumCount.setText(String.format(Locale.getDefault(), "%d张", count));
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void toast(String msg) {
        IntentNavigator.showToast(getApplicationContext(), msg);
    }

    @Override
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * The adapter is created only here, so the pager stays empty until the detail URL arrives.
     * mFirstTabIndex comes from the intent unchecked; the pager clamps it to its page range and
     * the indicator follows the pager's current item.
     */
    @Override
    public void setDetailUrl(String url) {
        mDetailUrl = url;
        mFragmentAdapter = new HouseFragmentAdapter(getSupportFragmentManager());
        vp_content.setAdapter(mFragmentAdapter);
        // The pager clamps the intent's tab index, so reading getCurrentItem afterwards gives a
        // valid page for picking the indicator child.
        vp_content.setCurrentItem(mFirstTabIndex);
        // Moving the page with setCurrentItem does not call page listeners when the adapter is
        // first set, so the indicator is checked here by hand.
        rg_indicator.check(rg_indicator.getChildAt(vp_content.getCurrentItem()).getId());
    }

    @Override
    public void saveApiData(ProjectInfo apiData) {
        mApiInfo = apiData;
    }

    private void cancelRequestTask() {
        // Requests are cancelled only in new-house mode, matching the mode test in onDestroy's
        // caller path.
        if (mMode == MODE_NEW_HOUSE)
            getPresenter().cancelRequests();
    }

    @Override
    public void showLoadingDialog() {
        // The dialog is created on first use and reused. A later call dismisses it and shows it
        // again, so it is visible after each call.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, "加载中...");
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
        } else {
            mLoadingDialog.dismiss();
            mLoadingDialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Safe to call before any show; nothing happens if the dialog was never created.
        if (mLoadingDialog == null) return;
        mLoadingDialog.dismiss();
    }

    private class HouseFragmentAdapter extends FragmentPagerAdapter {

        public HouseFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // In second-house mode, positions 0 and 1 both build SaleLeaseFragment for the
            // project, each with a tab constant argument, and every other position shows the
            // detail web page.
            if (mMode == MODE_SECOND_HOUSE) {
                switch (position) {
                    case TAB_SECOND_SALE:
                        return SaleLeaseFragment.newInstance(mProjectId, TAB_SECOND_LEASE);
                    case TAB_SECOND_LEASE:
                        return SaleLeaseFragment.newInstance(mProjectId, TAB_SECOND_SALE);
                    case TAB_SECOND_DETAIL:
                    default:
                        return DetailWebViewFragment.newInstance(mDetailUrl);
                }
            }

            // In new-house mode, page 0 is HouseWenZFragment for this project and mode, and every
            // other position is the detail web page at mDetailUrl.
            if (position == TAB_NEW_COMMENT)
                return HouseWenZFragment.newInstance(mProjectId, mMode);
            else
                return DetailWebViewFragment.newInstance(mDetailUrl);
        }

        @Override
        public int getCount() {
            // Page count depends only on the mode: 2 for new house, 3 for second house, and 0 for
            // any other value from the intent, which leaves the pager empty.
            if (mMode == MODE_NEW_HOUSE)
                return 2;
            else if (mMode == MODE_SECOND_HOUSE)
                return 3;
            return 0;
        }
    }

    // Tag format used by FragmentPagerAdapter for the fragments it adds
    private static String makeFragmentName(int viewId, long id) {
        // Example: pager id 100 and item id 1 give "android:switcher:100:1".
        // FragmentPagerAdapter's default item id is the position.
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Pager fragments implement this to take part in pull-to-refresh; onRefresh calls it only on
     * the page that is showing.
     */
    public interface IRefreshable {
        void refresh();
    }

    @Override
    public void setRefresh(boolean isRefreshing) {
        srlyt_refresh.setRefreshing(isRefreshing);
    }

    @Override
    public void setGroupRecommend(List<ProjectInfo.Item> items) {
        // A null or empty list hides the whole recommendation section and adds no views.
        if (items == null || items.size() == 0) {
            ll_group_recommend.setVisibility(View.GONE);
            return;
        }

        // The expand handle is shown only when there is more than one item, since a single item
        // needs no expanding.
        el_groups.getHandleContainer().setVisibility(items.size() == 1 ? View.GONE : View.VISIBLE);
        ll_group_recommend.setVisibility(View.VISIBLE);
        // Trims the caller's own list in place to MAX_RECOMMEND_ITEM_COUNT. Example: 5 items lose
        // the last two, keeping items 0–2.
        while (items.size() > MAX_RECOMMEND_ITEM_COUNT) {
            items.remove(items.size() - 1);
        }

        // Rows go into the first child of the expandable content and are appended, so each call
        // adds rows after any added earlier.
        LinearLayout container = (LinearLayout) el_groups.getContentContainer().getChildAt(0);
        for (int i = 0; i < items.size(); ++i) {
            if (container == null) break;
            setDataToContainer(items.get(i), container);
        }
    }

    private void setDataToContainer(final ProjectInfo.Item item, final LinearLayout container) {
        // Inflates one row with the container as parent for layout params but attachToRoot false,
        // then adds it itself at the end of the method.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.listitem_big_group_in_house_detail, container, false);
        ImageView imgv_img = (ImageView) view.findViewById(R.id.imgv_group_img);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_group_name);
        TextView tv_intro = (TextView) view.findViewById(R.id.tv_group_intro);

        tv_name.setText(item.TeamName);
        tv_intro.setText(item.Summary);
        Glide.with(container.getContext()).load(item.ImageUrl).placeholder(R.drawable.ic_big_group_default).into(imgv_img);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row opens that group's screen by its name and TeamId.
                IntentNavigator.startBigGroup(container.getContext(), item.TeamName, item.TeamId);
            }
        });

        container.addView(view);
    }

    private final int PHOTO_REQUEST_TAKE_PHOTO = 1;
    private String mThumbPath;
    private String mPhotoPath;
    private File mTempPhotoPath;
    private static final int PERMISSION_REQUEST_CODE = 100;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.iv_album:
                    getPresenter().openAlbum();
                    break;
                case R.id.tv_attention:
                    getPresenter().toggleFavorite();
                    break;
                case R.id.imgv_post: {
                    if (UserSessionUtil.requireLogin(HouseContainerActivity.this))
                    getPresenter().onStop();
                    break;
                }
                case R.id.iv_share: {
                    getPresenter().share();
                }
                break;
                case R.id.llyt_communicate_free: {
                    // Clicks before project data has loaded are ignored.
                    if (mApiInfo == null) return;

                    int ref = mApiInfo.RejectionEnum;

                    if (ref != 2) {
                        // The modulo keeps the index inside the array for values above its length.
                        // Example: RejectionEnum 7 gives 7 % 6 = 1.
                        IntentNavigator.showToast(getContext(), REJECT_TEXT_ARR[ref % REJECT_TEXT_ARR.length]);
                        return;
                    }

                    // The chat opens only when the project has a NeteaseId and the user passes the
                    // login check; requireLogin returning false ends the click.
                    if (!StringUtils.isEmpty(mApiInfo.NeteaseId)) {
                        if (!UserSessionUtil.requireLogin(HouseContainerActivity.this)) return;
                        IntentNavigator.startP2PChat(getActivity(), mApiInfo.NeteaseId, mApiInfo.UserName);
                    }
                }
                break;
                case R.id.llyt_communicate_phone: {
                    if (mApiInfo == null) return;

                    // A non-empty PhoneNumber opens the confirm-call dialog; without one, the user
                    // gets a toast instead.
                    if (!StringUtils.isEmpty(mApiInfo.PhoneNumber)) {
                        showCallPhoneAlertDialog(mApiInfo.PhoneNumber);
                    } else {
                        IntentNavigator.showToast(getContext(), "该经纪人无手机号码");
                    }
                }
                break;
            }
        }
    };

    private void showCallPhoneAlertDialog(final String telPhone) {
        // Builds a custom dialog showing the number. The back key cannot cancel it, but a touch
        // outside can, and each button dismisses it if it is still showing.
        View callPhoneView = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_callphone, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(callPhoneView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        FontTextView tv_callphone_detail = (FontTextView) callPhoneView.findViewById(R.id.tv_callphone_detail);
        FontTextView tv_callphone_cancel = (FontTextView) callPhoneView.findViewById(R.id.tv_cancel);
        FontTextView tv_telphone_num = (FontTextView) callPhoneView.findViewById(R.id.tv_telphone_num);
        tv_telphone_num.setText(telPhone);
        dialog.show();

        tv_callphone_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The call is started first and the dialog closed after; isShowing guards against
                // dismissing a dialog that was already closed by an outside touch.
                IntentNavigator.startCallPhone(getActivity(), telPhone);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        tv_callphone_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private RadioGroup.OnCheckedChangeListener mCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Before setDetailUrl there is no adapter, so tab taps cannot move any page.
            PagerAdapter adapter = vp_content.getAdapter();
            if (adapter == null || adapter.getCount() <= 0) return;
            // Turns the checked button id into its position in the group, and that position is
            // used as the page index; out-of-range positions are ignored.
            int index = group.indexOfChild(group.findViewById(checkedId));
            if (index >= 0 && index < adapter.getCount())
                vp_content.setCurrentItem(index);
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Mirrors the page back onto the indicator. RadioGroup.check returns early for an id
            // that is already checked, so the two listeners do not call each other without end.
            if (rg_indicator.getChildCount() > position)
                rg_indicator.check(rg_indicator.getChildAt(position).getId());

            // The communication bar shows only on the new-house article page. The pager then gets
            // bottom padding equal to the bar's measured height so its content is not covered, and
            // the padding is cleared on every other page.
            if (mMode == MODE_NEW_HOUSE && position == TAB_NEW_ARTICLE) {
                flyt_communication.setVisibility(View.VISIBLE);
                vp_content.setClipToPadding(true);
                vp_content.setPadding(0, 0, 0, flyt_communication.getMeasuredHeight());
            } else {
                flyt_communication.setVisibility(View.GONE);
                vp_content.setPadding(0, 0, 0, 0);
            }

            // The post button is hidden whenever any page is selected.
            iv_post_dong.setVisibility(View.GONE);
        }
    };

    @Override
    public Activity getActivity() {
        // Gives the presenter this activity where it needs one, while getContext returns the
        // application context.
        return this;
    }

    @Override
    public ProjectDetailContract.ProjectDetailView getUiRealization() {
        return this;
    }

    private Drawable getArrowDrawable(int id) {
        // setCompoundDrawables does not size drawables, so bounds are set here from the intrinsic
        // width and the minimum height; without them the arrow would not be drawn at a size.
        Drawable drawable = getContext().getResources().getDrawable(id);
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight()));
        return drawable;
    }

}
