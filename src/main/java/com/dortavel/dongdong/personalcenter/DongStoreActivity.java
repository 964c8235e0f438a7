/*
 * Shows an agent profile page for the user id passed in the intent. It has a card with name,
 * avatar, company, signature, service area and follow state, up to three latest posts, and a
 * two-tab pager of sale and rent listings. getData sends two independent requests, and their
 * observers fill the card and the post list. The stored card entity then gates the share, chat,
 * call, follow and QR-code actions. Pull-to-refresh repeats both requests and refreshes only the
 * visible tab. When the id matches the base activity's user, the chat and call bar is swapped for
 * a share button.
 */
package com.dortavel.dongdong.personalcenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DongStoreCardEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.ShareEntity;
import com.dortavel.entity.StoreTopPublishEntity;
import com.dortavel.fragment.personalcenter.DongStoreHouseFragment;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.AttentionHelper;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.DongStoreCodeDialog;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PagerSlidingTabStrip;
import com.dortavel.widget.UserLableView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DongStoreActivity extends BaseFragmentActivity {
    /**
     * Kept as a field so the anonymous listeners and observers below can reach the activity, since
     * this inside them means the listener.
     */
    Context context = this;
    @BindView(R.id.iv_back)
    ImageView iv_back;//返回键
    @BindView(R.id.app_bar)
    AppBarLayout app_bar;
    @BindView(R.id.iv_share)
    ImageView iv_share;//分享
    @BindView(R.id.llyt_attention)
    LinearLayout llyt_attention;//关注
    @BindView(R.id.tv_store_code)
    TextView tv_store_code;//查看二维码
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;//刷新
    @BindView(R.id.pro_view)
    LoadingView pro_view;

    @BindView(R.id.iv_head)
    FilletImageView iv_head;//head
    @BindView(R.id.tv_name)
    TextView tv_name;//name
    @BindView(R.id.view_userlable)
    UserLableView view_userlable;//用户标签
    @BindView(R.id.tv_company)
    TextView tv_company;//公司
    @BindView(R.id.tv_detail)
    TextView tv_detail;//签名
    @BindView(R.id.tv_area)
    TextView tv_area;//服务区域
    @BindView(R.id.tab_as_top)
    PagerSlidingTabStrip tab_as_top;//顶部tab
    @BindView(R.id.vp_content)
    ViewPager vp_content;//放置tablayout的viewPager
    @BindView(R.id.llyt_talk)
    LinearLayout llyt_talk;//聊天
    @BindView(R.id.llyt_call)
    LinearLayout llyt_call;//打电话
    @BindView(R.id.tv_title)
    TextView tv_title;//在appbar中的标题
    @BindView(R.id.llyt_bar)
    LinearLayout llyt_bar;//顶部栏
    @BindView(R.id.llyt_new_publish)
    LinearLayout llyt_new_publish;//最新的发布的头布局
    @BindView(R.id.llyt_publish_list)
    LinearLayout llyt_publish_list;//最新发布的列表
    @BindView(R.id.tv_more_art)
    TextView tv_more_art;//更多
    @BindView(R.id.iv_attention)
    ImageView iv_attention;//关注图标
    @BindView(R.id.tv_add_attention)
    TextView tv_add_attention;//加关注

    /**
     * 查看他人经纪人主页时使用，查看自己时，进入工作室
     */
    @BindView(R.id.llyt_store_other)
    LinearLayout llyt_store_other;
    @BindView(R.id.llyt_store_myself)
    LinearLayout llyt_store_myself;
    @BindView(R.id.tv_store_myself)
    TextView tv_store_myself;

    /**
     * Read from the "UserId" extra and 0 when absent. It is sent to both API calls and to each tab
     * fragment, and compared with user to choose the own-page layout.
     */
    private int userId;
    /**
     * Index of the selected tab. The page listener updates it, refreshFragment uses it, and it
     * starts at 0, so the sale tab shows first.
     */
    private int currentPosition;
    /**
     * Stays null until the first successful card response. While null, checkBrokerInfo blocks the
     * card-based actions, and request failures show the full-page error instead of keeping old
     * content.
     */
    private DongStoreCardEntity dongStoreCardEntity;
    /**
     * Prefix put before question-type post titles. dealTitle then draws an image over it.
     */
    private static final String IV_WEN_TEXT = "[问]";
    /**
     * Replaced for every row built in updataTopPublish, so after the loop it refers only to the
     * last row.
     */
    private ItemViewHolder itemViewHolder;
    /**
     * 防止快速点击
     */
    public boolean openClickSwitch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dong_store);
        // Binding must come before initData, because initData reads the bound views at once.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        if (getIntent() != null) {
            userId = getIntent().getIntExtra("UserId", 0);
        }
        // user comes from the base activity. If it is null, the page is always treated as another
        // agent's page.
        if (user != null && userId == user.getUserId()) {
            llyt_store_other.setVisibility(View.GONE);
            llyt_store_myself.setVisibility(View.VISIBLE);
        } else {
            llyt_store_other.setVisibility(View.VISIBLE);
            llyt_store_myself.setVisibility(View.GONE);
        }
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Swipe refresh is enabled only while the app bar is fully expanded, at offset 0,
                // so pulls made while it is collapsed do not start a refresh.
                swipeLayout.setEnabled(verticalOffset == 0);
                // Past a 100dp collapse, the icons switch to their selected state, the title shows
                // and the bar turns white. For example, if dpToPx gives 300, an offset of -301
                // switches the bar to opaque and -300 keeps it transparent.
                if (DensityUtils.dpToPx(context, 100.0F) < Math.abs(verticalOffset)) {
                    iv_back.setSelected(true);
                    iv_share.setSelected(true);
                    tv_title.setVisibility(View.VISIBLE);
                    llyt_bar.setBackgroundResource(R.color.white);
                } else {
                    iv_back.setSelected(false);
                    iv_share.setSelected(false);
                    tv_title.setVisibility(View.INVISIBLE);
                    llyt_bar.setBackgroundResource(R.color.transparent);
                }
            }
        });
        // The loading dialog opened here is closed by the card observer on success or error, not
        // by the post observer.
        initDialog();
        // Retry from the error view reopens the loading dialog and sends both requests again.
        pro_view.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int i) {
                initDialog();
                getData();
            }
        });
        // A refresh reloads the card and the posts, but only the currently shown tab's fragment.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                //刷新页面
                refreshFragment();
            }
        });
        // The fragments are set up straight after the requests are sent. They do not wait for
        // either response.
        getData();
        initFragmentData();
    }

    private void initDialog() {
        createLoadingDialog(this, "加载中...");
    }

    /**
     * The two requests run independently. The card observer handles the loading dialog, the
     * refresh spinner and the error view. The post observer only touches the latest-posts section.
     */
    private void getData() {
        UserApi.getAgentUserCard(userId, userCardRequestListener);
        UserApi.getTopPublishList(userId, publishRequestListener);
    }

    /**
     * Shared by both observers to parse their JSON responses.
     */
    private Gson gson = new Gson();

    private StringObserver userCardRequestListener = new StringObserver() {
        @Override
        public void onNext(String json) {
            cancleLoadingDialog();
            pro_view.setVisibility(View.GONE);
            swipeLayout.setRefreshing(false);
            // An anonymous TypeToken subclass keeps the full generic type, so Gson builds a
            // DongStoreCardEntity as Data rather than a map.
            Type type = new TypeToken<JsonResponse<DongStoreCardEntity, Object>>() {
            }.getType();
            JsonResponse<DongStoreCardEntity, Object> jsonResponse = gson.fromJson(json, type);
            // Success needs both StatsCode 200 and a non-null Data. Otherwise the server message
            // is shown as a toast. The full-page error appears only if no card was ever loaded,
            // and an earlier card stays on screen.
            if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
                dongStoreCardEntity = jsonResponse.Data;
                updataStoreCard();
            } else {
                IntentNavigator.showToast(context, jsonResponse.Message);
                if (dongStoreCardEntity == null) {
                    pro_view.setVisibility(View.VISIBLE);
                    pro_view.setApiError(jsonResponse.Message);
                } else {
                    pro_view.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            cancleLoadingDialog();
            swipeLayout.setRefreshing(false);
            // On a network failure, the error view is shown only when nothing has loaded yet.
            // Otherwise the old card stays. The network error message is shown in both cases.
            if (dongStoreCardEntity == null) {
                pro_view.setVisibility(View.VISIBLE);
                pro_view.setMode(36);
            } else {
                pro_view.setVisibility(View.GONE);
            }
            NetworkUtils.showNetworkError(context);
        }
    };

    /**
     * Holds the last successful post list. Each successful response replaces it whole, and
     * failures keep the previous list.
     */
    private List<StoreTopPublishEntity> storeTopPublishList = new ArrayList<>();
    //最多展示前三条
    private List<StoreTopPublishEntity> storeTopPublishListCopy = new ArrayList<>();

    /**
     * 最新帖子
     */
    private StringObserver publishRequestListener = new StringObserver() {
        @Override
        public void onNext(String json) {
            Type type = new TypeToken<JsonResponse<List<StoreTopPublishEntity>, Object>>() {
            }.getType();
            JsonResponse<List<StoreTopPublishEntity>, Object> jsonResponse = gson.fromJson(json, type);
            // On a failed response, the section's visibility follows the previously loaded list,
            // so rows from an earlier success stay visible.
            if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
                storeTopPublishList = jsonResponse.Data;
                updataTopPublish();
            } else {
                if (!storeTopPublishList.isEmpty()) {
                    llyt_new_publish.setVisibility(View.VISIBLE);
                } else {
                    llyt_new_publish.setVisibility(View.GONE);
                }
            }
        }

        // Errors are ignored here, and the post section is left as it was.
        @Override
        public void onError(Throwable e) {

        }
    };

    /**
     * Copies the card fields into the header views and the follow button. Nothing happens while
     * the card is null.
     */
    private void updataStoreCard() {
        if (dongStoreCardEntity != null) {
            tv_name.setText(dongStoreCardEntity.NickName);
            Glide.with(context).load(dongStoreCardEntity.UserFace).placeholder(R.drawable.ic_broker_man_head).error(R.drawable.ic_broker_man_head).into(iv_head);
            UserLableView.LabelInfo info = view_userlable.createLabelInfo();
            info.vip = dongStoreCardEntity.IsVip;
            view_userlable.setConfig(info);
            tv_company.setText(dongStoreCardEntity.Company);
            tv_area.setText("");
            try {
                // Sign is parsed as HTML and only its plain text is kept. Any exception while
                // parsing leaves the signature blank instead of ending the update.
                String detail = Html.fromHtml(dongStoreCardEntity.Sign).toString();
                tv_detail.setText(detail);
            } catch (Exception e) {
                tv_detail.setText("");
            }
            tv_area.setText(String.format("服务区域：%s", dongStoreCardEntity.Area));
            tv_title.setText(dongStoreCardEntity.NickName);
            // The follow button is synced from IsConcert on every card load, including after a
            // refresh.
            updateAttention(dongStoreCardEntity);
        }
    }

    private ArrayList<BaseFragment> fragmentList = new ArrayList<>();

    /**
     * Builds two fragments for userId, type 1 for sale and type 2 for rent. Their order must match
     * the title array in FragmentAdapter.
     */
    private void initFragmentData() {
        // Clearing first keeps the list at exactly two entries if this setup runs again.
        fragmentList.clear();
        DongStoreHouseFragment dongStoreHouseFragmentForSale = DongStoreHouseFragment.newInstance(userId, 1);
        //1出售
        DongStoreHouseFragment dongStoreHouseFragmentForRent = DongStoreHouseFragment.newInstance(userId, 2);
        //2出租
        fragmentList.add(dongStoreHouseFragmentForSale);
        fragmentList.add(dongStoreHouseFragmentForRent);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        vp_content.setAdapter(adapter);
        tab_as_top.setViewPager(vp_content);
        vp_content.setCurrentItem(currentPosition);
        // Only onPageSelected does anything. It records the tab so a pull-to-refresh reloads the
        // right fragment.
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves pages from the list it is given and titles from a fixed two-entry array. getPageTitle
     * indexes that array directly, so the page list must not have more than two entries.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        String[] title = {"出售", "出租"};
        private ArrayList<BaseFragment> fragmentList;

        public FragmentAdapter(FragmentManager fragmentManager, ArrayList<BaseFragment> fragmentList) {
            super(fragmentManager);
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        //ViewPager与TabLayout绑定后，这里获取到PageTitle就是Tab的Text
        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }

    /**
     * Refreshes only the visible tab. currentPosition must be a valid index into fragmentList.
     */
    public void refreshFragment() {
        fragmentList.get(currentPosition).refresh();
    }

    /**
     * Rebuilds the latest-posts rows from storeTopPublishList. It hides the whole section and
     * returns early when the list is empty.
     */
    private void updataTopPublish() {
        if (!storeTopPublishList.isEmpty()) {
            llyt_new_publish.setVisibility(View.VISIBLE);
            // Old rows are removed first, so rebuilding after a refresh does not duplicate them.
            llyt_publish_list.removeAllViews();
        } else {
            llyt_new_publish.setVisibility(View.GONE);
            return;
        }
        storeTopPublishListCopy.clear();
        // With more than three posts, a subList view of the first three is shown. For example,
        // five posts give indexes 0 to 2. With three or fewer, the list is used as it is.
        if (storeTopPublishList.size() > 3) {
            storeTopPublishListCopy = storeTopPublishList.subList(0, 3);
        } else {
            storeTopPublishListCopy = storeTopPublishList;
        }
        for (int i = 0; i < storeTopPublishListCopy.size(); i++) {
            final StoreTopPublishEntity entity = storeTopPublishListCopy.get(i);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Inflated without a parent, so the layout params are set explicitly (full width,
            // wrapped height) before the row is added.
            View rowView = LayoutInflater.from(context).inflate(R.layout.listitem_dong_store_publish, null);
            rowView.setLayoutParams(llp);
            itemViewHolder = new ItemViewHolder(rowView);
            llyt_publish_list.addView(rowView);
            // Question-type posts (SubjectType 1) get the [问] marker plus a space before the
            // subject, which dealTitle draws as an icon. Other types show the plain subject.
            if (entity.SubjectType == 1) {
                itemViewHolder.tv_house_title.setText(dealTitle(context, DongStoreActivity.IV_WEN_TEXT + " " + entity.Subject));
            } else {
                itemViewHolder.tv_house_title.setText(entity.Subject);
            }
            itemViewHolder.tv_time.setText(DateUtils.formatTime(entity.AddTime));
            itemViewHolder.tv_look_count.setText(String.format("浏览 %s", entity.ClickCount));
            itemViewHolder.tv_reply_count.setText(String.format("评论 %s", entity.ReplyCount));
            // The tag is written only when TagName is non-empty. Otherwise tv_type keeps the text
            // from the row layout.
            if (!StringUtils.isEmpty(entity.TagName)) {
                itemViewHolder.tv_type.setText(String.format("#%s#", entity.TagName));
            }
            // Tapping a row opens that post's LinkUrl in the browser. entity is final so the
            // listener captures the row's own post.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentNavigator.startBrowser(context, entity.LinkUrl);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the chat button once the user returns to this page.
        openClickSwitch = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both observers update this page's views, so they are cancelled when the page is
        // destroyed.
        userCardRequestListener.cancel();
        publishRequestListener.cancel();
    }

    /**
     * Returns false and shows a loading toast while no card has arrived. Callers must then stop
     * before using dongStoreCardEntity.
     */
    private boolean checkBrokerInfo() {
        if (dongStoreCardEntity == null) {
            IntentNavigator.showToast(context, "信息正在加载...");
            return false;
        }
        return true;
    }

    @OnClick(
            {R.id.iv_back,
                    R.id.iv_share, R.id.llyt_attention,
                    R.id.llyt_talk, R.id.llyt_call,
                    R.id.tv_store_code, R.id.tv_store_myself,
                    R.id.tv_more_art,
            })
    public void onViewClick(View v) {
        // Every action except back and more-posts needs the card to be loaded. Follow and chat
        // check login first. The QR-code button checks the card itself and shows its own toast.
        switch (v.getId()) {
            //返回键
            case R.id.iv_back:
                finish();
                break;
            //关注
            case R.id.llyt_attention:
                // The login prompt comes before the card check, so a logged-out user is asked to
                // log in even while the card is still loading.
                if (!UserSessionUtil.requireLogin(context)) {
                    return;
                }
                if (!checkBrokerInfo()) {
                    return;
                }
                attention();
                break;
            //分享（顶部、右上角）
            case R.id.iv_share:
                if (!checkBrokerInfo()) {
                    return;
                }
                // The share data comes from the card's ShareInfo, which must be non-null here. The
                // arguments are the same as those of the own-page share button below.
                ShareEntity shareEntity = new ShareEntity(dongStoreCardEntity.ShareInfo.Title, dongStoreCardEntity.ShareInfo.Desc, dongStoreCardEntity.ShareInfo.Link, dongStoreCardEntity.ShareInfo.ImgUrl, userId, dongStoreCardEntity.PublishCount, dongStoreCardEntity.FansCount, "", false, 2, String.format("服务区域：%s", dongStoreCardEntity.Area), 17);
                IntentNavigator.startShareForResult(this, shareEntity, 0);
                break;
            //发起聊天
            case R.id.llyt_talk:
                if (!UserSessionUtil.requireLogin(context)) {
                    return;
                }
                if (!checkBrokerInfo()) {
                    return;
                }
                // Only the first tap starts a chat. The switch stays off until onResume.
                if (openClickSwitch) {
                    openClickSwitch = false;
                    IntentNavigator.startP2PChat(context, dongStoreCardEntity.NeteaseId, dongStoreCardEntity.NickName);
                }
                break;
            //拨打电话
            case R.id.llyt_call:
                if (!checkBrokerInfo()) {
                    return;
                }
                // The number is only shown in a confirm dialog here. The call starts when the user
                // confirms.
                showCallPhoneAlertDialog(dongStoreCardEntity.Phone);
                break;
            //分享（查看自己时显示，替代聊天和电话按钮）
            case R.id.tv_store_myself:
                if (!checkBrokerInfo()) {
                    return;
                }
                ShareEntity shareEntity2 = new ShareEntity(dongStoreCardEntity.ShareInfo.Title, dongStoreCardEntity.ShareInfo.Desc, dongStoreCardEntity.ShareInfo.Link, dongStoreCardEntity.ShareInfo.ImgUrl, userId, dongStoreCardEntity.PublishCount, dongStoreCardEntity.FansCount, "", false, 2, String.format("服务区域：%s", dongStoreCardEntity.Area), 17);
                IntentNavigator.startShareForResult(this, shareEntity2, 0);
                break;
            case R.id.tv_store_code:
                if (dongStoreCardEntity != null) {
                    DongStoreCodeDialog dialog = new DongStoreCodeDialog(context, dongStoreCardEntity);
                    dialog.show();
                } else {
                    IntentNavigator.showToast(context, "待用户信息加载");
                }
                break;
            case R.id.tv_more_art:
                // Needs only userId, so it works before the card loads.
                IntentNavigator.startStoreAllPublish(context, userId);
                break;
        }
    }


    /**
     * Shows the phone number in a custom dialog. The confirm view starts the call and the cancel
     * view just closes the dialog.
     */
    @SuppressLint("InflateParams")
    private void showCallPhoneAlertDialog(final String telePhone) {
        View dialogfView = LayoutInflater.from(this).inflate(R.layout.alertdialog_callphone, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogfView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // Called after create(), so a touch outside the dialog still closes it.
        dialog.setCanceledOnTouchOutside(true);
        FontTextView tvCallphoneDetail = (FontTextView) dialogfView.findViewById(R.id.tv_callphone_detail);
        FontTextView tvCancel = (FontTextView) dialogfView.findViewById(R.id.tv_cancel);
        FontTextView tvTelphoneNum = (FontTextView) dialogfView.findViewById(R.id.tv_telphone_num);
        tvTelphoneNum.setText(telePhone);
        dialog.show();
        tvCallphoneDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is started before the dialog is closed. The isShowing check avoids
                // dismissing a dialog that is already gone.
                IntentNavigator.startCallPhone(context, telePhone);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 关注结果回调
     */
    private AttentionHelper.AttentionCallback concerendListener = new AttentionHelper.AttentionCallback() {
        // Types 2 and 3 mark the card as followed, and type 1 marks it as unfollowed. Each updates
        // the button. Any other value changes nothing, but the loading dialog is still closed.
        @Override
        public void onSuccess(int targetType, String json) {
            switch (targetType) {
                case 2:
                case 3:
                    IntentNavigator.showToast(context, "关注成功");
                    dongStoreCardEntity.IsConcert = true;
                    updateAttention(dongStoreCardEntity);
                    break;
                case 1:
                    IntentNavigator.showToast(context, "取消成功");
                    dongStoreCardEntity.IsConcert = false;
                    updateAttention(dongStoreCardEntity);
                    tv_name.setText(dongStoreCardEntity.NickName);
                    break;
            }
            cancleLoadingDialog();
        }

        @Override
        public void onFailed(String message) {
            // The helper's failure message is shown as is, and the follow state is left unchanged.
            IntentNavigator.showToast(context, message);
            cancleLoadingDialog();
        }
    };

    /**
     * 关注
     */
    private void attention() {
        createLoadingDialog(context, "正在加载...");
        AttentionHelper.setAttention(context, userId, !dongStoreCardEntity.IsConcert, concerendListener);
    }

    /**
     * 更改是否关注
     *
     * @param dongStoreCardEntity dongStoreCardEntity
     */
    private void updateAttention(DongStoreCardEntity dongStoreCardEntity) {
        tv_add_attention.setSelected(dongStoreCardEntity.IsConcert);
        iv_attention.setSelected(dongStoreCardEntity.IsConcert);
        tv_add_attention.setText(dongStoreCardEntity.IsConcert ? "已关注" : "加关注");
    }

    /**
     * Returns the subject as a span builder. If it contains [问], an image is drawn over the first
     * occurrence, covering its three characters. For example, "[问] title" gets the image over
     * indexes 0 to 3. Without the marker, the plain text is returned.
     */
    private SpannableStringBuilder dealTitle(Context context, String subject) {
        //通过构造使用默认样式
        SpannableStringBuilder builder = new SpannableStringBuilder();
        //设置字符串
        builder.append(subject);
        //如果包含指定文本[问]则为其设置样式
        if (subject.contains(IV_WEN_TEXT)) {
            //增加一个ImageSpan样式
            Bitmap bitmap = BitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.ic_community_wen_tag));
            //基线对齐
            builder.setSpan(new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE), subject.indexOf(IV_WEN_TEXT), subject.indexOf(IV_WEN_TEXT) + IV_WEN_TEXT.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Holds the five text views of one post row, bound by ButterKnife when it is constructed.
     */
    public static class ItemViewHolder {
        @BindView(R.id.tv_house_title)
        TextView tv_house_title;//帖子标题
        @BindView(R.id.tv_time)
        TextView tv_time;//帖子日期
        @BindView(R.id.tv_look_count)
        TextView tv_look_count;//浏览
        @BindView(R.id.tv_reply_count)
        TextView tv_reply_count;//评论数
        @BindView(R.id.tv_type)
        TextView tv_type;//帖子tag

        public ItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
