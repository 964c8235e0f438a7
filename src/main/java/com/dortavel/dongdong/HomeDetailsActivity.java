/*
 * Shows one house listing, keyed by the SourceId extra and a page type, as a web page plus a
 * native bar of contact, favorite and booking actions. getHouseDetails fetches the listing through
 * HouseSourceApi. Its observer loads the listing's SourceUrl in the WebView with an authorization
 * header and then requests the listing's contact user, and that observer in turn requests a
 * certificate lookup for the user. A popup menu offers share, recommend or cancel-recommend, and
 * complain. AtomicBoolean flags stop overlapping favorite and cancel-recommend requests, and
 * onDestroy cancels every StringObserver.
 */
package com.dortavel.dongdong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bumptech.glide.Glide;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.HomeDetailUserEntity;
import com.dortavel.entity.HouseDetailsEntity;
import com.dortavel.entity.HouseShareEntity;
import com.dortavel.entity.IsCanBookingEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.PayWebViewClient;
import com.dortavel.net.StringObserver;
import com.dortavel.service.AppContext;
import com.dortavel.utils.BookingChecker;
import com.dortavel.utils.ButterKnifeActions;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.MoreMenuPopup;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lint warning suppressed because a Phone object is exposed to page scripts under the name
 * androidPhoneObject.
 */
@SuppressLint("JavascriptInterface")
public class HomeDetailsActivity extends BaseActivity {
    /**
     * One Gson instance is shared by every observer below to parse the raw response strings.
     */
    private Gson mGson = new Gson();
    /**
     * True while a favorite or unfavorite request is pending; set in collectHouse and cleared by
     * mCollectListener in onComplete or onError, so taps on the collect button are ignored
     * meanwhile.
     */
    private AtomicBoolean mIsCollecting = new AtomicBoolean(false);
    /**
     * Set by compareAndSet in the cancel-recommend dialog and cleared when mCancelListener
     * completes or fails, so only one cancel request runs at a time.
     */
    private AtomicBoolean mIsRecommending = new AtomicBoolean(false);

    @BindView(R.id.imgbtn_more)
    ImageButton mImgbtnMore;
    @BindView(R.id.imgbtn_back)
    ImageButton mImgbtnBack;
    @BindView(R.id.tv_title)
    FontTextView mTvTitle;
    @BindView(R.id.pb_web)
    ProgressBar mPbWeb;
    @BindView(R.id.wv_home_details)
    WebView mWvHomeDetails;
    @BindView(R.id.tv_tell_phone)
    TextView mTvTellPhone;
    @BindView(R.id.tv_chat)
    TextView mTvChat;
    @BindView(R.id.lv_loading)
    LoadingView mLvLoading;
    @BindView(R.id.llyt_house_details)
    LinearLayout mLlytHouseDetails;
    @BindView(R.id.tv_collect)
    TextView mTvCollect;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.iv_head)
    FilletImageView mIvHead;
    @BindView(R.id.tv_concat_agent)
    TextView mTvConcatAgent;
    @BindView(R.id.llyt_concat)
    LinearLayout mLlytConcat;
    @BindView(R.id.tv_company)
    TextView mTvCompany;

    /**
     * Null until the details request returns a listing with Data; handlers that need it either
     * check for null or run only after it is loaded.
     */
    private HouseDetailsEntity mSourceEntity;
    /**
     * Contact user of the listing, filled by mUserInfoListener once the details request has
     * completed.
     */
    private HomeDetailUserEntity mUserInfoEntity;
    /**
     * Built once in initWebViewHeader and passed to loadUrl when the listing's page is opened.
     */
    private Map<String, String> mWebViewHeader;

    /**
     * House id taken from the extras (0 if absent) and sent with every house request made here.
     */
    private int SourceId = 0;//房源ID
    /**
     * Defaults to 2 when extras exist but carry no type. The value 4 switches every type code sent
     * to the server, for example SourceType 3 instead of 1.
     */
    private int mPageType = 0;

    /**
     * Created in initUI with the logged-in user and page type; its recommended flag is kept in
     * step with mSourceEntity.
     */
    private MoreMenuPopup pop;
    /**
     * Request code for the recommend screen, matched in onActivityResult.
     */
    private final int RECOMMEND_REQUEST_CODE = 100;//推荐

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_details);
        // Views must be bound before initUI, which reads and styles them.
        ButterKnife.bind(this);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the observers stops late responses from touching views after the activity is
        // gone.
        mCheckRecordCertListener.cancel();
        mCancelListener.cancel();
        mCollectListener.cancel();
        mHouseDetailListener.cancel();
        mUserInfoListener.cancel();
    }

    private void initUI() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPageType = bundle.getInt("type", 2);
            SourceId = bundle.getInt("SourceId", 0);
        }
        // The popup is created before initData starts the request, so it exists when the details
        // response calls setRecommended.
        pop = new MoreMenuPopup(this, false, getLoginUser(), mPageType);
        pop.setListener(mPopupMenuSelectListener);
        initData(bundle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initData(Bundle bundle) {
        ButterKnife.apply(mTvTitle, ButterKnifeActions.textSetter, bundle.getString("SourceName"));
        ButterKnife.apply(mImgbtnBack, ButterKnifeActions.visibleAction);
        mTvTitle.setGravity(Gravity.CENTER);
        // Hides the loading view and shows the details layout before the request starts.
        toggleEmptyView(false);
        // WebChromeClient reports progress from 0 to 100, so the bar's max matches that range.
        mPbWeb.setMax(100);
        mWvHomeDetails.getSettings().setJavaScriptEnabled(true);
        mWvHomeDetails.setWebChromeClient(new WebChromeClient());

        // Must run before getHouseDetails, whose response loads the page with mWebViewHeader.
        initWebViewHeader();

        mWvHomeDetails.setWebViewClient(new PayWebViewClient(this, mWvHomeDetails) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer with the number filled in rather than being loaded.
                // The method returns true even when no app can handle the intent, so the WebView
                // never tries to load the tel URL itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        Phone phone = new Phone();
        // Page scripts can call androidPhoneObject.call(number), which reaches
        // IntentNavigator.startCallPhone.
        mWvHomeDetails.addJavascriptInterface(phone, "androidPhoneObject");
        // Starts the chain: listing details, then contact user, then certificate lookup.
        getHouseDetails();
    }

    private void initWebViewHeader() {
        mWebViewHeader = new HashMap<>();
        // The value joins user id, token and session id with a fixed sourceApp=2. For example,
        // user 7, token abc and session s1 give "u=7,t=abc,s=s1,sourceApp=2".
        mWebViewHeader.put("Authorization", "u=" + getLoginUser().getUserId() + ",t=" + getLoginUser().getToken() + ",s=" + AppContext.SessionId + ",sourceApp=2");
        String userAgentString = mWvHomeDetails.getSettings().getUserAgentString();
        // The extended agent is also written back into the settings, so every request from this
        // WebView carries it. Authorization is sent only through loadUrl's header map.
        mWebViewHeader.put("User-Agent", userAgentString + " IsApp=true Appversion=" + AppContext.versionCode + " DeviceId=" + AppContext.IMEI + " fromyituapp=2");
        mWvHomeDetails.getSettings().setUserAgentString(mWebViewHeader.get("User-Agent"));
    }

    @OnClick({R.id.imgbtn_back, R.id.fl_collect, R.id.tv_chat, R.id.tv_tell_phone, R.id.fl_booking_room,
            R.id.tv_concat_agent, R.id.iv_head, R.id.imgbtn_more})
    void onClickView(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                // The back button walks back through web history first and finishes only when
                // there is none.
                if (mWvHomeDetails != null && mWvHomeDetails.canGoBack()) {
                    mWvHomeDetails.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_chat:
                if (!UserSessionUtil.requireLogin(this)) {
                    return;
                }
                IntentNavigator.startP2PChat(this, mUserInfoEntity.NeteaseId, mUserInfoEntity.UserName);
                break;
            case R.id.tv_tell_phone:
                // The number comes from the contact user; an empty number does nothing.
                String phoneNumber = mUserInfoEntity.UserPhone;
                if (!StringUtils.isEmpty(phoneNumber)) {
                    Phone phone = new Phone();
                    phone.call(phoneNumber);
                }
                break;
            case R.id.fl_collect:
                // Acts only when logged in, with no favorite request pending and a listing loaded.
                // It sends OperateType 2 (unfavorite) when the listing is already a favorite,
                // otherwise 1.
                if (UserSessionUtil.requireLogin(this) && !mIsCollecting.get() && null != mSourceEntity) {
                    collectHouse(mSourceEntity.IsCollect ? 2 : 1);
                }
                break;
            case R.id.fl_booking_room:// 预约看房
                if (!UserSessionUtil.requireLogin(this)) {
                    return;
                }
                if (mSourceEntity == null) {
                    return;
                }
                // The dialog is closed in both callbacks of mCanBookingListener.
                createLoadingDialog(this, "请稍等...");
                BookingChecker bookingChecker = new BookingChecker(this);
                // House type 3 is sent for page type 4, otherwise 1.
                bookingChecker.checkBooking(mSourceEntity.BrokerId, SourceId, mPageType == 4 ? 3 : 1, mCanBookingListener);
                break;
            case R.id.tv_concat_agent:
                if (mUserInfoEntity != null) {
                    // Toggles the agent contact panel; taps are ignored until the contact user has
                    // arrived.
                    ButterKnife.Action action = mLlytConcat.getVisibility() == View.VISIBLE ? ButterKnifeActions.goneAction : ButterKnifeActions.visibleAction;
                    ButterKnife.apply(mLlytConcat, action);//中介
                }
                break;
            case R.id.iv_head:
                if (mUserInfoEntity != null) {
                    IntentNavigator.startUserInfo(this, mUserInfoEntity.UserId);
                }
                break;
            case R.id.imgbtn_more:
                pop.showPopup(view);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the back button, popping web history first.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWvHomeDetails.canGoBack()) {
            mWvHomeDetails.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // region callback
    private StringObserver mCollectListener = new StringObserver() {

        @Override
        public void onNext(String json) {
            // Parsed without type arguments, so only the status code and message are used.
            JsonResponse mResponse = mGson.fromJson(json, JsonResponse.class);
            if (mResponse.StatsCode == 200) {
                IntentNavigator.showToast(HomeDetailsActivity.this, mResponse.Message);
                // The "action_favorite" broadcast lets other screens refresh. The local flag flips
                // only on status 200, so the button follows the server's state.
                sendBroadcast(new Intent("action_favorite"));//通知收藏修改
                mSourceEntity.IsCollect = !mSourceEntity.IsCollect;
                updateCollectState(mSourceEntity.IsCollect);
            } else {
                IntentNavigator.showToast(HomeDetailsActivity.this, mResponse.Message);
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Cleared in both terminal callbacks so the collect button unlocks on either outcome.
            mIsCollecting.set(false);
        }

        @Override
        public void onError(Throwable e) {
            IntentNavigator.showToast(HomeDetailsActivity.this, e.getMessage());
            mIsCollecting.set(false);
        }
    };

    private StringObserver mHouseDetailListener = new StringObserver() {
        // A TypeToken keeps the generic arguments, so Gson fills Data as a HouseDetailsEntity
        // instead of a map.
        private Type mType = new TypeToken<JsonResponse<HouseDetailsEntity, String>>() {
        }.getType();

        @Override
        public void onNext(String json) {
            JsonResponse<HouseDetailsEntity, String> mResponse = mGson.fromJson(json, mType);
            if (mResponse.StatsCode == 200) {
                HouseDetailsEntity mEntity = mResponse.Data;
                if (mEntity != null) {
                    mSourceEntity = mEntity;
                    // Passing the header map sends Authorization with this page request.
                    mWvHomeDetails.loadUrl(mSourceEntity.SourceUrl, mWebViewHeader);

                    // The area is cast to int, so it is truncated: ProjectName "Park" with
                    // BuildingArea 89.6 gives "Park89㎡".
                    String title = String.format(Locale.CHINA, "%s%d㎡", mSourceEntity.ProjectName, (int) mSourceEntity.BuildingArea);
                    ButterKnife.apply(mTvTitle, ButterKnifeActions.textSetter, title);
                    updateCollectState(mEntity.IsCollect);
                    // The more menu is shown only for active listings.
                    if (mEntity.IsActive) {
                        ButterKnife.apply(mImgbtnMore, ButterKnifeActions.visibleAction);
                        pop.setRecommended(mSourceEntity.IsRecommend);
                    } else {
                        ButterKnife.apply(mImgbtnMore, ButterKnifeActions.goneAction);
                    }
                    ButterKnife.apply(mLlytHouseDetails, ButterKnifeActions.visibleAction);
                } else {
                    // A 200 response with no Data is handled like a failure and shows the empty
                    // view.
                    toggleEmptyView(true);
                }
            } else {
                IntentNavigator.showToast(HomeDetailsActivity.this, mResponse.Message);
                toggleEmptyView(true);
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // onComplete follows onNext, so the contact user is requested only when a listing has
            // been loaded. Type 2 is sent for page type 4, otherwise 1.
            if (mSourceEntity != null) {
                HouseSourceApi.getUserInfoByHouseSourceId(mSourceEntity.SourceId,
                        mPageType == 4 ? 2 : 1, mUserInfoListener);
            }
        }

        @Override
        public void onError(Throwable e) {
            IntentNavigator.showToast(HomeDetailsActivity.this, e.getMessage());
            toggleEmptyView(true);
        }
    };

    private StringObserver mUserInfoListener = new StringObserver() {
        private final Type mType = new TypeToken<JsonResponse<HomeDetailUserEntity, Object>>() {
        }.getType();

        @Override
        public void onNext(String json) {
            JsonResponse<HomeDetailUserEntity, Object> mResponse = mGson.fromJson(json, mType);
            if (mResponse.StatsCode == 200) {
                HomeDetailUserEntity mEntity = mResponse.Data;
                mUserInfoEntity = mResponse.Data;
                // Glide shows the default head image until the face URL loads.
                Glide.with(HomeDetailsActivity.this)
                        .load(mEntity.UserFace)
                        .placeholder(R.drawable.ic_user_default_head)
                        .into(mIvHead);
                ButterKnife.apply(mTvName, ButterKnifeActions.textSetter, mEntity.UserName);
                ButterKnife.apply(mTvCompany, ButterKnifeActions.textSetter, mEntity.Company);
                // A null drawable clears any earlier VIP badge drawn to the right of the name.
                Drawable dr = mEntity.IsVip ? ContextCompat.getDrawable(HomeDetailsActivity.this, R.drawable.ic_lable_taovip) : null;
                mTvName.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
                // The favorite flag from this response overrides the one set from the listing
                // details.
                updateCollectState(mEntity.IsCollectSource);
                // Last link of the chain: looks up the contact user's certificate.
                HouseSourceApi.checkRecordCert(mEntity.UserId, mCheckRecordCertListener);
            } else {
                IntentNavigator.showToast(getApplicationContext(), mResponse.Message);
            }
        }

        @Override
        public void onError(Throwable e) {
            NetworkUtils.showNetworkError(getApplicationContext());
        }
    };

    private StringObserver mCheckRecordCertListener = new StringObserver() {
        @Override
        public void onNext(String json) {
            Logger2.debug("HomeDetailsActivity", json);
            // Data is passed to PdfViewActivity as "pdfHttp", together with the message.
            Type mType = new TypeToken<JsonResponse<String, String>>() {
            }.getType();
            final JsonResponse<String, String> jt = mGson.fromJson(json, mType);
            // The company text becomes clickable only after this response, and its listener
            // captures the parsed response.
            mTvCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeDetailsActivity.this, PdfViewActivity.class);
                    intent.putExtra("pdfHttp", jt.Data);
                    intent.putExtra("message", jt.Message);
                    startActivity(intent);
                }
            });

        }

        @Override
        public void onError(Throwable e) {

        }
    };

    private StringObserver mCancelListener = new StringObserver() {
        private Type mType = new TypeToken<JsonResponse<String, String>>() {
        }.getType();

        @Override
        public void onNext(String json) {
            JsonResponse<String, String> mResponse = mGson.fromJson(json, mType);
            // On 200 both the popup and the entity are marked not recommended, so the next menu
            // tap starts the recommend flow again.
            if (mResponse.StatsCode == 200) {
                IntentNavigator.showToast(HomeDetailsActivity.this, "已取消推荐");

                //修改推荐状态
                pop.setRecommended(false);
                mSourceEntity.IsRecommend = false;
            } else {
                IntentNavigator.showToast(HomeDetailsActivity.this, mResponse.Message);
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Releases the guard set in the dialog, whether the request succeeds or fails.
            mIsRecommending.set(false);
        }

        @Override
        public void onError(Throwable e) {
            IntentNavigator.showToast(HomeDetailsActivity.this, e.getMessage());
            mIsRecommending.set(false);
        }
    };
    // endregion

    // region other
    public void collectHouse(int type) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("HouseId", SourceId);
        m.put("OperateType", type);//（1收藏，2取消收藏）,
        m.put("HouseType", mPageType == 4 ? 3 : 1);
        // The flag is set before the request so a second tap is ignored until the observer
        // finishes.
        mIsCollecting.set(true);
        HouseSourceApi.operateHouseSource(m, mCollectListener);
    }

    public void getHouseDetails() {
        HashMap<String, Object> m = new HashMap<>();
        m.put("SourceId", SourceId);

        // SourceType 3 is sent for page type 4, otherwise 1; the same mapping appears in
        // collectHouse.
        m.put("SourceType", mPageType == 4 ? 3 : 1);
        HouseSourceApi.getSourceById(m, mHouseDetailListener);
    }

    private void updateCollectState(boolean state) {
        // Selected state and label both follow the favorite flag.
        mTvCollect.setSelected(state);
        ButterKnife.apply(mTvCollect, ButterKnifeActions.textSetter, state ? "已收藏" : "收藏");
    }

    private void toggleEmptyView(boolean show) {
        mLvLoading.setMode(0);
        // The loading view and the details layout are shown alternately, never together.
        ButterKnife.apply(mLvLoading, show ? ButterKnifeActions.visibleAction : ButterKnifeActions.goneAction);
        ButterKnife.apply(mLlytHouseDetails, show ? ButterKnifeActions.goneAction : ButterKnifeActions.visibleAction);
    }

    /**
     * 取消推荐房源
     */
    private void cancelRecommendSource() {
        HashMap<String, Object> mMap = new HashMap<>();
        mMap.put("SourceId", SourceId);
        HouseSourceApi.cancelRecommendSource(mMap, mCancelListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful recommendation the page reloads and both the popup and the entity are
        // marked recommended.
        if (requestCode == RECOMMEND_REQUEST_CODE && resultCode == RESULT_OK) {
            //推荐
            mWvHomeDetails.reload();

            //修改状态
            pop.setRecommended(true);
            mSourceEntity.IsRecommend = true;
            IntentNavigator.showToast(this, "推荐成功");
        }
        // 10 is the request code passed to startShareForResult; the page reloads only when the
        // result sets IsRefresh.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            if(data.getBooleanExtra("IsRefresh", false)) {
                mWvHomeDetails.reload();
            }
        }
    }

    private CommonDialog cancelRecommendDialog;
    /**
     * 显示取消推荐对话框
     */
    private void showCancelRecommendDialog() {
        // A new dialog is built on each call and kept in a field so its own listener can dismiss
        // it.
        cancelRecommendDialog = new CommonDialog(this)
                .setContent("是否取消推荐")
                .setSureText("是")
                .setCancelText("否");
        cancelRecommendDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (cancelRecommendDialog != null) {
                    cancelRecommendDialog.dismiss();
                }
                // compareAndSet lets only one cancel request start; a confirm while one is pending
                // only closes the dialog.
                if (mIsRecommending.compareAndSet(false, true)) {
                    cancelRecommendSource();
                    cancelRecommendDialog.dismiss();
                }
            }

            @Override
            public void clickCancel() {
                if (cancelRecommendDialog != null) {
                    cancelRecommendDialog.dismiss();
                }
            }
        });
        cancelRecommendDialog.show();
    }

    private MoreMenuPopup.OnMoreMenuListener mPopupMenuSelectListener = new MoreMenuPopup.OnMoreMenuListener() {
        @Override
        public void ButtonListening(int type) {
            // The popup is closed before the chosen action runs.
            if(pop.isShowing())
                pop.dismissPopup();
            switch(type) {
                case 1:
                    // Returns null before the listing loads, and then sharing is skipped.
                    HouseShareEntity mEntity = buildHouseShareEntity(mSourceEntity, SourceId);
                    if (mEntity != null) {
                        IntentNavigator.startShareForResult(HomeDetailsActivity.this, mEntity, 10);
                    }
                    break;
                case 2:
                    //推荐、取消推荐
                    if (!mSourceEntity.IsRecommend) {
                        IntentNavigator.startPostRecommend(HomeDetailsActivity.this, SourceId, RECOMMEND_REQUEST_CODE);
                    } else {
                        showCancelRecommendDialog();
                    }
                    break;
                case 3:
                    if (!UserSessionUtil.requireLogin(HomeDetailsActivity.this)) {
                        return;
                    }
                    // A complaint needs a broker, so BrokerId 0 is treated as none.
                    if (mSourceEntity == null || mSourceEntity.BrokerId == 0) {
                        break;
                    }
                    // Passes 1 for page type 4, otherwise 0; startSeeHouses uses the same mapping.
                    IntentNavigator.startComplain(HomeDetailsActivity.this, mSourceEntity.BrokerId, SourceId,
                            mPageType == 4 ? 1 : 0);
                    break;
            }
        }
    };

    /**
     * Builds share data from the listing; static, so it reads only its arguments.
     */
    private static HouseShareEntity buildHouseShareEntity(HouseDetailsEntity mSourceEntity, int SourceId) {
        if (mSourceEntity == null) {
            return null;
        }

        // SourceType 1 or 2 uses the first suffix; 3 and above use the per-month suffix.
        String suffix = mSourceEntity.SourceType < 3 ? "万" : "元/月";
        String content = "示例应用好房源： " + mSourceEntity.ProjectName + "," + mSourceEntity.Area + "/" + mSourceEntity.BuildingArea + "㎡/" + mSourceEntity.HuXing + "/" + mSourceEntity.Pirce + suffix;
        // Same pieces as content without the prefix, in the order project, area, building area
        // with ㎡, layout, then price followed by the suffix.
        String title = mSourceEntity.ProjectName + "/" + mSourceEntity.Area + "/" + mSourceEntity.BuildingArea + "㎡/" + mSourceEntity.HuXing + "/" + mSourceEntity.Pirce + "" + suffix;
        HouseShareEntity mEntity = new HouseShareEntity(title, content, mSourceEntity.SourceUrl, mSourceEntity.ProjectImg, 3);
        mEntity.setSourceId(SourceId);
        mEntity.setSourceUrl(mSourceEntity.SourceUrl);
        mEntity.setProjectName(mSourceEntity.ProjectName);
        mEntity.setProjectInfo(mSourceEntity.Area + "/" + mSourceEntity.HuXing + "/" + mSourceEntity.BuildingArea + "㎡/");
        mEntity.setSourceType(mSourceEntity.SourceType);
        mEntity.setPrice(mSourceEntity.Pirce);
        mEntity.setImageUrl(mSourceEntity.ProjectImg);
        mEntity.setRecommend(mSourceEntity.IsRecommend);
        mEntity.setBrokerUserId(mSourceEntity.BrokerId);
        return mEntity;
    }
    // endregion

    private class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden at 100 and shown again on any lower value, so it reappears when a
            // reload starts.
            if (newProgress == 100) {
                ButterKnife.apply(mPbWeb, ButterKnifeActions.goneAction);//加载完网页进度条消失
            } else {
                ButterKnife.apply(mPbWeb, ButterKnifeActions.visibleAction);
                mPbWeb.setProgress(newProgress);//设置进度值
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class Phone {
        @JavascriptInterface
        public void call(String phone) {
            try {
                IntentNavigator.startCallPhone(HomeDetailsActivity.this, phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BookingChecker.BookingCallback mCanBookingListener = new BookingChecker.BookingCallback() {
        @Override
        public void onError() {
            cancleLoadingDialog();
        }

        @Override
        public void onSuccess(IsCanBookingEntity data) {
            cancleLoadingDialog();
            // Only ErrorStatus 0 opens the viewing screen; any other value just closes the dialog.
            if(data.ErrorStatus == 0) {
                IntentNavigator.startSeeHouses(HomeDetailsActivity.this, SourceId,
                        mPageType == 4 ? 1 : 0);
            }
        }
    };
}
