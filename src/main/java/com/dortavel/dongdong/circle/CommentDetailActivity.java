/*
 * Shows one comment thread as HTML in a WebView inside a pull-to-refresh layout, and acts as the
 * view half of an MVP pair whose presenter is a CommentDetailPresenter. onCreate registers a
 * broadcast receiver, loads stored settings, builds the UI with every action view disabled, and
 * then asks the presenter to load comments. The presenter drives the screen back through the
 * CommentView callbacks: it loads the HTML, sets the praise count, sets the page text and sets the
 * refresh texts. User input comes from view clicks, the popup menu, the font dialog, pull gestures
 * and custom-scheme links caught from the page, and each is passed on to the presenter or to
 * IntentNavigator.
 */
package com.dortavel.dongdong.circle;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortavel.base.mvp.view.BaseMvpActivity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dao.entity.CommentDao;
import com.dortavel.dongdong.R;
import com.dortavel.circle.contract.CommentContract.CommentPresenter;
import com.dortavel.circle.contract.CommentContract.CommentView;
import com.dortavel.answerdetails.presenter.CommentDetailPresenter;
import com.dortavel.nimim.chat.popup.ImageOptionDialog;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.SettingsRepository;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.ImageLongPressHelper;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.MorePopupWindow;
import com.dortavel.widget.circle.MyClassicsFooter;
import com.dortavel.widget.circle.MyClassicsHeader;
import com.dortavel.widget.circle.MyWebView;

import java.util.Arrays;

public class CommentDetailActivity extends BaseMvpActivity<CommentPresenter, CommentView> implements View.OnClickListener, CommentView, MorePopupWindow.PopupClickListener {

    /**
     * The header and bottom-bar views are looked up in initUI, and eventViewEnabled toggles them
     * as a group, so all of them must be assigned before it runs.
     */
    View rlyt_comment, rlyt_current_page, rlyt_share, rlyt_praise;
    TextView tv_current_page, tv_comment, tv_praise;
    ImageView imgv_comment, imgv_praise;
    View imgbtn_action, tv_view_all, tv_view_author, tv_view_reply;
    MyWebView mWebView;
    ProgressBar pb_web;
    SmartRefreshLayout smart_refresh_layout;
    CommentReceiver mCommentReceiver;
    MorePopupWindow mPopupView;
    /**
     * A settings object loaded once in onCreate; the font dialog changes its font size and writes
     * it back through mDKFSetting.
     */
    CommentDao mSetting;
    SettingsRepository mDKFSetting;
    ActionSheetDialog mFontDialog;
    View flyt_show_tip;
    ImageOptionDialog dialog;
    LoadingView pro_view;
    LinearLayout llyt_tab;

    @Override
    public CommentPresenter createPresenter() {
        return new CommentDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The window manager passed here comes from the application context, not from this
        // activity.
        MyWebView.setConfigCallback((WindowManager)getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE));
        mCommentReceiver = new CommentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_refresh_comment");
        filter.addAction("action_weixin_share");
        // Registered for two actions here and unregistered in onDestroy, so the pair runs once per
        // activity instance.
        registerReceiver(mCommentReceiver, filter);
        mDKFSetting = new SettingsRepository(getApplicationContext());
        mSetting = mDKFSetting.loadSettings();
        // This must be created before initUI, because initBodyView calls bindWebView on it.
        mWebViewQrCodeOptDialogHelper = new ImageLongPressHelper();
        initUI();
        // Every action view stays disabled until eventViewEnabled is called again with true.
        eventViewEnabled(false);
        // Loading starts only after initUI, so the presenter's view callbacks find every view
        // already assigned.
        getPresenter().loadComments();
    }

    @Override
    @SuppressLint("NewApi")
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            // The cache and history are dropped on each pause, and the WebView itself is paused
            // only on API 11 and above.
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
        // Mirrors the WebView pause done in onPause, under the same API check.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB)
            mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mCommentReceiver);
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is read only for request code 51 with RESULT_OK; its "result" string extra is
        // handed unchanged to the presenter's jumpToPage.
        if (requestCode == 51 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            getPresenter().jumpToPage(result);
        }
    }

    @Override
    public void eventViewEnabled(boolean enabled) {
        imgbtn_action.setEnabled(enabled);
        tv_view_all.setEnabled(enabled);
        tv_view_author.setEnabled(enabled);
        tv_view_reply.setEnabled(enabled);
        rlyt_comment.setEnabled(enabled);
        rlyt_current_page.setEnabled(enabled);
        rlyt_share.setEnabled(enabled);
        rlyt_praise.setEnabled(enabled);
    }

    @Override
    public void showProView(boolean show, int loadViewMode) {
        // The loading view and the refresh layout always get opposite visibilities, so showing the
        // loader hides the content. The mode is applied only when showing.
        pro_view.setVisibility(show ? View.VISIBLE : View.GONE);
        smart_refresh_layout.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            pro_view.setMode(loadViewMode);
        }
    }

    /**
     * Mode 0 has no effect here, because showProView uses the mode only when show is true.
     */
    public void showProViewNegate() {
        showProView(false, 0);
    }

    @Override
    public void webViewLoadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void setPraiseNum(String praiseNum) {
        tv_praise.setText(praiseNum);
    }

    @Override
    public void setPraiseImage(int drawableId) {
        imgv_praise.setImageDrawable(getResources().getDrawable(drawableId));
    }

    @Override
    public void setCurrentPageText(String string) {
        tv_current_page.setText(string);
    }

    @Override
    public void setCommentButText(String string, int drawableId) {
        tv_comment.setText(string);
        MediaInfoUtils.setImageResource(imgv_comment, drawableId);
    }

    /**
     * The header gets the end texts and the footer gets the start texts. If either one is not the
     * custom class, nothing is changed.
     */
    @Override
    public void setFooterHeaderText(String endText, String endMsg, String startText, String startMsg) {
        RefreshHeader header = smart_refresh_layout.getRefreshHeader();
        RefreshFooter footer = smart_refresh_layout.getRefreshFooter();
        if (header instanceof MyClassicsHeader && footer instanceof MyClassicsFooter) {
            MyClassicsHeader classicsHeader = (MyClassicsHeader) header;
            MyClassicsFooter classicsFooter = (MyClassicsFooter) footer;
            classicsFooter.setTexts(startText, startMsg);
            classicsHeader.setTexts(endText, endMsg);
        }
    }

    @Override
    public void webViewloadDataWithBaseUrl(String data, String commentName) {
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // The presenter's HTML is loaded against a fixed base URL so its relative links resolve,
        // and commentName is passed as the history URL. Cache and history are cleared first, as in
        // onPause.
        mWebView.loadDataWithBaseURL("http://bbs.forum.example/", data, "text/html", "utf-8", commentName);
        // The long-press helper receives the presenter's current picture list after each page
        // load.
        mWebViewQrCodeOptDialogHelper.setCommentPics(getPresenter().getPics());
        webViewRefreshComplete();
    }

    @Override
    public void webViewRefreshComplete() {
        // Both indicators are finished because the load may have been started by either the
        // pull-down or the pull-up gesture.
        smart_refresh_layout.finishRefresh();
        smart_refresh_layout.finishLoadmore();
    }

    /**
     * Header tab clicks update the tab indicator before calling the presenter. The login-gated
     * entries return early when requireLogin reports false, so the presenter is not called.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.imgbtn_action: {
                // Praise state and floor count are read from the presenter at click time, so the
                // popup reflects the latest state.
                boolean isPraised = getPresenter().isPraised();
                int floorCount = getPresenter().getCommentCount();
                showMoreWindow(v, getPresenter().isCollected(), isPraised, floorCount);
                break;
            }
            case R.id.tv_view_all:
                StatService.onEvent(this, "1160", "查看全部", 1);
                indicatorChange(R.id.tv_view_all);
                getPresenter().refresh();
                break;
            case R.id.tv_view_author:
                StatService.onEvent(this, "1160", "只看楼主", 1);
                indicatorChange(R.id.tv_view_author);
                getPresenter().showAuthorOnly();
                break;
            case R.id.tv_view_reply:
                indicatorChange(R.id.tv_view_reply);
                getPresenter().onShare();
                break;
            case R.id.rlyt_comment:
                StatService.onEvent(this, "1164", "pass", 1);
                if (!UserSessionUtil.requireLogin(this)) return;
                getPresenter().onLoadMore();
                break;
            case R.id.rlyt_current_page:
                StatService.onEvent(this, "1165", "pass", 1);
                getPresenter().openPageSelector();
                break;
            case R.id.rlyt_share:
                StatService.onEvent(this, "1167", "pass", 1);
                getPresenter().onRefresh();
                break;
            case R.id.rlyt_praise:
                StatService.onEvent(this, "1166", "pass", 1);
                if (!UserSessionUtil.requireLogin(this)) return;
                getPresenter().onCollect();
                break;
        }
    }


    /**
     * Called back by MorePopupWindow with the id of the row tapped; the collect row is gated by
     * login like the bottom bar.
     */
    @Override
    public void onPopupClick(int id) {
        switch (id) {
            case R.id.llyt_reversed_order:
                StatService.onEvent(this, "1168", "逆序", 1);
                getPresenter().toggleSortOrder();
                break;
            case R.id.llyt_collect:
                StatService.onEvent(this, "1168", "收藏", 1);
                if (!UserSessionUtil.requireLogin(this)) return;
                getPresenter().toggleCollect();
                break;
            case R.id.llyt_report:
                StatService.onEvent(this, "1168", "举报", 1);
                getPresenter().onPraise();
                break;
            case R.id.llyt_font:
                StatService.onEvent(this, "1168", "字体", 1);
                // A dialog that is already open is dismissed and then shown again, so it always
                // ends up visible.
                if (mFontDialog.isShowing()) {
                    mFontDialog.dismiss();
                }
                mFontDialog.show();
                break;
        }

    }


    /**
     * Assigned in onCreate before initUI runs.
     */
    private ImageLongPressHelper mWebViewQrCodeOptDialogHelper;

    /**
     * This inner class takes the platform class's simple name inside this activity, so the client
     * set in initBodyView uses this progress handling.
     */
    private class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Once progress reaches 50 while the loader still covers the content, the loader is
            // swapped out early. Otherwise the thin bar tracks progress. Example: at 30 the bar
            // shows 30; at 60 with the loader visible the loader is hidden and the bar is not
            // updated on that call; at 100 the bar is hidden.
            if (newProgress >= 50 && smart_refresh_layout.getVisibility() != View.VISIBLE && pro_view.getVisibility()!= View.GONE){
                showProViewNegate();
            }else{
                if (pb_web.getVisibility() == View.GONE) {
                    pb_web.setVisibility(View.VISIBLE);
                }
                pb_web.setProgress(newProgress);
            }

            // The bar is hidden at 100 whichever branch ran above.
            if (newProgress == 100) {
                pb_web.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Project ids checked by the gocolumn link handler. They are boxed Integers so that
     * Arrays.asList gives a List<Integer> and contains() matches an autoboxed int; an int[] would
     * become a single-element List<int[]>.
     */
    public static final Integer[] SECONDPROJECTID = new Integer[]{
            310010, 310020, 310030, 310040, 310050, 310060, 310070,
            310080, 310090, 310110, 310150, 310130, 310100};

    /**
     * The header goes first so that flyt_show_tip exists before any scroll callback from the body
     * can fire. The dialog goes last and uses mWebView only when an item is picked.
     */
    private void initUI() {
        initHeaderView();
        initBodyView();
        initBottomView();
        initDialog();
    }

    private void initDialog() {
        // Three size options, whose indices 0–2 reach selectItem.
        mFontDialog = new ActionSheetDialog(this, new String[]{"小", "中", "大"},
                R.style.notitle_dialog);
        mFontDialog.setItemSelectListener(new ActionSheetDialog.ItemSelectListener() {
            @Override
            public void selectItem(int i) {
                // Only indices 0, 1 and 2 change the stored font size, but the page script below
                // is called with i in every case.
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                        mSetting.setFontSize(i);
                        break;
                }
                // Runs the page's FontAction function with the index as a quoted string, e.g.
                // FontAction('2').
                mWebView.loadUrl("javascript:FontAction('" + i + "')");
                // The settings are saved after every selection, even when the index left them
                // unchanged.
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
        // Shows "0" until the presenter calls setPraiseNum.
        tv_praise.setText("0");
        tv_current_page = (FontTextView) findViewById(R.id.tv_current_page);
        llyt_tab = (LinearLayout)findViewById(R.id.llyt_tab);
        pro_view = (LoadingView)findViewById(R.id.pro_view);
        // The retry button reloads comments whatever mode the loader is in.
        pro_view.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int mode) {
                getPresenter().reloadComments();
            }
        });
    }

    private void initBodyView() {
        pb_web = (ProgressBar) findViewById(R.id.pb_web);
        // A maximum of 100 matches the 0–100 range of the progress values the WebView reports.
        pb_web.setMax(100);
        smart_refresh_layout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Pulling down loads the previous page and pulling up loads the next one. Both indicators
        // are stopped in webViewRefreshComplete.
        smart_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getPresenter().loadPreviousPage();
            }
        });
        smart_refresh_layout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getPresenter().loadNextPage();
            }
        });
        mWebView = (MyWebView) findViewById(R.id.my_web_view);
        mWebView.getSettings().setBuiltInZoomControls(false);
        // JavaScript must be on for the FontAction and scrollLocation calls made from native code.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setBackgroundColor(getResources().getColor(R.color.bg_layout_default));
        // The tip shows only the first time the bottom is reached. The "isShow" flag in the
        // "dk_Is_Show_Tip" preferences is set true then, so later bottoms do nothing while the
        // flag persists.
        mWebView.setOnCustomScroolChangeListener(new MyWebView.OnBottomListener() {
            @Override
            public void onBottom() {
                PreferenceStore store = new PreferenceStore(getApplicationContext(), "dk_Is_Show_Tip");
                if (!store.getBoolean("isShow", false)) {
                    store.putBoolean("isShow", true);
                    flyt_show_tip.setVisibility(View.VISIBLE);
                }
            }
        });

        // Binding needs the helper from onCreate and the WebView found just above.
        mWebViewQrCodeOptDialogHelper.bindWebView(mWebView);

        // This subclasses the inner WebChromeClient, so its progress handling applies;
        // onReceivedTitle only defers to super.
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
                pb_web.setVisibility(View.GONE);
                if (smart_refresh_layout.getVisibility() != View.VISIBLE && pro_view.getVisibility()!= View.GONE)
                    showProViewNegate();
                getPresenter().reloadComment();
                view.loadUrl("javascript:scrollLocation()");
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    IntentNavigator.startBrowser(CommentDetailActivity.this, url);
                    return true;
                }
                // android:// links from the page trigger native actions
                if ("android".equals(scheme)) {
                    // Each host reads its own query parameters. Most of them are parsed with
                    // Integer.parseInt, so those hosts expect numeric values.
                    String host = uri.getHost();
                    if ("moreSendMsg".equals(host)) {
                        String imAccount = uri.getQueryParameter("IMAccount");
                        String userName = uri.getQueryParameter("UserName");
                        // The link is blocked only when both the login token and the login account
                        // are empty; otherwise a toast with the user name is shown.
                        if (TextUtils.isEmpty(UserSessionUtil.getDaoSession(CommentDetailActivity.this).getLoginToken()) && StringUtils.isEmpty(UserSessionUtil.getDaoSession(CommentDetailActivity.this).getLoginAccount())) {
                            IntentNavigator.showToast(CommentDetailActivity.this,"未登录或登录已超时");
                            return true;
                        }
                        IntentNavigator.showToast(CommentDetailActivity.this,"发送悄悄话" + userName);
                    } else if ("moreOnlyWatch".equals(host)) {
                        String userId =  uri.getQueryParameter("UserId");
                        getPresenter().loadCommentsByType(Integer.parseInt(userId));
                    } else if ("userHead".equals(host) || "at".equals(host)) {
                        String userId = uri.getQueryParameter("UserId");
                        IntentNavigator.startUserInfo(CommentDetailActivity.this, Integer.parseInt(userId));
                    } else if ("quote".equals(host)) {
                        if (!UserSessionUtil.requireLogin(CommentDetailActivity.this)) return true;
                        // The "floor" parameter becomes the first argument and "index" the second;
                        // for example, floor=3&index=1 calls replyToItem(3, 1).
                        int position = Integer.parseInt(uri.getQueryParameter("floor"));
                        int floor = Integer.parseInt(uri.getQueryParameter("index"));
                        getPresenter().replyToItem(position, floor);
                    } else if ("praise".equals(host)) {
                        if (!UserSessionUtil.requireLogin(CommentDetailActivity.this)) return true;
                        String id = uri.getQueryParameter("reply");
                        String isPraised = uri.getQueryParameter("isPraise");
                        String isHotReply = uri.getQueryParameter("ishot");
                        String floor = uri.getQueryParameter("floorIndex");
                        // String.valueOf turns a missing isPraise into "null", which sends it to
                        // the reply branch. With isPraise=1&ishot=1 the call is
                        // praiseCommentItem(id, true), and any other value calls praiseReplyItem
                        // with floorIndex.
                        if(String.valueOf(isPraised).equals("1")){
                            getPresenter().praiseCommentItem(Integer.parseInt(id),Integer.parseInt(isHotReply) == 1);
                        } else {
                            getPresenter().praiseReplyItem(Integer.parseInt(id), Integer.parseInt(floor), Integer.parseInt(isHotReply) == 1);
                        }
                    } else if ("img".equals(host)) {
                        String imgurl = uri.getQueryParameter("imgurl");
                        // Thumbnail paths are mapped to full-size ones, e.g. /mobileimages/a.jpg
                        // becomes /images/a.jpg. The result is passed as the selected image
                        // together with the full picture list.
                        String origin = imgurl.replace("/mobileimages/", "/images/");
                        IntentNavigator.startCommentPicPreview(CommentDetailActivity.this,getPresenter().getPics(),origin);
                    } else if ("checkegroupinfo".equals(host)) {
                        String groupId = uri.getQueryParameter("groupid");
                        IntentNavigator.startGroupDetail(CommentDetailActivity.this, Integer.parseInt(groupId));
                    } else if ("checktag".equals(host)) {
                        StatService.onEvent(CommentDetailActivity.this, "1163", "pass", 1);
                        int tagOrSenceId = Integer.parseInt(uri.getQueryParameter("tagid"));
                        String tagName = uri.getQueryParameter("TagName");
                        int tagType = Integer.parseInt(uri.getQueryParameter("TagType"));
                        IntentNavigator.startTagFilter(CommentDetailActivity.this,tagOrSenceId,tagType,tagName);
                    } else if ("checkhotgroup".equals(host)) {
                        String count = uri.getQueryParameter("hotgroupcount");
                        String groupId = uri.getQueryParameter("groupid");
                        // A count of exactly 1 opens that group directly; any other count only
                        // shows a toast with the count and group id.
                        if (Integer.parseInt(count) == 1){
                            IntentNavigator.startGroupDetail(CommentDetailActivity.this, Integer.parseInt(groupId));
                        }else{
                            IntentNavigator.showToast(CommentDetailActivity.this,"热门群组" + count + "===>" + groupId);
                        }
                    } else if ("checkrelatecomment".equals(host)) {
                        String id = uri.getQueryParameter("CommentId");
                        String projectId = uri.getQueryParameter("ProjectId");
                        // Opens another instance of this screen for the linked project and
                        // comment, with the remaining arguments fixed.
                        IntentNavigator.startCommentDetail(CommentDetailActivity.this, Integer.parseInt(projectId), 0,
                                Integer.parseInt(id), 0, 0, 1);
                    } else if("adClick".equals(host)){
                        int id = Integer.parseInt(uri.getQueryParameter("index"));
                        String eventId = uri.getQueryParameter("tag");
                        getPresenter().onAdClicked(id,eventId);
                    }
                    // Reached for unknown android hosts too, so none of them ever loads in the
                    // WebView.
                    return true;
                }
                if (uri.getScheme().equals("yitujz")) {
                    // The host is lowercased, so "goColumn" and "GOCOLUMN" both match.
                    if (uri.getHost().toLowerCase().equals("gocolumn")) {
                        StatService.onEvent(CommentDetailActivity.this, "1161", "pass", 1);
                        int projectId = Integer.parseInt(uri.getQueryParameter("projectId"));
                        if (Arrays.asList(SECONDPROJECTID).contains(projectId)) {
                            IntentNavigator.startCommunityHome(CommentDetailActivity.this, projectId);
                        } else {
                            IntentNavigator.startCommunityHome(CommentDetailActivity.this, projectId);
                        }
                        return true;
                    } else if (uri.getHost().toLowerCase().equals("loadmore")) {
                        getPresenter().reloadComments();
                        return true;
                    }
                    // Other hosts of this scheme return false and load in the WebView.
                    return false;
                }
                return false;
            }
        });
    }

    private void initHeaderView() {
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        imgbtn_action = findViewById(R.id.imgbtn_action);
        imgbtn_action.setOnClickListener(this);
        tv_view_all = findViewById(R.id.tv_view_all);
        // The "all" tab starts activated, matching the state indicatorChange gives
        // R.id.tv_view_all.
        tv_view_all.setActivated(true);
        tv_view_all.setOnClickListener(this);
        tv_view_author = findViewById(R.id.tv_view_author);
        tv_view_author.setOnClickListener(this);
        tv_view_reply = findViewById(R.id.tv_view_reply);
        tv_view_reply.setOnClickListener(this);
        flyt_show_tip = findViewById(R.id.flyt_show_tip);
        flyt_show_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flyt_show_tip.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The popup is created once and reused. Its builder is replaced on every show, so the praise
     * state and floor count passed in are always current.
     */
    protected void showMoreWindow(View v, boolean isCollected, boolean isLiked, int floorCount) {
        if (mPopupView == null) {
            mPopupView = new MorePopupWindow(this);
        }
        mPopupView.setBuilder(new MorePopupWindow.Builder()
                .setPraised(isLiked)
                .setCount(floorCount)
                .setClickListener(this));
        mPopupView.show(v);
    }


    class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh broadcast resets the tab indicator to "all" and asks the presenter for the
            // last page.
            if (intent.getAction().equals("action_refresh_comment")) {
                indicatorChange(R.id.tv_view_all);
                getPresenter().loadLastPage();
            } else if ("action_weixin_share".equals(intent.getAction())) {
                // shareId defaults to -1 when absent; a toast is shown for every share broadcast.
                int from = intent.getIntExtra("shareId", -1);
                Message msg = new Message();
                msg.what = from;
                IntentNavigator.showToast(context,"分享加积分");
            }
        }
    }

    @Override
    public void setIsHouseEvaluate(boolean visiable) {
        if (visiable) {
            tv_view_reply.setVisibility(View.VISIBLE);
        } else {
            tv_view_reply.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTab() {
        llyt_tab.setVisibility(View.VISIBLE);
    }

    /**
     * Activates exactly one of the three header tabs and clears the other two. Any other id leaves
     * all three unchanged.
     */
    private void indicatorChange(int viewId) {
        switch (viewId) {
            case R.id.tv_view_all:
                tv_view_all.setActivated(true);
                tv_view_author.setActivated(false);
                tv_view_reply.setActivated(false);
                break;
            case R.id.tv_view_author:
                tv_view_all.setActivated(false);
                tv_view_author.setActivated(true);
                tv_view_reply.setActivated(false);
                break;
            case R.id.tv_view_reply:
                tv_view_all.setActivated(false);
                tv_view_author.setActivated(false);
                tv_view_reply.setActivated(true);
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public CommentView getUiRealization() {
        return this;
    }
}
