/*
 * Shows one article in a web view. The presenter supplies the article as HTML pages and pages are
 * paged with pull-down (previous) and pull-up (next), while a bottom bar offers comment, page,
 * share and praise actions and a popup menu offers report, collect and font size. onCreate
 * registers for events, loads settings, builds the views, disables the action controls and then
 * asks the presenter to load the article. The presenter drives the screen back through the
 * ArticleView callbacks here, such as showProView, webViewloadDataWithBaseUrl, setPraiseNum and
 * eventViewEnabled. Links tapped inside the page are caught in shouldOverrideUrlLoading and turned
 * into presenter calls or screen navigation. onDestroy undoes the receiver, web view and EventBus
 * registrations made in onCreate.
 */
package com.dortavel.dongdong.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortavel.answerdetails.presenter.ArticleDetailPresenter;
import com.dortavel.circle.contract.ArticleContract;
import com.dortavel.base.mvp.view.BaseMvpActivity;
import com.dortavel.dao.entity.CommentDao;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ArticleReplySuccess;
import com.dortavel.entity.circle.ArticlePhoneEntity;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.SettingsRepository;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.ImageLongPressHelper;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.circle.MorePopupView;
import com.dortavel.widget.circle.MyClassicsFooter;
import com.dortavel.widget.circle.MyClassicsHeader;
import com.dortavel.widget.circle.MyWebView;
import com.dortavel.widget.circle.PhonePopupView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 文章详情
 */

public class ArticleDetailNewActivity extends BaseMvpActivity<ArticleContract.ArticlePresenter, ArticleContract.ArticleView> implements View.OnClickListener, ArticleContract.ArticleView {
    TextView tv_title;
    MyWebView mWebView;
    ProgressBar pb_web;
    /**
     * Always shown or hidden opposite to pro_view by showProView; the page-load callbacks read its
     * visibility to tell whether the loading view still covers the content.
     */
    SmartRefreshLayout smart_refresh_layout;
    View iv_phone;
    /**
     * Hint overlay shown at most once per install, the first time the web view reports reaching
     * the bottom; tapping it hides it.
     */
    View flyt_show_tip;
    ActionSheetDialog mFontDialog;
    ImageButton imgbtn_action;
    //底部
    View rlyt_current_page;
    View rlyt_comment;
    TextView tv_comment;
    ImageView imgv_comment;
    View rlyt_share;
    TextView tv_current_page;
    LoadingView pro_view;
    View rlyt_praise;
    ImageView imgv_praise;
    TextView tv_praise;
    /**
     * Created lazily in set400Phone and only once a non-empty list arrives; it stays null before
     * that, so showPhonePopup does nothing.
     */
    PhonePopupView mPhonePopupView;
    /**
     * Created on first use in showMoreWindow and reused afterwards; its builder is replaced on
     * every show.
     */
    MorePopupView mPopupView;


    /**
     * Loads the settings object into mSetting at start; the font dialog edits mSetting and writes
     * it back through this repository.
     */
    SettingsRepository mDKFSetting;
    CommentDao mSetting;
    CommentReceiver mCommentReceiver;
    /**
     * Bound to the web view in initBodyView and handed the presenter's picture list after each
     * HTML page is loaded.
     */
    private ImageLongPressHelper mWebViewQrCodeOptDialogHelper;


    @Override
    public ArticleContract.ArticlePresenter createPresenter() {
        return new ArticleDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // Turns on hardware acceleration for this window, which the web view content renders
        // through.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Needed so refresh(ArticleReplySuccess) receives events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);



        // Gives MyWebView the window manager obtained from the application context rather than
        // from this activity.
        MyWebView.setConfigCallback((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        mCommentReceiver = new CommentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_refresh_comment");
        filter.addAction("action_weixin_share");
        // Paired with unregisterReceiver in onDestroy; registering twice without it would leak the
        // receiver.
        registerReceiver(mCommentReceiver, filter);
        mDKFSetting = new SettingsRepository(getApplicationContext());
        mSetting = mDKFSetting.loadSettings();
        // Must exist before initUI, because initBodyView binds it to the web view.
        mWebViewQrCodeOptDialogHelper=new ImageLongPressHelper();
        // Views must be found first, since eventViewEnabled and the presenter callbacks
        // dereference the fields initUI assigns; action controls stay disabled until the presenter
        // re-enables them.
        initUI();
        eventViewEnabled(false);
        getPresenter().loadArticle();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Each pause drops the web view's cache and back history, then pauses its JavaScript
            // and timers on API 11 and later.
            mWebView.clearCache(true);
            mWebView.clearHistory();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mWebView.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mCommentReceiver);
        if (mWebView != null)
            mWebView.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen started with request code 51 returns OK, its "result" extra is passed to
        // the presenter as a URL to load.
        if (requestCode == 51 && resultCode == RESULT_OK) {
            String s = data.getStringExtra("result");
            getPresenter().loadUrl(s);
        }
    }

    @Override
    public void eventViewEnabled(boolean eventViewEnabled) {
        // All five action controls are switched together, so none can be used before the article
        // is ready.
        imgbtn_action.setEnabled(eventViewEnabled);
        rlyt_comment.setEnabled(eventViewEnabled);
        rlyt_current_page.setEnabled(eventViewEnabled);
        rlyt_share.setEnabled(eventViewEnabled);
        rlyt_praise.setEnabled(eventViewEnabled);
    }
    @Override
    public void showProView(boolean show, int state) {
        // Loading view and content are mutually exclusive; the mode is applied only when showing,
        // so the state argument is ignored when hiding.
        pro_view.setVisibility(show?View.VISIBLE:View.GONE);
        smart_refresh_layout.setVisibility(!show?View.VISIBLE:View.GONE);
        if(show){
            pro_view.setMode(state);
        }
    }
    /**
     * Hides the loading view and reveals the content; 0 is never used because state matters only
     * when showing.
     */
    public void showProViewNegate() {
        showProView(false, 0);
    }
    @Override
    public void webViewLoadUrl(String str) {
        mWebView.loadUrl(str);
    }

    @Override
    public void setPraiseNum(String text) {
        tv_praise.setText(text);
    }

    @Override
    public void setPraiseImage(int resId) {
        imgv_praise.setImageDrawable(getResources().getDrawable(resId));
    }

    @Override
    public void setCurrentPageText(String text) {
        tv_current_page.setText(text);
    }

    @Override
    public void setCommentButText(String text, int resId) {
        tv_comment.setText(text);
        MediaInfoUtils.setImageRes(imgv_comment, resId);
    }

    @Override
    public void setFooterHeaderText(String pullUpToRefresh, String releaseToRefresh, String pullUpToLoad, String releaseToLoad) {
        // Texts change only if both are the custom classes; otherwise this does nothing.
        RefreshHeader header = smart_refresh_layout.getRefreshHeader();
        RefreshFooter footer = smart_refresh_layout.getRefreshFooter();
        if (header instanceof MyClassicsHeader && footer instanceof MyClassicsFooter) {
            MyClassicsHeader classicsHeader = (MyClassicsHeader) header;
            MyClassicsFooter classicsFooter = (MyClassicsFooter) footer;
            // The pull-up texts go to the footer and the pull-down texts to the header.
            classicsFooter.setTexts(pullUpToLoad, releaseToLoad);
            classicsHeader.setTexts(pullUpToRefresh, releaseToRefresh);
        }
    }
    @Override
    public void webViewloadDataWithBaseUrl(String loadData, String postDate) {
        // Clearing first keeps the previous HTML page out of the back history. The fifth argument
        // of loadDataWithBaseURL is the history URL, so postDate fills that role, while the base
        // URL resolves relative links in the HTML.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.loadDataWithBaseURL("http://forum.example/", loadData, "text/html", "utf-8", postDate);
        // Refreshes the picture list so long-press handling matches the page just loaded.
        mWebViewQrCodeOptDialogHelper.setCommentPics(getPresenter().getPics());
        // New content has arrived, so any pending pull-down or pull-up animation is ended here.
        webViewRefreshComplete();
    }

    @Override
    public void webViewRefreshComplete() {
        // Both are finished regardless of which gesture started the load.
        smart_refresh_layout.finishLoadmore();
        smart_refresh_layout.finishRefresh();
    }

    @Override
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    @Override
    public void set400Phone(final ArrayList<ArticlePhoneEntity> list) {
        // enable is false for null or an empty list; then the icon is hidden and the popup keeps
        // whatever builder it had.
        final boolean enable=!(list==null||list.isEmpty());
        iv_phone.setVisibility(enable?View.VISIBLE:View.GONE);
        if (!enable) return;
        if (mPhonePopupView == null)
            mPhonePopupView = new PhonePopupView(this);
        // The builder is replaced on every call, so the latest list wins.
        mPhonePopupView.setBuilder(new PhonePopupView.PhonePopupBuilder()
                .setPhones(list)
                .setOnPhoneClickListener(new PhonePopupView.OnPhoneClickListener() {
                    @Override
                    public void onPopupClick(int position, String phone) {
                        try {
                            // ACTION_DIAL opens the dialer with the number filled in via a "tel:"
                            // URI; a SecurityException shows a toast, while any other exception is
                            // only logged.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            startActivity(intent);
                        }catch (SecurityException e){
                            e.printStackTrace();
                            IntentNavigator.showToast(getApplicationContext(),getString(R.string.system_donot_allow_phone_calls));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));

    }
    @Override
    public void onClick(View v) {
        // Comment and praise return early when requireLogin reports false, so the presenter is not
        // called until the user is logged in.
        switch (v.getId()) {
            case R.id.iv_phone: {
                showPhonePopup();
            }
            break;
            case R.id.imgbtn_back: {
                finish();
            }
            break;
            case R.id.rlyt_comment: {
                StatService.onEvent(this, "1155", "pass", 1);
                if (!UserSessionUtil.requireLogin(this)) return;
                getPresenter().onRefresh();
            }
            break;
            case R.id.rlyt_current_page: {
                StatService.onEvent(this, "1157", "pass", 1);
                getPresenter().showPageDialog();
            }
            break;
            case R.id.rlyt_praise: {
                StatService.onEvent(this, "1158", "pass", 1);
                if (!UserSessionUtil.requireLogin(this)) return;
                getPresenter().praiseArticle();
            }
            break;
            case R.id.rlyt_share: {
                StatService.onEvent(this, "1159", "pass", 1);
                getPresenter().share();
            }
            break;
            case R.id.imgbtn_action: {
                // The presenter's praised state is passed to the menu builder's setPraised,
                // whatever the parameter name suggests.
                showMoreWindow(v, getPresenter().isPraised());
            }
        }


    }

    private void showPhonePopup() {
        // No-op until set400Phone has received a non-empty list.
        if (mPhonePopupView != null)
            mPhonePopupView.show(iv_phone);
    }

    private void initUI() {
        // Header, body, bottom and dialog are built in this order; the body needs the long-press
        // helper from onCreate.
        initHeaderView();
        initBodyView();
        initBottomView();
        initDialog();
    }

    private void initDialog() {
        // Three labels whose positions 0, 1 and 2 double as the stored font size.
        mFontDialog = new ActionSheetDialog(this, new String[]{"小", "中", "大"}, R.style.notitle_dialog);
        mFontDialog.setItemSelectListener(new ActionSheetDialog.ItemSelectListener() {
            @Override
            public void selectItem(int pos) {
                // Only positions 0 to 2 are stored. The JavaScript call, save and dismiss run for
                // any position; for example pos 2 sends javascript:FontAction('2') and saves size
                // 2.
                switch (pos) {
                    case 0:
                    case 1:
                    case 2:
                        mSetting.setFontSize(pos);
                        break;
                }
                // Calls the page's own FontAction function, passing the index as a string, so the
                // resize applies without reloading.
                mWebView.loadUrl("javascript:FontAction('"+(pos)+"')");
                mDKFSetting.saveSettings(mSetting);
                mFontDialog.dismiss();
            }
        });
    }
    private void initBottomView() {
        rlyt_comment = findViewById(R.id.rlyt_comment);
        rlyt_comment.setOnClickListener(this);
        rlyt_current_page = findViewById(R.id.rlyt_current_page);
        rlyt_current_page.setOnClickListener(this);
        rlyt_share = findViewById(R.id.rlyt_share);
        rlyt_share.setOnClickListener(this);
        rlyt_praise = findViewById(R.id.rlyt_praise);
        rlyt_praise.setOnClickListener(this);
        tv_comment = (FontTextView) findViewById(R.id.tv_comment);
        imgv_comment = (ImageView) findViewById(R.id.imgv_comment);
        imgv_praise = (ImageView) findViewById(R.id.imgv_praise);
        tv_praise = (FontTextView) findViewById(R.id.tv_praise);
        // Starts at "0" until the presenter calls setPraiseNum.
        tv_praise.setText("0");
        tv_current_page = (FontTextView) findViewById(R.id.tv_current_page);
        pro_view = (LoadingView) findViewById(R.id.pro_view);
        // Retry button on the loading view asks the presenter to reload the page.
        pro_view.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int position) {
                getPresenter().reloadPage();
            }
        });
    }
    private void initBodyView() {
        pb_web = (ProgressBar) findViewById(R.id.pb_web);
        // Matches the 0 to 100 range reported by onProgressChanged.
        pb_web.setMax(100);
        iv_phone = findViewById(R.id.iv_phone);
        // Hidden until set400Phone receives at least one phone entry.
        iv_phone.setVisibility(View.GONE);
        iv_phone.setOnClickListener(this);
        smart_refresh_layout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Pull-down loads the previous page and pull-up the next one; both end through
        // webViewRefreshComplete once new HTML is loaded.
        smart_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getPresenter().loadPrevPage();
            }
        });
        smart_refresh_layout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getPresenter().loadNextPage();
            }
        });
        mWebView = (MyWebView) findViewById(R.id.my_web_view);
        mWebView.setLRScrollInterceptEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        // JavaScript must be on for the FontAction and scrollLocation calls made from this
        // activity.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setBackgroundColor(getResources().getColor(R.color.bg_layout_default));
        mWebView.setOnCustomScroolChangeListener(new MyWebView.OnBottomListener() {
            @Override
            public void onBottom() {
                // The "isShow" flag in the "dk_Is_Show_Tip" store is set the first time, so later
                // bottom events never show the tip again.
                PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext(), "dk_Is_Show_Tip");
                boolean isShow = preferenceStore.getBoolean("isShow", false);
                if (!isShow) {
                    preferenceStore.putBoolean("isShow", true);
                    flyt_show_tip.setVisibility(View.VISIBLE);
                }
            }
        });
        mWebViewQrCodeOptDialogHelper.bindWebView(mWebView);


        // Uses this class's inner WebChromeClient, which shadows the platform name, so its
        // progress handling stays active; onReceivedTitle only defers to super.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Callbacks arriving while the activity is finishing are ignored, so views and
                // presenter are not touched then.
                if (isFinishing())
                    return;
                pb_web.setVisibility(View.GONE);
                // Hides the loading view only if it still covers the content, for example when
                // progress never reached the 50 threshold.
                if(smart_refresh_layout.getVisibility()!=View.VISIBLE&&pro_view.getVisibility()!=View.GONE){
                    showProViewNegate();
                }

                // After each page finishes, the presenter loads comment relation data and the
                // page's scrollLocation script runs.
                getPresenter().loadCommentRelation();
                view.loadUrl("javascript:scrollLocation()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links go to an external browser; "android" links are dispatched
                // by host with query parameters; "yitujz" handles two hosts; anything else returns
                // false so the web view loads it itself.
                Uri mUri = Uri.parse(url);
                if (mUri.getScheme().equals("http")
                        || mUri.getScheme().equals("https")) {
                    IntentNavigator.startBrowser(ArticleDetailNewActivity.this, url);
                    return true;
                } else if (mUri.getScheme().equals("android")) {
                    String action = mUri.getHost();
                    // Both hosts carry a UserId parameter that is parsed as an int for the user
                    // screen.
                    if ("userHead".equals(action)//UserId
                            ||"at".equals(action)) {//UserId
                        String userId = mUri.getQueryParameter("UserId");
                        IntentNavigator.startUserInfo(ArticleDetailNewActivity.this, Integer.parseInt(userId));
                    } else if ("quote".equals(action)) {//floor index
                        StatService.onEvent(ArticleDetailNewActivity.this, "1154", "pass", 1);
                        // Returns true even when login is missing, so the web view never tries to
                        // load the custom URL.
                        if (!UserSessionUtil.requireLogin(ArticleDetailNewActivity.this)) return true;
                        int floor = Integer.parseInt(mUri.getQueryParameter("floor"));
                        int index = Integer.parseInt(mUri.getQueryParameter("index"));
                        getPresenter().loadPage(floor, index);
                    } else if ("praise".equals(action)) {//reply isPraise floorIndex ishot
                        if (!UserSessionUtil.requireLogin(ArticleDetailNewActivity.this))
                            return true;
                        String reply = mUri.getQueryParameter("reply");
                        String isPraise = mUri.getQueryParameter("isPraise");
                        String floorIndex = mUri.getQueryParameter("floorIndex");
                        int ishot = Integer.parseInt(mUri.getQueryParameter("ishot"));
                        // String.valueOf turns a missing parameter into "null", which counts as
                        // not praised. For example reply=5, isPraise=1, floorIndex=3, ishot=0
                        // gives loadComments(5, 3, true, false).
                        if (String.valueOf(isPraise).equals("1")) {
                            getPresenter().loadComments(Integer.parseInt(reply), Integer.parseInt(floorIndex), true, ishot == 1);
                        } else {
                            getPresenter().loadComments(Integer.parseInt(reply), Integer.parseInt(floorIndex), false, ishot == 1);
                        }

                    } else if ("img".equals(action)) {//imgurl
                        String imgurl = mUri.getQueryParameter("imgurl");
                        // Rewrites the "/mobileimages/" path segment to "/images/" before opening
                        // the preview over the presenter's picture list.
                        imgurl = imgurl.replace("/mobileimages/", "/images/");
                        IntentNavigator.startCommentPicPreview(ArticleDetailNewActivity.this, getPresenter().getPics(), imgurl);
                    } else if ("checkegroupinfo".equals(action)) {//groupid
                        String groupId = mUri.getQueryParameter("groupid");
                        IntentNavigator.startGroupDetail(ArticleDetailNewActivity.this, Integer.parseInt(groupId));
                    } else if ("checktag".equals(action)) {//tagid TagName TagType
                        StatService.onEvent(ArticleDetailNewActivity.this, "1151", "pass", 1);
                        String tagid = mUri.getQueryParameter("tagid");
                        String TagName = mUri.getQueryParameter("TagName");
                        int TagType = Integer.parseInt(mUri.getQueryParameter("TagType"));
                        IntentNavigator.startTagFilter(ArticleDetailNewActivity.this, Integer.parseInt(tagid), TagType, TagName);
                    } else if ("checkrelatecomment".equals(action)) {//CommentId ProjectId
                        StatService.onEvent(ArticleDetailNewActivity.this, "1153", "pass", 1);
                        int CommentId = Integer.parseInt(mUri.getQueryParameter("CommentId"));
                        int ProjectId = Integer.parseInt(mUri.getQueryParameter("ProjectId"));
                        IntentNavigator.startArticleDetailDefault(ArticleDetailNewActivity.this, CommentId, ProjectId);
                    } else if ("checkHouses".equals(action)) { //房源ID
                        StatService.onEvent(ArticleDetailNewActivity.this, "1152", "pass", 1);
                        int houseId = Integer.parseInt(mUri.getQueryParameter("id"));
                        String webUrl = mUri.getQueryParameter("LinkUrl");
                        // A missing or blank LinkUrl opens the house screen with houseId and 0;
                        // otherwise the link opens in the browser.
                        if (webUrl == null || "".equals(webUrl.trim())) {
                            IntentNavigator.startHouseContainer(ArticleDetailNewActivity.this, houseId, 0);
                        } else {
                            IntentNavigator.startBrowser(ArticleDetailNewActivity.this, webUrl);
                        }
                    } else if ("adClick".equals(action)) {
                        // Passes the index and tag from the link to the presenter, which picks the
                        // page to load.
                        int index=Integer.parseInt(mUri.getQueryParameter("index"));
                        String tag=mUri.getQueryParameter("tag");
                        getPresenter().loadPageByName(index,tag);
                    }
                    // Any "android" URL is consumed, even when its host matches none of the cases
                    // above.
                    return true;
                } else if (mUri.getScheme().equals("yitujz")) {
                    // Host is lowercased, so matching here ignores case, unlike the "android"
                    // hosts above.
                    String action = mUri.getHost().toLowerCase();
                    if (action.equals("gocolumn")) {
                        String projectid = mUri.getQueryParameter("projectId");
                        IntentNavigator.startCommunityHome(ArticleDetailNewActivity.this, Integer.parseInt(projectid));
                        return true;
                    }else if("loadmore".equals(action)){
                        getPresenter().loadPrevPage();
                        return true;
                    }
                }
                // Unmatched "yitujz" hosts and other schemes fall through to normal web view
                // loading.
                return false;
            }
        });
    }
    private void initHeaderView() {
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        imgbtn_action = (ImageButton) findViewById(R.id.imgbtn_action);
        imgbtn_action.setOnClickListener(this);
        imgbtn_action.setVisibility(View.VISIBLE);
        flyt_show_tip = findViewById(R.id.flyt_show_tip);
        // A tap anywhere on the hint overlay hides it; nothing is stored, since the flag was
        // already saved when it appeared.
        flyt_show_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flyt_show_tip.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Shares the platform's class name, so unqualified uses in this activity resolve to this
     * subclass.
     */
    class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 50 or more, while the loading view still covers the content, the loading view is
            // hidden instead of updating the bar. For example 30 shows the bar at 30, while 60
            // with pro_view up hides pro_view.
            if (newProgress >= 50 &&(smart_refresh_layout.getVisibility()!=View.VISIBLE&&pro_view.getVisibility()!=View.GONE)) {
                showProViewNegate();
            } else {
                if (pb_web.getVisibility() == View.GONE)
                    pb_web.setVisibility(View.VISIBLE);
                pb_web.setProgress(newProgress);
            }
            // At 100, and also at 10, the bar is hidden again regardless of the branch above.
            if (newProgress==100||newProgress==10){
                pb_web.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Menu items are keyed by the clicked view's id; only collect needs login, and the font item
     * opens the size dialog.
     */
    private MorePopupView.OnPopupClickListener popupClickItemListener = new MorePopupView.OnPopupClickListener() {
        @Override
        public void onPopupClick(int position) {
            switch (position) {
                case R.id.llyt_report: {
                    StatService.onEvent(ArticleDetailNewActivity.this, "1156", "举报", 1);
                    getPresenter().reportArticle();
                }
                break;
                case R.id.llyt_collect: {
                    StatService.onEvent(ArticleDetailNewActivity.this, "1156", "收藏", 1);
                    if (!UserSessionUtil.requireLogin(ArticleDetailNewActivity.this)) return;
                    getPresenter().collectArticle();
                }
                break;
                case R.id.llyt_font: {
                    StatService.onEvent(ArticleDetailNewActivity.this, "1156", "字体", 1);
                    /**
                     * 字体大小设置
                     */
                    if (mFontDialog.isShowing())
                        mFontDialog.dismiss();
                    mFontDialog.show();
                }
                break;
            }

        }

    };

    /**
     * @see #popupClickItemListener
     */
    protected void showMoreWindow(View v, boolean isShowCollect) {
        if (mPopupView == null)
            mPopupView = new MorePopupView(this);

        // A fresh builder on every show keeps the collect state and listener current.
        mPopupView.setBuilder(new MorePopupView.MorePopupBuilder()
                .setPraised(isShowCollect)
                .setOnPopupClickListener(popupClickItemListener));
        mPopupView.show(v);
    }



    @Subscribe
    public void refresh(ArticleReplySuccess message) {
        getPresenter().loadNewestPage();
    }

    class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();
            // Only the share action is acted on, and it just shows a toast.
            if ("action_weixin_share".equals(action)) {
                int shareId = data.getIntExtra("shareId", -1);
                new Message().what = shareId;
                IntentNavigator.showToast(context, "分享加积分");
            }
        }

    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context the presenter uses.
        return this;
    }

    @Override
    public ArticleContract.ArticleView getUiRealization() {
        // The activity is its own view implementation for the presenter.
        return this;
    }
}
