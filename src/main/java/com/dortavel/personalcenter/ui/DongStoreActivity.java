/*
 * Shows a user's store page: a profile header filled from a card request, a follow state from a
 * second request, and two pager tabs of listings for that user. onCreate binds views with
 * ButterKnife, then initData picks the own-store or visitor button bar, wires the retry and
 * pull-to-refresh actions to requestStoreInfo, issues the first requests and builds the tabs.
 * storeCard is null until the card response arrives, and each click action that reads it goes
 * through checkInfoLoaded first. attentionState and storeCard.IsConcert carry the follow state,
 * kept in step by both callbacks and by attentionListener.
 */
package com.dortavel.personalcenter.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dortavel.api.FeedbackApi;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.utils.DateUtil;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.AttentionManager;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.util.UserManager;
import com.dortavel.dongdong.R;
import com.dortavel.entity.BaseEntity;
import com.dortavel.entity.DongStoreCardEntity;
import com.dortavel.entity.ResultEntity;
import com.dortavel.entity.ShareEntity;
import com.dortavel.entity.StoreTopPublishEntity;
import com.dortavel.personalcenter.fragment.DongStoreHouseFragment;
import com.dortavel.widget.DongStoreCodeDialog;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PagerSlidingTabStrip;
import com.dortavel.widget.UserLableView;

import java.util.ArrayList;
import java.util.List;

public class DongStoreActivity extends BaseFragmentActivity {

    /**
     * One handler for all header and bottom-bar clicks; actions that read storeCard are skipped
     * with a toast until it has loaded, and chat and follow also require login through
     * UserManager.checkLogin.
     */
    @OnClick({R.id.iv_back, R.id.llyt_attention, R.id.iv_share, R.id.llyt_talk, R.id.llyt_call,
            R.id.tv_store_myself, R.id.tv_store_code, R.id.tv_more_art})
    public void onViewClick(View v){
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_store_code:
                //动店码
                if (storeCard != null) {
                    new DongStoreCodeDialog(context, storeCard).show();
                } else {
                    ToastUtils.showToast(context, "待用户信息加载");
                }
                break;
            case R.id.llyt_talk:
                //对话
                if (UserManager.checkLogin(context) && checkInfoLoaded()) {
                    // talkEnabled stops a double tap from opening the chat twice; it is cleared
                    // before navigating and set again in onResume, so the next tap works only
                    // after the user comes back to this screen.
                    if (talkEnabled) {
                        talkEnabled = false;
                        IntentNavigator.startP2PChat(context, storeCard.NeteaseId, storeCard.NickName);
                    }
                }
                break;
            case R.id.llyt_call:
                //电话
                if (checkInfoLoaded()) showCallDialog(storeCard.Phone);
                break;
            case R.id.llyt_attention:
                //关注
                if (UserManager.checkLogin(context) && checkInfoLoaded()) {
                    toggleAttention();
                }
                break;
            case R.id.iv_share:
            case R.id.tv_store_myself:
                //分享
                if (checkInfoLoaded()) {
                    // Share data comes from the card's ShareInfo plus the publish and fan counts
                    // and the same service-area line the header shows; the result comes back with
                    // request code 0.
                    ShareEntity param = new ShareEntity(
                            storeCard.ShareInfo.Title,
                            storeCard.ShareInfo.Desc,
                            storeCard.ShareInfo.Link,
                            storeCard.ShareInfo.ImgUrl,
                            userId, storeCard.PublishCount, storeCard.FansCount, "", false, 2,String.format("服务区域：%s",storeCard.Area),17
                    );
                    IntentNavigator.startShareForResult(this, param, 0);
                }
                break;
            case R.id.tv_more_art:
                // Needs only userId, which is known from the intent, so it does not wait for the
                // card.
                IntentNavigator.startStoreAllPublish(context, userId);
                break;
        }
    }

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.iv_attention)
    ImageView iv_attention;
    @BindView(R.id.iv_head)
    FilletImageView iv_head;
    @BindView(R.id.tv_store_myself)
    TextView tv_store_myself;
    @BindView(R.id.tv_store_code)
    TextView tv_store_code;
    @BindView(R.id.tv_more_art)
    TextView tv_more_art;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_add_attention)
    TextView tv_add_attention;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_company)
    TextView tv_company;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_detail)
    TextView tv_detail;
    @BindView(R.id.llyt_store_myself)
    LinearLayout llyt_store_myself;
    @BindView(R.id.llyt_store_other)
    LinearLayout llyt_store_other;
    @BindView(R.id.llyt_talk)
    LinearLayout llyt_talk;
    @BindView(R.id.llyt_call)
    LinearLayout llyt_call;
    @BindView(R.id.llyt_attention)
    LinearLayout llyt_attention;
    @BindView(R.id.llyt_bar)
    LinearLayout llyt_bar;
    @BindView(R.id.llyt_new_publish)
    LinearLayout llyt_new_publish;
    @BindView(R.id.llyt_publish_list)
    LinearLayout llyt_publish_list;

    @BindView(R.id.pro_view)
    LoadingView pro_view;
    @BindView(R.id.tab_as_top)
    PagerSlidingTabStrip tab_as_top;
    @BindView(R.id.vp_content)
    ViewPager vp_content;
    @BindView(R.id.app_bar)
    AppBarLayout app_bar;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.view_userlable)
    UserLableView view_userlable;


    /**
     * Index of the selected tab, 0 at start and updated by the page listener; refreshCurrentTab
     * uses it to pick a fragment.
     */
    int currentTab;
    /**
     * Kept as a field so the anonymous callbacks and listeners can reach the activity as a
     * Context.
     */
    Context context = this;
    public boolean talkEnabled = true;

    com.google.gson.Gson requestQueue = new com.google.gson.Gson();

    List<StoreTopPublishEntity> topPublishes = new ArrayList<>();
    private List<StoreTopPublishEntity> displayedPublishes = new ArrayList<>();
    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dong_store);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        //get param from intent
        if (getIntent() != null) this.userId = getIntent().getIntExtra("UserId", 0);
        // The own-store bar is shown when the viewed userId equals user's id; any other case,
        // including user being null, gets the visitor bar with chat, call and follow.
        if (user != null && this.userId == user.getUserId()) {
            this.llyt_store_other.setVisibility(View.GONE);
            this.llyt_store_myself.setVisibility(View.VISIBLE);
        } else {
            this.llyt_store_other.setVisibility(View.VISIBLE);
            this.llyt_store_myself.setVisibility(View.GONE);
        }

        //回调函数
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The app bar's offset is 0 when fully expanded and negative while collapsing, so
                // pull-to-refresh is possible only with the header fully shown; an offset of -120,
                // for example, disables it.
                swipeLayout.setEnabled(verticalOffset >= 0);
            }
        });

        // This dialog is hidden in infoCallback.onFinish.
        showLoadingDialog();
        // The retry button and pull-to-refresh both re-run the same pair of requests.
        pro_view.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void onBtnClick() {
                requestStoreInfo();
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestStoreInfo();
            }
        });
        requestStoreInfo();

        // Tabs depend only on userId, so they are built without waiting for the responses.
        initTabs();
    }

    private int userId;

    void showLoadingDialog() {
        this.createLoadingDialog(this, "加载中...");
    }

    /**
     * These two requests are independent. attentionCallback keeps IsConcert in attentionState, and
     * whichever response comes second writes it into the storeCard that infoCallback creates.
     */
    void requestStoreInfo() {
        UserApi.getAgentUserCard(this.userId, infoCallback);

        FeedbackApi.getAttentionState(userId, attentionCallback);
    }

    private RequestCallback infoCallback = new RequestCallback() {
        @Override
        public void onHttpResponse(BaseEntity result) {
            // A response hides the cover view that an earlier failure may have shown.
            pro_view.setMode(LoadingView.MODE_HIDE);

            ResultEntity entities = (ResultEntity) result;
            Gson theGson = new Gson();
            // Data is a JSON string; the UserBaseInfo object inside it is read back as JSON text
            // with fastjson and then mapped onto DongStoreCardEntity with Gson.
            JSONObject dataJson = JSON.parseObject(entities.Data);
            String storeInfo = dataJson.getString("UserBaseInfo");
            storeCard = theGson.fromJson(storeInfo, DongStoreCardEntity.class);
            // attentionState is a Boolean, so null means the follow-state response has not arrived
            // yet; when it came first, its value is copied onto the new card before binding.
            if (storeCard != null && attentionState != null) storeCard.IsConcert = attentionState;
            bindStoreInfo();
        }

        @Override
        public void onError(String msg, int code) {
            ToastUtils.showToast(context, msg);
            // The failed-mode cover carries the button that initData wired to requestStoreInfo.
            showCoverView(LoadingView.MODE_LOAD_FAILED);
        }

        @Override
        public void onFinish() {
            // The first-load dialog and the pull-to-refresh spinner both end here, so neither is
            // left running.
            hideLoadingDialog();
            swipeLayout.setRefreshing(false);
        }
    };

    private RequestCallback attentionCallback = new RequestCallback() {
        @Override
        public void onHttpResponse(BaseEntity result) {
            ResultEntity entities = (ResultEntity) result;
            JSONObject jsonObject = JSON.parseObject(entities.Data);
            // The value is stored even when no card exists yet, for infoCallback to apply later;
            // with a card present the header is updated at once.
            attentionState = jsonObject.getBoolean("IsConcert");
            if (storeCard != null) {
                storeCard.IsConcert = attentionState;
                updateAttentionState(storeCard);
            }
        }
    };

    /**
     * Reports the result of toggleAttention: the loading dialog it opened is hidden in
     * onAttentionResult, and a success updates attentionState as well as the card, so a later card
     * response, which copies attentionState, shows the same state.
     */
    private AttentionManager.AttentionListener attentionListener = new AttentionManager.AttentionListener() {
        @Override
        public void onAttentionResult() {
            hideLoadingDialog();
        }

        @Override
        public void attentionSuccess(boolean nextState) {
            attentionState = nextState;
            storeCard.IsConcert = nextState;
            updateAttentionState(storeCard);
        }

        @Override
        public void attentionFailed(String message) {
            ToastUtils.showToast(context, message);
        }
    };

    /**
     * Fills the header from storeCard and does nothing while it is null, so it can run before or
     * after the attention state arrives.
     */
    final void bindStoreInfo() {
        if (storeCard != null) {
            tv_name.setText(storeCard.NickName);
            Glide.with(context)
                    .load(storeCard.UserFace)
                    .placeholder(R.drawable.ic_broker_man_head)
                    .error(R.drawable.ic_broker_man_head)
                    .into(iv_head);
            // The label view's config is read, changed and set back, leaving its other settings as
            // they were.
            UserLableView.UserLableConfig config = view_userlable.getConfig();
            config.isVip = storeCard.IsVip;
            view_userlable.setConfig(config);
            tv_company.setText(storeCard.Company);
            tv_area.setText("");
            // Sign may hold HTML, so it is reduced to plain text; if that throws, the detail line
            // is left empty.
            try {
                String sign = Html.fromHtml(storeCard.Sign).toString();
                tv_detail.setText(sign);
            } catch (Exception ex) {
                tv_detail.setText("");
            }
            tv_area.setText(String.format("服务区域：%s",storeCard.Area));
            tv_title.setText(storeCard.NickName);

            // Applies IsConcert, which may already hold the value taken from attentionState.
            updateAttentionState(storeCard);
        }
    }

    /**
     * Clearing first keeps the list at exactly two fragments: type 1 for the first tab and type 2
     * for the second, matching the order of FragmentAdapter's titles.
     */
    private void initTabs() {
        fragments.clear();
        DongStoreHouseFragment fOnSell = DongStoreHouseFragment.newInstance(userId, 1);
        DongStoreHouseFragment fOnRent = DongStoreHouseFragment.newInstance(userId, 2);
        fragments.add(fOnSell);
        fragments.add(fOnRent);

        FragmentAdapter adapterCommonPage = new FragmentAdapter(getSupportFragmentManager(), this.fragments);
        vp_content.setAdapter(adapterCommonPage);
        // The tab strip is attached once the pager has its adapter, then the pager is moved to
        // currentTab.
        tab_as_top.setViewPager(vp_content);
        vp_content.setCurrentItem(this.currentTab);
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            // This method will be invoked when a new page becomes selected.
            public void onPageSelected(int position) {
                currentTab = position;
            }

            @Override
            // This method will be invoked when the current page is scrolled
            public void onPageScrolled(int position, float
                    positionOffset, int positionOffsetPixels) {
            }

            @Override
            // Called when the scroll state changes:
            // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Asks the fragment of the selected tab to reload; it relies on fragments holding the pages
     * initTabs built, in pager order.
     */
    public void refreshCurrentTab(){
        this.fragments.get(currentTab).refresh();
    }

    /**
     * Shows at most three of topPublishes as rows: with 5 entries only the first 3 appear, with 2
     * both appear, and with none the section is hidden. The list container is emptied first so
     * repeated calls do not stack rows.
     */
    final void showTopPublishes() {
        if (!topPublishes.isEmpty()) {
            this.llyt_new_publish.setVisibility(View.VISIBLE);
            this.llyt_publish_list.removeAllViews();

            displayedPublishes.clear();
            if (topPublishes.size() > 3) {
                displayedPublishes = topPublishes.subList(0, 3);
            } else {
                displayedPublishes = topPublishes;
            }
            for (final StoreTopPublishEntity entity : displayedPublishes) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                View view = LayoutInflater.from(context).inflate(R.layout.listitem_dong_store_publish, null);
                view.setLayoutParams(params);
                // A new holder binds each inflated row; publishHolder keeps only the last one.
                publishHolder = new ItemViewHolder(view);
                llyt_publish_list.addView(view);

                // Question posts (SubjectType 1) get a "[问] " prefix that buildPublishTitle turns
                // into an image tag.
                if (entity.SubjectType == 1) {
                    publishHolder.tv_house_title.setText(buildPublishTitle(context, "[问] " + entity.Subject));
                } else {
                    publishHolder.tv_house_title.setText(entity.Subject);
                }
                publishHolder.tv_time.setText(DateUtil.formatTime(entity.AddTime));
                publishHolder.tv_look_count.setText(String.format("浏览 %s", entity.ClickCount));
                publishHolder.tv_reply_count.setText(String.format("评论 %s", entity.ReplyCount));

                // Without a tag name, tv_type keeps whatever text the row layout defines.
                if (!StringUtils.isEmpty(entity.TagName)) {
                    publishHolder.tv_type.setText(String.format("#%s#", entity.TagName));
                }
                //回调函数
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // entity is final, so each row's listener opens its own post and passes
                        // whether it is a question.
                        ToastUtils.openPost(context, entity.Id, entity.SubjectType == 1);
                    }
                });
            }
        } else {
            this.llyt_new_publish.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views of one publish row; ButterKnife.bind fills them from the row view through
     * the matching ViewBinding class.
     */
    public static class ItemViewHolder {

        @BindView(R.id.tv_house_title)
        TextView tv_house_title;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_look_count)
        TextView tv_look_count;
        @BindView(R.id.tv_reply_count)
        TextView tv_reply_count;
        @BindView(R.id.tv_type)
        TextView tv_type;

        public ItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private ItemViewHolder publishHolder;

    @Override
    protected void onResume() {
        super.onResume();
        // Allows the chat button again once the user is back on this screen.
        talkEnabled = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The two callbacks that requestStoreInfo uses are cancelled when the activity is
        // destroyed.
        infoCallback.cancel();
        attentionCallback.cancel();
    }

    /**
     * Serves the fragments list by position; titles has two entries in the same order that
     * initTabs adds the fragments.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        String[] titles = new String[]{"出售","出租"};

        private ArrayList<BaseFragment> fragmentList;

        public FragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return this.fragmentList.size();
        }

        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Returns false and shows a toast while storeCard is null, so callers can guard any use of it
     * in one condition.
     */
    private boolean checkInfoLoaded() {
        if (storeCard == null) {
            ToastUtils.showToast(context, "信息正在加载...");
            return false;
        }
        return true;
    }

    /**
     * Shows a custom dialog with the number; the call text starts a call, and the cancel text or a
     * touch outside closes it.
     */
    @SuppressLint("InflateParams")
    private void showCallDialog(final String telephone) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.alertdialog_callphone, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(false);

        final AlertDialog alertdialog = builder.create();
        alertdialog.setCanceledOnTouchOutside(true);

        FontTextView callphone_tv = (FontTextView) view.findViewById(R.id.tv_callphone_detail);
        FontTextView cancel_tv = (FontTextView) view.findViewById(R.id.tv_cancel);
        FontTextView telphone_tv = (FontTextView) view.findViewById(R.id.tv_telphone_num);
        telphone_tv.setText(telephone);
        alertdialog.show();

        callphone_tv.setOnClickListener(new View.OnClickListener() {
            // 拨打电话
            @Override
            public void onClick(View v) {
                String uri = "tel:" + telephone;
                // ACTION_CALL places the call without the dialer's confirmation step and needs the
                // CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                startActivity(intent);
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            // 关闭对话框
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
            }
        });
    }

    /**
     * Requests the opposite of the current state, so IsConcert true asks to unfollow; the dialog
     * opened here is closed by attentionListener.onAttentionResult.
     */
    private void toggleAttention() {
        createLoadingDialog(context, "正在加载...");
        AttentionManager.setAttention(context, userId, !storeCard.IsConcert, attentionListener);
    }

    /**
     * The selected state of the text and the icon follows IsConcert, and the label switches
     * between its followed and add-follow texts.
     */
    private void updateAttentionState(DongStoreCardEntity card) {
        tv_add_attention.setSelected(card.IsConcert);
        iv_attention.setSelected(card.IsConcert);
        tv_add_attention.setText(card.IsConcert ? "已关注" : "加关注");
    }

    /**
     * Null until the first card response, and replaced by each later one.
     */
    DongStoreCardEntity storeCard;
    private Boolean attentionState;

    /**
     * Replaces the "[问]" marker with the question tag image: for "[问] title" the span covers
     * characters 0 to 3, so the three marker characters are drawn as the image and the rest stays
     * text. Subjects without the marker come back as plain text.
     */
    private SpannableStringBuilder buildPublishTitle(Context context, String subject) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(subject);

        if (subject.contains("[问]")) {
            Drawable drawable = context.getResources()
                    .getDrawable(R.drawable.ic_community_wen_tag);
            Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable);
            builder.setSpan(new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE),
                    subject.indexOf("[问]"),
                    subject.indexOf("[问]") + "[问]".length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }
}
