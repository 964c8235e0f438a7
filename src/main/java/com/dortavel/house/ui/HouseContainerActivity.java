/*
 * Shows one property project: a header with title, price, sale state, location, album cover,
 * attention toggle and recommended groups, and below it a ViewPager whose pages depend on the
 * "mode" intent extra. onCreate inflates the layout, looks up views, attaches listeners and then
 * runs loadData. loadData reads the extras, trims the RadioGroup indicator to match the mode, and
 * asks the presenter to init and request the project info. Results come back through the
 * HouseContainerView methods, with initPager creating the adapter. Indicator and pager mirror each
 * other by child index, so the remaining radio buttons must line up one to one with the adapter's
 * pages.
 */
package com.dortavel.house.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortavel.base.BaseFragmentActivityV2;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtil;
import com.dortavel.dongdong.R;
import com.dortavel.house.contract.detail.HouseContainerPresenter;
import com.dortavel.house.contract.detail.HouseContainerView;
import com.dortavel.house.entity.ProjectInfo;
import com.dortavel.house.presenter.HouseContainerPresenterImpl;
import com.dortavel.house.ui.fragment.DetailWebViewFragment;
import com.dortavel.house.ui.fragment.HouseWenZFragment;
import com.dortavel.house.ui.fragment.SaleLeaseFragment;
import com.dortavel.util.ToastUtils;
import com.dortavel.widget.ExpandableLayout;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingDialog;

import java.util.List;
import java.util.Locale;

/**
 * 楼盘页面：mode 为 1 时显示 出售/出租/详情 页签，为 0 时显示 信息/详情 页签
 */
public class HouseContainerActivity extends BaseFragmentActivityV2 implements HouseContainerView {
    /**
     * Pull-to-refresh asks the presenter for the project info again. It is enabled only while the
     * app bar is fully expanded (see the offset listener).
     */
    SwipeRefreshLayout refreshLayout;
    FrameLayout communicateLayout;
    private LinearLayout communicateFreeLayout;
    private LinearLayout communicatePhoneLayout;
    private LinearLayout recommendLayout;
    TextView titleView;
    ImageView backButton, shareButton;
    ViewPager viewPager;
    RadioGroup indicatorGroup;
    private AppBarLayout appBarLayout;
    ImageView postImage;
    ExpandableLayout groupsLayout;
    /**
     * Null until the presenter calls setProjectInfo; finish and the group animation listener both
     * check for null before reading it.
     */
    ProjectInfo projectInfo;
    private ImageView albumImage;
    private TextView albumCountView;
    private TextView priceView;
    private TextView locationView;
    private TextView attentionButton;
    private RadioButton sellButton;
    private RadioButton leaseButton;
    private RadioButton infoButton;
    private RadioButton detailButton;
    private TextView sellStateView;

    /**
     * From the "projectId" extra, default 0; passed to the presenter and to every page fragment.
     */
    private int projectId;
    /**
     * Stored by initPager before the adapter exists, because getItem reads it when it builds the
     * detail web page.
     */
    private String detailUrl;

    /**
     * The mode whose pages are sale, lease and detail; any other mode gets the HouseWenZFragment
     * page plus detail in getItem.
     */
    private final int defaultMode = 1;
    /**
     * From the "mode" extra, default 0. It decides whether the communicate bar shows, which tabs
     * stay, the page count and whether the presenter is released.
     */
    int mode = 0;
    /**
     * From the "tabIndex" extra, default 0, and applied only once the pager has an adapter in
     * initPager.
     */
    private int tabIndex;

    /**
     * Null until initPager runs.
     */
    DetailPagerAdapter pagerAdapter;
    int titleHeight, indicatorHeight;
    private LoadingDialog loadingDialog;

    final static String imageBaseUrl = FileUtil.getRootPath() + "/dongdong/dongCircle/image/";
    static final String[] chatStatusNames = new String[]{"未知原因", "被禁止聊天", "正常聊天", "你拒收了对方", "对方拒收了你", "你们一起拒收了"};


    /**
     * Delegates to createPresenter, so each call builds a new HouseContainerPresenterImpl; the
     * activity itself always reaches its presenter through getMvpPresenter.
     */
    @Override
    public MvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public MvpView getView() {
        return getViewContract();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail);
        setTransparentBackground();
        initViews();
        bindListeners();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only mode 0 releases the presenter; see releasePresenter.
        releasePresenter();
    }

    @Override
    public void finish() {
        // The caller gets "attention", "projectId" and "topicId" only when project info has
        // loaded; otherwise it gets RESULT_CANCELED with no data. The back button goes through
        // here too.
        Intent extras = new Intent();
        if (projectInfo != null) {
            extras.putExtra("attention", projectInfo.IsFavorite);// 关注
            extras.putExtra("projectId", projectInfo.ProjectId);// 项目Id
            extras.putExtra("topicId", projectInfo.TopicId);
            setResult(RESULT_OK, extras);
        } else {
            setResult(RESULT_CANCELED, null);
        }
        super.finish();
    }

    //region Initialization

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srlyt_refresh);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        albumImage = (ImageView) findViewById(R.id.iv_album);
        albumCountView = (TextView) findViewById(R.id.tv_album_count);
        priceView = (TextView) findViewById(R.id.tv_price);
        locationView = (TextView) findViewById(R.id.tv_location);
        attentionButton = (TextView) findViewById(R.id.tv_attention);
        indicatorGroup = (RadioGroup) findViewById(R.id.rg_indicator);
        sellButton = (RadioButton) findViewById(R.id.rb_sell);
        leaseButton = (RadioButton) findViewById(R.id.rb_lease);
        infoButton = (RadioButton) findViewById(R.id.rb_infomation);
        detailButton = (RadioButton) findViewById(R.id.rb_detail);
        sellStateView = (TextView) findViewById(R.id.tv_sell_state);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        appBarLayout = (AppBarLayout) findViewById(R.id.abl_header);
        communicateLayout = (FrameLayout) findViewById(R.id.flyt_communicate);
        communicateFreeLayout = (LinearLayout) findViewById(R.id.llyt_communicate_free);
        communicatePhoneLayout = (LinearLayout) findViewById(R.id.llyt_communicate_phone);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_group_recommend);
        postImage = (ImageView) findViewById(R.id.imgv_post);
        groupsLayout = (ExpandableLayout) findViewById(R.id.el_groups);

        // Tints the sale-state badge background orange (242, 151, 0); setBackground exists only
        // from API 16, so older devices use the deprecated setBackgroundDrawable.
        Drawable sellStateDrawable = sellStateView.getBackground();
        DrawableCompat.setTint(sellStateDrawable, Color.rgb(242, 151, 0));
        if (Build.VERSION.SDK_INT >= 16) {
            sellStateView.setBackground(sellStateDrawable);
        } else {
            sellStateView.setBackgroundDrawable(sellStateDrawable);
        }

        // Posted so it runs after layout, when getLayout is no longer null. Each title line beyond
        // the first pulls the indicator up 24dp and adds 18dp bottom padding to the app bar; a
        // three-line title gives a -48dp top margin and 36dp of padding.
        titleView.post(new Runnable() {
            public void run() {
                Layout titleLayout = titleView.getLayout();
                if(titleLayout == null) {
                    return;
                }

                int titleLines = titleLayout.getLineCount();
                if (titleLines > 1) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) indicatorGroup.getLayoutParams();
                    params.topMargin = -DensityUtils.dpToPx(HouseContainerActivity.this, (titleLines - 1) * 24);
                    indicatorGroup.setLayoutParams(params);
                    appBarLayout.setPadding(0, 0, 0, DensityUtils.dpToPx(HouseContainerActivity.this, (titleLines - 1) * 18));
                }
            }
        });

        // Also runs after layout, which is after loadData has removed tabs. The pager's minimum
        // height becomes the group's height plus its first remaining child's height.
        indicatorGroup.post(new Runnable() {
            public void run() {
                int childHeight = indicatorGroup.getChildAt(0).getHeight();
                viewPager.setMinimumHeight(indicatorGroup.getHeight() + childHeight);
            }
        });
    }

    /**
     * The extras must be read first, because the communicate bar, setupIndicator and
     * presenter.init all depend on mode and projectId. The communicate bar shows only in mode 0.
     */
    final void loadData() {
        readModeExtra();
        readProjectIdExtra();
        readTabIndexExtra();

        communicateLayout.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);

        setupIndicator();

        HouseContainerPresenter presenter = (HouseContainerPresenter) getMvpPresenter();
        presenter.init(mode, projectId);
        presenter.requestProjectInfo();
    }

    /**
     * One shared clickListener serves all the clickable header and footer views and dispatches by
     * view id.
     */
    private void bindListeners() {
        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        albumImage.setOnClickListener(clickListener);
        attentionButton.setOnClickListener(clickListener);
        communicateFreeLayout.setOnClickListener(clickListener);
        communicatePhoneLayout.setOnClickListener(clickListener);
        postImage.setOnClickListener(clickListener);
        indicatorGroup.setOnCheckedChangeListener(checkedChangeListener);

        viewPager.addOnPageChangeListener(pageChangeListener);
        // A refresh only re-requests the project info; the spinner is stopped through
        // setRefreshing.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((HouseContainerPresenter) getMvpPresenter()).requestProjectInfo();
                getFragmentAt(0);
            }
        });

        // An offset of 0 means the app bar is fully expanded. Refresh stays disabled while the
        // header is partly collapsed, so a pull gesture scrolls the header instead; below Jelly
        // Bean a 2px slack is allowed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    refreshLayout.setEnabled(verticalOffset >= 0);
                } else {
                    refreshLayout.setEnabled(verticalOffset >= -2);
                }
            }
        });

        // The swap happens only while groupsLayout reports not expanded and projectInfo has more
        // than one Team entry: bg_grid_down at animation start, shadow_card at animation end.
        groupsLayout.setLayoutAnimationListener(new android.view.animation.Animation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {
                if (!groupsLayout.isExpanded()) {
                    if (projectInfo != null && projectInfo.Team != null && projectInfo.Team.size() > 1) {
                        recommendLayout.setBackgroundResource(R.drawable.bg_grid_down);
                    }
                }
            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                // collapse end
                if (!groupsLayout.isExpanded()) {
                    if (projectInfo != null && projectInfo.Team != null && projectInfo.Team.size() > 1) {
                        recommendLayout.setBackgroundResource(R.drawable.shadow_card);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {
            }
        });
    }

    //endregion

    //region HouseContainerView

    public HouseContainerPresenter createPresenter() {
        return new HouseContainerPresenterImpl();
    }

    public HouseContainerView getViewContract() {
        return this;
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setPriceInfo(String price, String priceUnit, String sellState) {
        String priceText = price + "  ";
        SpannableString priceSpan = new SpannableString(priceText + priceUnit);

        if (!StringUtils.isEmpty(priceText)) {
            Resources resources = getApplicationContext().getResources();
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(getApplicationContext(), 20.0f));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(resources.getColor(com.dortavel.nimim.R.color.color_1));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            priceSpan.setSpan(sizeSpan, 0, priceText.length(), android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            priceSpan.setSpan(colorSpan, 0, priceText.length(), android.text.Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            priceSpan.setSpan(styleSpan, 0, priceText.length(), android.text.Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            priceView.setText(priceSpan);
        }
        // The badge is hidden when the state is empty or exactly "无".
        if (!StringUtils.isEmpty(sellState) && !TextUtils.equals(sellState, "无")) {
            sellStateView.setVisibility(View.VISIBLE);
            sellStateView.setText(sellState);
        } else {
            sellStateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLocation(String location) {
        locationView.setText(location);
    }

    @Override
    public void setAttention(boolean attention) {
        // The selected state drives the button's styling, and the label switches between the two
        // texts.
        attentionButton.setSelected(attention);
        attentionButton.setText(attention ? "已关注" : "加关注");
    }

    @Override
    public void loadAlbumImage(String url) {
        com.bumptech.glide.Glide.with(this)
                .load(url)
                .placeholder(R.drawable.bg_house_detail)
                .error(R.drawable.bg_house_detail)
                .into(albumImage);
    }

    @Override
    public void setAlbumCount(int count) {
        // For example, a count of 12 gives "12张".
        albumCountView.setText(String.format(Locale.getDefault(), "%d张", count));
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(getApplicationContext(), (Object) message);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void setProjectInfo(ProjectInfo projectInfo) {
        this.projectInfo = projectInfo;
    }

    @Override
    public void showGroups(List<ProjectInfo.Item> groups) {
        if (groups == null || groups.size() == 0) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            groupsLayout.getHandleContainer().setVisibility(groups.size() == 1 ? View.GONE : View.VISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);

            while (groups.size() > 3) {
                groups.remove(groups.size() - 1);
            }

            LinearLayout contentLayout = (LinearLayout) groupsLayout.getContentContainer().getChildAt(0);
            for (int i = 0; i < groups.size() && contentLayout != null; i++) {
                addGroupItem(groups.get(i), contentLayout);
            }
        }
    }

    private void addGroupItem(final ProjectInfo.Item item, final LinearLayout parent) {
        // Inflates with the parent so the parent's layout params apply, but does not attach;
        // addView at the end attaches it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_big_group_in_house_detail, parent, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imgv_group_img);
        TextView nameView = (TextView) itemView.findViewById(R.id.tv_group_name);
        TextView introView = (TextView) itemView.findViewById(R.id.tv_group_intro);

        nameView.setText(item.TeamName);
        introView.setText(item.Summary);
        com.bumptech.glide.Glide.with(parent.getContext())
                .load(item.ImageUrl)
                .placeholder(R.drawable.ic_big_group_default)
                .into(imageView);

        // A tap opens BigGroupInfoActivity with the group's TeamId and TeamName.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigGroupInfoActivity.start(parent.getContext(), item.TeamId, item.TeamName);
            }
        });

        parent.addView(itemView);
    }

    /**
     * Builds the same tag format that FragmentPagerAdapter uses for the fragments it adds,
     * "android:switcher:<viewId>:<itemId>". For example, viewId 7 and id 0 give
     * "android:switcher:7:0".
     */
    private static String buildSwitcherTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void initPager(final String detailUrl) {
        // Must be set before the adapter is created, since getItem reads detailUrl.
        this.detailUrl = detailUrl;

        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // tabIndex comes from the intent unchecked; the pager clamps it to its page range and the
        // indicator follows the pager's current item.
        viewPager.setCurrentItem(tabIndex);
        // Checking the radio fires checkedChangeListener, which sets the pager to the index it
        // already shows.
        indicatorGroup.check(indicatorGroup.getChildAt(viewPager.getCurrentItem()).getId());
    }

    @Override
    public void showLoading() {
        // The first call creates one dialog that cannot be dismissed by an outside touch. Later
        // calls reuse it by dismissing and showing it again.
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Uses getActivity, because the dialog needs an activity context and getContext returns the
     * application context. ACTION_CALL dials directly, so the platform's call permission applies.
     * Touching outside the dialog dismisses it.
     */
    final void showCallPhoneDialog(final String phone) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_callphone, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final AlertDialog callDialog = dialogBuilder.create();
        callDialog.setCanceledOnTouchOutside(true);

        FontTextView callDetailTextView = (FontTextView) dialogView.findViewById(R.id.tv_callphone_detail);
        FontTextView cancelTextView = (FontTextView) dialogView.findViewById(R.id.tv_cancel);
        FontTextView phoneNumTextView = (FontTextView) dialogView.findViewById(R.id.tv_telphone_num);

        phoneNumTextView.setText(phone);
        callDialog.show();

        callDetailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // The number is prefixed with the "tel:" scheme, as ACTION_CALL expects.
                callIntent.setData(Uri.parse("tel:" + phone));
                startActivity(callIntent);
                callDialog.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
            }
        });
    }

    //endregion

    //region private

    private void setTransparentBackground() {
        // Clears the window's decor background so the window itself draws nothing behind the
        // layout.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    private void readModeExtra() {
        mode = getIntent().getIntExtra("mode", 0);
    }

    private void readProjectIdExtra() {
        projectId = getIntent().getIntExtra("projectId", 0);
    }

    private void readTabIndexExtra() { tabIndex = getIntent().getIntExtra("tabIndex", 0); }

    private void setupIndicator() {
        // Mode 0 keeps the info and detail tabs, and every other mode drops only the info tab.
        // Checking the first remaining child fires checkedChangeListener before any adapter is
        // set.
        if (mode == 0)
            removeSellAndLeaseTabs();
        else
            indicatorGroup.removeView(infoButton);

        indicatorGroup.check(indicatorGroup.getChildAt(0).getId());
    }

    private void removeSellAndLeaseTabs() {
        indicatorGroup.removeView(sellButton);
        indicatorGroup.removeView(leaseButton);
    }

    private Drawable getScaledDrawable(int drawableId) {
        // Bounds are the intrinsic width by the minimum height, so the drawable can be drawn
        // without further sizing.
        Drawable drawable = getContext().getResources().getDrawable(drawableId);
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight()));
        return drawable;
    }

    private Fragment getFragmentAt(int position) {
        // Returns null if the adapter has not yet added the fragment for that position.
        String fragmentTag = buildSwitcherTag(viewPager.getId(), pagerAdapter.getItemId(position));
        return getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    private void releasePresenter() {
        // Matches the mode check in onDestroy: the presenter is released only in mode 0.
        if (mode == 0) ((HouseContainerPresenter) getMvpPresenter()).release();
    }

    //endregion

    //region Listeners

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case forwards one user action to the presenter, except back, which calls finish
            // so the result intent is set. The free and phone communicate layouts differ only in
            // the boolean passed.
            HouseContainerPresenter presenter = (HouseContainerPresenter) getMvpPresenter();
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.iv_share:
                    presenter.share();
                    break;
                case R.id.iv_album:
                    presenter.openAlbum();
                    break;
                case R.id.tv_attention:
                    presenter.toggleAttention();
                    break;
                case R.id.llyt_communicate_free:
                    presenter.communicate(false);
                    break;
                case R.id.llyt_communicate_phone:
                    presenter.communicate(true);
                    break;
                case R.id.imgv_post:
                    presenter.post();
                    break;
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int savedIndex = 0;
            // Scans the current children, because removing tabs shifts their indices. If the
            // checked button is the third remaining child, the pager goes to page 2; if no id
            // matches, page 0 is used.
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton radio = (RadioButton) group.getChildAt(i);
                if (checkedId == radio.getId()) {
                    savedIndex = i;
                }
            }
            viewPager.setCurrentItem(savedIndex);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page position is used directly as the radio child index. RadioGroup.check ignores an
            // id that is already checked, so this and checkedChangeListener do not loop.
            int id = indicatorGroup.getChildAt(position).getId();
            indicatorGroup.check(id);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public interface LoadingCallback {
        void hideLoading();
    }

    /**
     * A non-static inner class so that getItem can read mode, projectId and detailUrl.
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment under
     * the tag for that position.
     */
    class DetailPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // 2 pages for mode 0, 3 for mode 1 and 0 for any other value; this matches how many
            // radio buttons setupIndicator leaves for modes 0 and 1.
            return mode == 0 ? 2 : mode == 1 ? 3 : 0;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // In the default mode, pages 0 and 1 are both SaleLeaseFragment, with second argument
            // 1 and 0 respectively, and page 2 is the web detail. Otherwise page 0 is
            // HouseWenZFragment and every later position is the web detail.
            if (mode == defaultMode) {
                switch (position) {
                    case 0:
                        fragment = SaleLeaseFragment.newInstance(projectId, 1);
                        break;
                    case 1:
                        fragment = SaleLeaseFragment.newInstance(projectId, 0);
                        break;
                    default:
                        fragment = DetailWebViewFragment.newInstance(detailUrl);
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        fragment = HouseWenZFragment.newInstance(projectId, mode);
                        break;
                    default:
                        fragment = DetailWebViewFragment.newInstance(detailUrl);
                        break;
                }
            }
            return fragment;
        }
    }

    //endregion
}
