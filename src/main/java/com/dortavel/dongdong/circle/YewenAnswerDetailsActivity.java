/*
 * Shows one answer's details as HTML in a WebView, with pull-to-refresh and load-more, a bottom
 * bar for reply, agree, disagree and share, and a popup menu for collecting, reporting and font
 * size. The activity is the view side of an MVP pair: onCreate builds the views and asks the
 * presenter for the initial page. The presenter calls back to replace the whole page, to append
 * HTML through a JavaScript call, or to update counts and button states. Links tapped inside the
 * page use an android: scheme that shouldOverrideUrlLoading routes to presenter calls or
 * navigation, while http and https links go to the browser. The activity is registered on the
 * default EventBus from onCreate to onDestroy, and a ReplyCommentQuestionSuccess event reloads the
 * page.
 */
package com.dortavel.dongdong.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortavel.base.mvp.view.BaseMvpActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dao.entity.CommentDao;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.AnswerDetailsEntity;
import com.dortavel.entity.circle.CommentPic;
import com.dortavel.entity.circle.ReplyCommentQuestionSuccess;
import com.dortavel.mvp.contract.circle.AnswerDetailsContract;
import com.dortavel.answerdetails.presenter.AnswerDetailsPresenter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.SettingsRepository;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.html.JsBridge;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.ImageLongPressHelper;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.circle.MyClassicsFooter;
import com.dortavel.widget.circle.MyClassicsHeader;
import com.dortavel.widget.circle.MyWebView;
import com.dortavel.widget.circle.PopupMenuView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class YewenAnswerDetailsActivity extends
        BaseMvpActivity<AnswerDetailsContract.AnswerDetailsPresenterContract, AnswerDetailsContract.AnswerDetailsView> implements
        AnswerDetailsContract.AnswerDetailsView, PopupMenuView.OnPopupItemClickListener {

    public static final String ANSWER_ID = "AnswerId";
    public static final String PROJECT_ID = "ProjectId";
    public static final String IS_FROM_QUESTION_DETAILS = "isFromQuestionDetails";
    public static final String FLOOR_ID = "floorId";

    // View
    private MyWebView mWebView;
    TextView tv_title;//标题
    ImageButton imgbtn_action;//标题栏更多
    private LoadingView pro_view;
    private ProgressBar pb_web;
    FontTextView tv_yewen_bottom_bar_reply;//底部栏回答数

    private LinearLayout llyt_yewen_bottom_bar_reply;//底部栏回答

    private LinearLayout llyt_yewen_bottom_bar_against;//底部栏不赞同
    private LinearLayout llyt_yewen_bottom_bar_agree;//底部栏赞同


    FontTextView tv_yewen_bottom_bar_against;//底部栏不赞同文字
    FontTextView tv_yewen_bottom_bar_agree;//底部栏赞同文字


    private ImageView iv_yewen_bottom_bar_against;//底部栏不赞同
    private ImageView iv_yewen_bottom_bar_agree;//底部栏赞同


    private RelativeLayout rlyt_webview;//webview包含层

    View tv_yewen_bottom_bar_share;//底部栏分享文字
    private LinearLayout llyt_yewen_bottom_bar_share;//底部栏分享

    SmartRefreshLayout smart_refresh_layout;

    //setting
    private ActionSheetDialog fontDialog;
    /**
     * Loaded from dk_setting in onCreate, changed by the font dialog and then written back through
     * dk_setting.
     */
    private CommentDao setting;
    private SettingsRepository dk_setting;
    /**
     * Labels for small, medium and large; the chosen position, from 0 to 2, is stored as the font
     * size.
     */
    private String[] fontDialog_text = new String[]{"小", "中", "大"};

    /**
     * Picture list from the latest page data, handed to the image preview when a picture in the
     * page is tapped; it is null until the presenter first delivers data.
     */
    ArrayList<CommentPic> mImgSrc;

    // 更多弹出菜单
    PopupMenuView mPopupView;
    /**
     * Bound to the web view in initView and given the same picture list each time new data
     * arrives.
     */
    private ImageLongPressHelper mWebViewQrCodeOptDialogHelper;

    @Override
    public AnswerDetailsContract.AnswerDetailsPresenterContract createPresenter() {
        return new AnswerDetailsPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yewen_details);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Paired with the unregister in onDestroy; without it the bus would keep a reference to
        // this finished activity.
        EventBus.getDefault().register(this);

        dk_setting = new SettingsRepository(this.getApplicationContext());
        setting = dk_setting.loadSettings();
        mWebViewQrCodeOptDialogHelper = new ImageLongPressHelper();

        // initView must run before the presenter loads, because the presenter's callbacks use the
        // views and the web view it sets up.
        initView();
        getPresenter().loadInitialPage();
    }

    @Override
    protected void onDestroy() {
        // 释放掉Webview
        if (rlyt_webview != null) {
            // The container's children are removed before destroy is called, so the web view is
            // detached from the layout when it is released.
            rlyt_webview.removeAllViews();
        }

        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        EventBus.getDefault().unregister(this);

        super.onDestroy();

    }

    @Override
    public void refreshComplete() {
        // Both calls are made with a 200 ms delay, so whichever of refresh or load-more is running
        // gets closed.
        smart_refresh_layout.finishRefresh(200);
        smart_refresh_layout.finishLoadmore(200);
    }

    @Override
    public void webViewLoadUrl(String answerDetailsUrl) {
        mWebView.loadUrl(answerDetailsUrl);
    }

    @Override
    public void refreshAnswerDetailsWebViewData(AnswerDetailsEntity mInitAnswerBundleFromQuest, String joinHtml, ArrayList<CommentPic> mImgSrc) {

        // Replaces the whole page: the title is cut to one ellipsized line, the cache and history
        // are cleared, and the joined HTML is loaded as data with no base URL.
        tv_title.setLines(1);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        refreshComplete();
        this.mImgSrc = mImgSrc;
        // The long-press helper and the image preview both use the same new picture list.
        mWebViewQrCodeOptDialogHelper.setCommentPics(this.mImgSrc);
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.loadDataWithBaseURL(null, joinHtml, "text/html", "utf-8", "");
    }

    @Override
    public void appendAnswerDetailsWebViewData(AnswerDetailsEntity mInitAnswerBundleFromQuest, String joinHtml, ArrayList<CommentPic> mImgSrc) {
        refreshComplete();
        this.mImgSrc = mImgSrc;
        mWebViewQrCodeOptDialogHelper.setCommentPics(this.mImgSrc);
        // Appends rather than replaces, by calling the page's own addendAnswerItemHtml function
        // with the HTML as a single-quoted JavaScript string literal.
        String js = "javascript:addendAnswerItemHtml('%1$s')";
        mWebView.loadUrl(String.format(js, toJsStringLiteral(joinHtml)));
    }

    /**
     * Builds text that can sit inside a quoted JavaScript literal: control characters, both
     * quotes, backslash, angle brackets, ampersand, percent and U+2028 and U+2029 each become a
     * backslash-u escape with four hex digits, so the script receives the original characters. For
     * example, '<' is 0x3C, whose hex "3c" is padded to the escape for 003c; a newline, 0x0A,
     * becomes the one for 000a. A null value turns into the text "null".
     */
    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        // The extra 16 chars leave room for a few escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>'
                    || c == '&' || c == '%' || c == (char) 0x2028 || c == (char) 0x2029) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                // Integer.toHexString gives lowercase hex without leading zeros, so one to three
                // zeros are added to reach four digits.
                for (int p = hex.length(); p < 4; p++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void webViewReset(String msg, int style) {
        // Goes back to the loading state: the content is hidden and the loading view shown with
        // the given style. A message that is not blank replaces the style with mode 33 and is
        // shown as a toast, while a null or blank message shows the network tip instead.
        refreshComplete();
        smart_refresh_layout.setVisibility(View.GONE);
        pro_view.setVisibility(View.VISIBLE);
        pro_view.setMode(style);
        if (msg != null && !"".equals(msg.trim())) {
            pro_view.setMode(33);
            IntentNavigator.showToast(YewenAnswerDetailsActivity.this, msg);
        } else {
            NetworkUtils.showNetworkTip(YewenAnswerDetailsActivity.this);
        }
        // Interaction is locked again until the presenter enables the bottom bar.
        isBottomViewEnabled(false);
    }

    @Override
    public void isOppose(boolean isTrueOrFalse) {
        // The activated state selects the icon's look for the current disagree state.
        iv_yewen_bottom_bar_against.setActivated(isTrueOrFalse);
    }

    @Override
    public void isPraiseAnswer(boolean isTrueOrFalse) {
        iv_yewen_bottom_bar_agree.setActivated(isTrueOrFalse);
    }

    @Override
    public void setPraiseText(String text) {
        tv_yewen_bottom_bar_agree.setText(text);
    }

    @Override
    public void setOpposeText(String text) {
        tv_yewen_bottom_bar_against.setText(text);
    }

    @Override
    public void setFooterHeaderText(String pullDownToRefresh, String refreshing, String pullUpToLoadMore, String loading) {
        RefreshHeader header = smart_refresh_layout.getRefreshHeader();
        RefreshFooter footer = smart_refresh_layout.getRefreshFooter();
        // Texts are set only when both the header and the footer are the custom classes; otherwise
        // this call changes nothing.
        if (header instanceof MyClassicsHeader && footer instanceof MyClassicsFooter) {
            MyClassicsHeader head = (MyClassicsHeader) header;
            MyClassicsFooter foot = (MyClassicsFooter) footer;

            foot.setTexts(pullUpToLoadMore,loading);
            head.setTexts(pullDownToRefresh,refreshing);

        }
    }

    @Override
    public void updateCommentCount(String text) {
        tv_yewen_bottom_bar_reply.setText(text);
    }

    @Override
    public void isBottomViewEnabled(boolean isTrueOrFalse) {
        // Only clickability changes, so the bar and the action button stay visible while disabled.
        llyt_yewen_bottom_bar_reply.setClickable(isTrueOrFalse);
        llyt_yewen_bottom_bar_against.setClickable(isTrueOrFalse);
        llyt_yewen_bottom_bar_agree.setClickable(isTrueOrFalse);
        llyt_yewen_bottom_bar_share.setClickable(isTrueOrFalse);
        imgbtn_action.setClickable(isTrueOrFalse);
    }


    /**
     * One listener is shared by the title and the bottom bar views and picks the action by the
     * clicked view's id.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_title:
                    titleOnClick();
                    break;
                case R.id.llyt_yewen_bottom_bar_reply://撰写回答
                    getPresenter().openAnswerPage();
                    break;
                case R.id.llyt_yewen_bottom_bar_agree:
                    // When requireLogin returns false the click is dropped and the presenter is
                    // not called.
                    if (!UserSessionUtil.requireLogin(YewenAnswerDetailsActivity.this)) {
                        return;
                    }
                    // The bottom bar passes -1 where the in-page praise link passes the answer
                    // floor it parsed.
                    getPresenter().toggleAnswerPraise(-1);
                    break;
                case R.id.llyt_yewen_bottom_bar_against:
                    if (!UserSessionUtil.requireLogin(YewenAnswerDetailsActivity.this)) {
                        return;
                    }
                    getPresenter().toggleOppose();
                    break;
                case R.id.llyt_yewen_bottom_bar_share:
                    //分享
                    getPresenter().share();
                    break;
            }
        }
    };


    @Override
    public void onPopupClick(int id) {
        switch (id) {
            case R.id.llyt_collect:
                // 收藏
                if (!UserSessionUtil.requireLogin(YewenAnswerDetailsActivity.this)) {
                    return;
                }
                getPresenter().toggleCollect();
                break;
            case R.id.llyt_report:
                // 举报
                getPresenter().openEditor();
                break;
            case R.id.llyt_font:
                // 字体设置
                if (fontDialog.isShowing()) {
                    fontDialog.dismiss();
                }
                fontDialog.show();
                break;
        }
    }

    /**
     * WebView客户端设置
     */
    WebViewClient mWebViewClient = new WebViewClient() {

        private static final int INDEX_ANSWER_ID = 0;
        private static final int INDEX_ANSWER_FLOOR = 1;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from navigating to the blank page.
            if ("about:blank".equals(url)) {
                return true;
            }
            Uri uri = Uri.parse(url);
            // Web links open in the external browser instead of replacing the answer page.
            if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                IntentNavigator.startBrowser(YewenAnswerDetailsActivity.this, url);
                return true;
            } else if (uri.getScheme().equals("android")) {
                String host = uri.getHost();
                if ("img".equals(host)) {
                    String imgUrl = uri.getQueryParameter("imgurl");
                    // The tapped image path is rewritten before preview, so .../mobileimages/a.jpg
                    // is previewed as .../images/a.jpg.
                    imgUrl = imgUrl.replace("/mobileimages/", "/images/");
                    IntentNavigator.startCommentPicPreview(YewenAnswerDetailsActivity.this, mImgSrc, imgUrl);
                } else if ("community".equals(host)) {
                    int commuId = Integer.parseInt(uri.getQueryParameter("ProjectId"));
                    IntentNavigator.startCommunityHome(YewenAnswerDetailsActivity.this, commuId);
                } else if ("tagList".equals(host)) {
                    // 标签列表不做处理
                } else if ("reward".equals(host)) {
                    IntentNavigator.showToast(YewenAnswerDetailsActivity.this, "跳转打赏点击");
                } else if ("at".equals(host) || "headPortraitOnClick".equals(host)) {
                    int userId = Integer.parseInt(uri.getQueryParameter("UserId"));
                    IntentNavigator.startUserInfo(YewenAnswerDetailsActivity.this, userId);
                } else if ("praise".equals(host)) {
                    if (!UserSessionUtil.requireLogin(YewenAnswerDetailsActivity.this)) {
                        return true;
                    }
                    int answerId = Integer.parseInt(uri.getQueryParameter("AnswerId"));
                    int answerFloor = Integer.parseInt(uri.getQueryParameter("AnswerFloor"));
                    int index = Integer.parseInt(uri.getQueryParameter("Index"));
                    getPresenter().toggleAnswerPraise(answerFloor);
                } else if ("praiseAnswerComment".equals(host)) {
                    if (!UserSessionUtil.requireLogin(YewenAnswerDetailsActivity.this)) {
                        return true;
                    }
                    int commentId = Integer.parseInt(uri.getQueryParameter("commentId"));
                    int answerId = Integer.parseInt(uri.getQueryParameter("answerId"));
                    int commentfloor = Integer.parseInt(uri.getQueryParameter("commentfloor"));
                    int intex = Integer.parseInt(uri.getQueryParameter("index"));
                    // The presenter takes the index first, followed by the comment id, answer id
                    // and comment floor.
                    getPresenter().toggleCommentPraise(intex, commentId, answerId, commentfloor);
                } else if ("showAllAnswer".equals(host)) {
                    //查看其他回答
                    getPresenter().refresh();
                } else if ("titleOnClick".equals(host)) {
                    titleOnClick();
                }
                // Every android: link is consumed, including hosts that match no branch, so the
                // WebView never tries to load it.
                return true;
            } else {
                // Any other scheme is left to the WebView to load.
                return false;
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Skips the presenter calls once the activity is finishing, since the page can finish
            // loading after the user has left.
            if( isFinishing() )
                return;
            // After the page loads, the presenter first scrolls to the comment and then loads the
            // answer status.
            getPresenter().scrollToComment();
            getPresenter().loadAnswerStatus();
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // title
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title starts as the fixed text "答案" ("answer").
        tv_title.setText("答案");
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setOnClickListener(moreClickListener);

        findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YewenAnswerDetailsActivity.this.finish();
            }
        });
        imgbtn_action = (ImageButton) findViewById(R.id.imgbtn_action);
        imgbtn_action.setVisibility(View.VISIBLE);
        imgbtn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreWindow(view);
            }
        });

        //获取可载入提示
        pro_view = (LoadingView) findViewById(R.id.pro_view);
        pro_view.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int style) {

                // The retry button always reloads the initial page, whatever style the loading
                // view shows.
                getPresenter().loadInitialPage();
            }
        });

        pb_web = (ProgressBar) findViewById(R.id.pb_web);
        // The range matches the 0 to 100 progress values the chrome client reports.
        pb_web.setMax(100);
        rlyt_webview = (RelativeLayout) findViewById(R.id.rlyt_webview);
        smart_refresh_layout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        smart_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                getPresenter().refresh();
            }
        });
        smart_refresh_layout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refresh) {
                getPresenter().loadMore();
            }
        });

        mWebView = (MyWebView) findViewById(R.id.my_web_view);
        mWebView.getSettings().setBuiltInZoomControls(false);

        // JavaScript is needed for the appended-HTML call and for the bridge object, which the
        // page can reach as JiaZaiInterface.
        mWebView.getSettings().setJavaScriptEnabled(true);
        JsBridge mJsBridge = new JsBridge(this);
        mWebView.addJavascriptInterface(mJsBridge, "JiaZaiInterface");
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        //允许js弹出窗口
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 打开本地缓存提供JS调用
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setBackgroundColor(getResources().getColor(R.color.bg_layout_default));
        mWebView.setWebViewClient(mWebViewClient);
        // This is the inner WebChromeClient below, which switches from the loading view to the
        // content as the page loads.
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebViewQrCodeOptDialogHelper.bindWebView(mWebView);

        //setting的ActionSheetDialog
        fontDialog = new ActionSheetDialog(this, fontDialog_text, R.style.notitle_dialog);
        // Positions 0 to 2 are stored in the settings, but any position is passed to the
        // presenter; the settings are then saved and the dialog closed.
        fontDialog.setItemSelectListener(new ActionSheetDialog.ItemSelectListener() {
            @Override
            public void selectItem(int itemPosition) {
                switch (itemPosition) {
                    case 0:
                    case 1:
                    case 2:
                        setting.setFontSize(itemPosition);
                        break;

                    default:
                        break;
                }

                getPresenter().setFontSize(itemPosition);


                dk_setting.saveSettings(setting);
                fontDialog.dismiss();
            }
        });

        ViewGroup llBottomBarRoot = (ViewGroup) findViewById(R.id.ll_bottom_bar_root);
        // The bottom bar layout is inflated into its root and attached there, so its views are
        // looked up under that root.
        LayoutInflater.from(this).inflate(R.layout.activity_yewen_answer_details_bottom_bar, llBottomBarRoot, true);
        //底栏回答数
        tv_yewen_bottom_bar_reply = (FontTextView) llBottomBarRoot.findViewById(R.id.tv_yewen_bottom_bar_reply);
        //底栏回答
        llyt_yewen_bottom_bar_reply = (LinearLayout) llBottomBarRoot.findViewById(R.id.llyt_yewen_bottom_bar_reply);
        //底栏不赞同文字
        tv_yewen_bottom_bar_against = (FontTextView) llBottomBarRoot.findViewById(R.id.tv_yewen_bottom_bar_against);
        //底栏不赞同
        llyt_yewen_bottom_bar_against = (LinearLayout) llBottomBarRoot.findViewById(R.id.llyt_yewen_bottom_bar_against);
        //底栏不赞同
        iv_yewen_bottom_bar_against = (ImageView) llBottomBarRoot.findViewById(R.id.iv_yewen_bottom_bar_against);


        llyt_yewen_bottom_bar_reply.setOnClickListener(moreClickListener);
        llyt_yewen_bottom_bar_against.setOnClickListener(moreClickListener);

        //底栏分享
        tv_yewen_bottom_bar_share = llBottomBarRoot.findViewById(R.id.tv_yewen_bottom_bar_share);
        llyt_yewen_bottom_bar_share = (LinearLayout) llBottomBarRoot.findViewById(R.id.llyt_yewen_bottom_bar_share);

        //底栏赞文字
        tv_yewen_bottom_bar_agree = (FontTextView) llBottomBarRoot.findViewById(R.id.tv_yewen_bottom_bar_agree);
        //底栏赞
        llyt_yewen_bottom_bar_agree = (LinearLayout) llBottomBarRoot.findViewById(R.id.llyt_yewen_bottom_bar_agree);
        //底栏赞
        iv_yewen_bottom_bar_agree = (ImageView) llBottomBarRoot.findViewById(R.id.iv_yewen_bottom_bar_agree);
        llyt_yewen_bottom_bar_share.setOnClickListener(moreClickListener);
        llyt_yewen_bottom_bar_agree.setOnClickListener(moreClickListener);
        // Must come after the setOnClickListener calls above, because setting a click listener
        // makes a view clickable again.
        isBottomViewEnabled(false);
        // The page starts hidden behind the loading view in mode 32 until the chrome client
        // reports enough progress.
        smart_refresh_layout.setVisibility(View.GONE);
        pro_view.setVisibility(View.VISIBLE);
        pro_view.setMode(32);
    }

    /**
     * The first time progress reaches 50 while the content is hidden and the loading view is not
     * gone, the two views swap and the bar is not updated in that call. Otherwise the bar is shown
     * and set to the progress. For example, 30 sets the bar to 30, 60 swaps the views with the bar
     * still at 30, and 100 sets it to 100 and then hides it.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress >= 50 && smart_refresh_layout.getVisibility() != View.VISIBLE && pro_view.getVisibility() != View.GONE) {
                smart_refresh_layout.setVisibility(View.VISIBLE);
                pro_view.setVisibility(View.GONE);
            } else {
                if (pb_web.getVisibility() == View.GONE) {
                    pb_web.setVisibility(View.VISIBLE);
                }
                pb_web.setProgress(newProgress);
            }

            if (newProgress == 100) {
                pb_web.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 显示更多弹出窗口
     */
    protected void showMoreWindow(View parent) {
        // The popup is created once, but a new builder is set on each show so the collected flag
        // reflects the presenter's current state.
        if(mPopupView == null) {
            mPopupView = new PopupMenuView(this);
        }
        mPopupView.setBuilder(new PopupMenuView.PopupMenuBuilder()
                .setCollected(getPresenter().isCollected())
                .setItemClickListener(this));
        mPopupView.show(parent);
    }

    private void titleOnClick() {
        // The title tap and the page's titleOnClick link both end in the presenter's handleBack.
        getPresenter().handleBack();
    }

    @Subscribe
    public void refreshAnswerComment(ReplyCommentQuestionSuccess mEvent) {
        // A successful reply elsewhere reloads the whole page so new comments and counts appear.
        getPresenter().loadInitialPage();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public AnswerDetailsContract.AnswerDetailsView getUiRealization() {
        return this;
    }
}
