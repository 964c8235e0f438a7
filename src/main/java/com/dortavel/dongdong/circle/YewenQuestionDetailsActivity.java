/*
 * Shows a question and its answers in a WebView and acts as the view side of an MVP pair: user
 * actions go to the presenter, and the presenter calls back into the view methods to render,
 * append, reset or update the page and bottom bar. onCreate shows a loading view, registers with
 * EventBus and asks the presenter to read the launch arguments. Each onPageFinished asks the
 * presenter to load the question details. Links with the "android" scheme in the page are
 * intercepted and sent to the presenter or to IntentNavigator. EventBus subscribers keep this
 * screen in step with events posted from other screens until onDestroy unregisters them.
 */
package com.dortavel.dongdong.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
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

import com.baidu.mobstat.StatService;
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
import com.dortavel.entity.circle.CommentPic;
import com.dortavel.entity.circle.PostReplyQuestionSuccess;
import com.dortavel.entity.circle.QuestionDetailsAnswerListEntity;
import com.dortavel.entity.circle.QuestionDetailsEntity;
import com.dortavel.entity.circle.UpdateFontSizeEntity;
import com.dortavel.circle.contract.QuestionDetailsContract;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.SettingsRepository;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.html.JsBridge;
import com.dortavel.widget.ImageLongPressHelper;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.circle.MyClassicsFooter;
import com.dortavel.widget.circle.MyClassicsHeader;
import com.dortavel.widget.circle.MyWebView;
import com.dortavel.widget.circle.PopupMenuView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 问问答案详情
 */
public class YewenQuestionDetailsActivity extends BaseMvpActivity<QuestionDetailsContract.QuestionDetailsPresenter, QuestionDetailsContract.QuestionDetailsView> implements QuestionDetailsContract.QuestionDetailsView, PopupMenuView.OnPopupItemClickListener {
    /**
     * Public keys and a result code exposed for other classes to build the launching intent and
     * read this screen's result.
     */
    public static final String PROJECT_ID = "ProjectId";
    public static final String FROMCOMMUNITY_ID = "FromCommunityId";
    public static final String QUESTION_ID = "QuestionId";
    public static final int RESULT_CODE = 20161118;
    public static final String RESULT_IS_PRAISED = "result_is_praised";
    public static final String RESULT_IS_PRAISED_EVENT = "result_is_praised_event";
    public static final String RESULT_ANSWER_COUNT = "result_answer_count";
    public static final String RESULT_QUESTION_ID = "result_question_id";

    /**
     * Label order matches the font step: index 0, 1 or 2 is stored by setFontSize and passed to
     * the page's FontAction.
     */
    private final static String[] fontDialog_text = new String[]{"小", "中", "大"};
    private ActionSheetDialog fontDialog;
    private ProgressBar pb_web;
    SmartRefreshLayout smart_refresh_layout;
    private MyWebView mWebView;
    /**
     * Picture list from the latest load. It is shared with the long-press helper and used when the
     * page asks to preview an image.
     */
    private ArrayList<CommentPic> mImgSrc;

    /**
     * Settings object loaded from dk_setting. The font dialog changes it and writes it back
     * through dk_setting.saveSettings.
     */
    private CommentDao setting;
    private SettingsRepository dk_setting;
    private TextView tv_title;
    private ImageButton imgbtn_action;
    private ImageView iv_yewen_bottom_bar_agree;
    private LoadingView pro_view;
    private RelativeLayout rlyt_webview;
    private LinearLayout llyt_yewen_bottom_bar_agree;
    private TextView tv_yewen_bottom_bar_agree;
    private View llyt_yewen_bottom_bar_share, llyt_yewen_bottom_bar_answer, llyt_yewen_bottom_bar_invite_reply;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public QuestionDetailsContract.QuestionDetailsView getUiRealization() {
        return this;
    }

    @Override
    public QuestionDetailsContract.QuestionDetailsPresenter createPresenter() {
        return new com.dortavel.mvp.presenter.presenter.QuestionDetailsPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yewen_details);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Registered before any load starts so the subscriber methods below can receive events. It
        // is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        dk_setting = new SettingsRepository(getApplicationContext());
        setting = dk_setting.loadSettings();
        // Must be created before initView, which calls bindWebView on this helper.
        mWebViewQrCodeOptDialogHelper = new ImageLongPressHelper();
        initView();
        // Content starts hidden behind the loading view. WebChromeClient swaps the two once page
        // progress reaches 50.
        smart_refresh_layout.setVisibility(View.GONE);
        pro_view.setVisibility(View.VISIBLE);
        pro_view.setMode(32);
        // Starts the presenter's load chain.
        getPresenter().readIntentArgs();
    }


    @Override
    protected void onDestroy() {
        // The container's children are removed before the WebView is destroyed, so the destroyed
        // view is no longer attached to the layout.
        if (rlyt_webview != null) {
            rlyt_webview.removeAllViews();
        }
        if (mWebView != null) {
            //防止内存泄漏
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is not left to the default handling; the presenter's finishWithResult decides how
        // the screen closes.
        getPresenter().finishWithResult();
    }

    @Override
    public void refreshQuestionDetailsWebViewData(QuestionDetailsEntity questionDetails, String html, ArrayList<CommentPic> imgSrc) {
        //更新标题中回答数量
        tv_title.setText(String.format("%1$s个回答", questionDetails.AnswerCount));

        // 更新图片 imgSrc，接口返回的内容缓存大图使用
        mImgSrc = imgSrc;
        // The long-press helper gets the same list, so it works with the pictures of the current
        // content.
        mWebViewQrCodeOptDialogHelper.setCommentPics(mImgSrc);

        // 清缓存，清历史
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // A full reload replaces the whole page with the given HTML, after the cache and history
        // have been cleared. The base URL is null and the history URL is empty.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", "");
    }

    @Override
    public void appendQuestionDetailsWebViewData(QuestionDetailsEntity questionDetails, String html, ArrayList<CommentPic> imgSrc) {
        // 更新图片 imgSrc，接口返回的内容缓存大图使用
        mImgSrc = imgSrc;
        mWebViewQrCodeOptDialogHelper.setCommentPics(mImgSrc);

        // Load-more adds to the existing page instead of replacing it, by calling the page
        // function addendAnswerItemHtml with the HTML as an escaped single-quoted JavaScript
        // string.
        String url = "javascript:addendAnswerItemHtml(" + toJsStringLiteral(html) + ")";
        mWebView.loadUrl(url);
    }

    private static String toJsStringLiteral(String value) {
        String text = value == null ? "null" : value;
        StringBuilder sb = new StringBuilder(text.length() + 16);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>'
                    || c == '%' || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    @Override
    public void webViewLoadUrl(String url) {
        // Ignored while mWebView is still null, that is, before initView has set it.
        if (null != mWebView) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void webViewReset(String errorMsg, int errorCode) {
        // Stops the refresh animations, then hides the content and shows the loading view with the
        // given error mode.
        webviewOnRefreshComplete();

        smart_refresh_layout.setVisibility(View.GONE);
        pro_view.setVisibility(View.VISIBLE);
        pro_view.setMode(errorCode);

        // A message made only of whitespace counts as absent. A real message is shown as a toast,
        // and the mode is then changed to 37.
        if (null != errorMsg && !"".equals(errorMsg.trim())) {
            IntentNavigator.showToast(this, errorMsg);
            pro_view.setMode(37);
        } else {
            NetworkUtils.showNetworkError(this);
        }

        // While the screen shows an error, the bottom bar and the menu button do not react to
        // clicks.
        isBottomViewEnabled(false);
    }

    @Override
    public void isPraiseAnswer(boolean praised) {
        // Only the activated state changes; the drawable decides how praised and unpraised look.
        iv_yewen_bottom_bar_agree.setActivated(praised);
    }

    @Override
    public void isBottomViewEnabled(boolean enabled) {
        // Clickability is switched for all five controls together. initView and webViewReset pass
        // false.
        llyt_yewen_bottom_bar_agree.setClickable(enabled);
        llyt_yewen_bottom_bar_answer.setClickable(enabled);
        llyt_yewen_bottom_bar_invite_reply.setClickable(enabled);
        llyt_yewen_bottom_bar_share.setClickable(enabled);
        imgbtn_action.setClickable(enabled);
    }

    @Override
    public void setHeaderAndFooterText(String pullToRefresh, String refreshing, String whenLoad, String releaseLoad) {
        //下拉，刷新相关文案
        RefreshHeader header = smart_refresh_layout.getRefreshHeader();
        RefreshFooter footer = smart_refresh_layout.getRefreshFooter();
        // The texts are applied only when both header and footer are the custom classes. Otherwise
        // nothing changes.
        if (header instanceof MyClassicsHeader && footer instanceof MyClassicsFooter) {
            MyClassicsHeader classics_header = (MyClassicsHeader) header;
            MyClassicsFooter classics_footer = (MyClassicsFooter) footer;

            classics_footer.setTexts(whenLoad, releaseLoad);
            classics_header.setTexts(pullToRefresh, refreshing);
        }
    }

    @Override
    public void updateAgreeCount(int count) {
        // A count of 0 or below shows "对我有用"; a count of 5 shows "对我有用(5)".
        tv_yewen_bottom_bar_agree.setText(count <= 0 ? "对我有用" : String.format("对我有用(%1$s)", count));
    }

    @Override
    public void webviewOnRefreshComplete() {
        // 200ms 后结束刷新和加载更多
        smart_refresh_layout.finishRefresh(200);
        smart_refresh_layout.finishLoadmore(200);
    }

    @Override
    public void onPopupClick(int resId) {
        switch (resId) {
            case R.id.llyt_font://字号
                //字号选择
                StatService.onEvent(this, "1175", "字体", 1);
                // A dialog that is already showing is dismissed first, then shown again.
                if (fontDialog.isShowing())
                    fontDialog.dismiss();
                fontDialog.show();
                break;
            case R.id.llyt_report://举报
                // The statistics event is sent before any login check, so it is counted even when
                // the action does not go ahead.
                StatService.onEvent(this, "1175", "举报", 1);
                getPresenter().openAnswerPage();
                break;
            case R.id.llyt_collect://收藏
                StatService.onEvent(this, "1175", "收藏", 1);
                // Collecting requires login; requireLogin returning false stops here.
                if (!UserSessionUtil.requireLogin(this)) {
                    return;
                }
                getPresenter().toggleCollect();
                break;
        }
    }


    /**
     * Named like the platform class it extends. The first time progress reaches 50 while the
     * content is hidden and the loading view is visible, the two are swapped and the progress bar
     * is not updated on that call. Otherwise the bar is shown and set. At 100 the bar is hidden.
     * Example: 30 shows the bar at 30, 60 on a first load swaps the views and leaves the bar at
     * 30, 100 hides the bar.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //更新进度条，web加载
            if (newProgress >= 50 && (smart_refresh_layout.getVisibility() != View.VISIBLE && pro_view.getVisibility() != View.GONE)) {
                smart_refresh_layout.setVisibility(View.VISIBLE);
                pro_view.setVisibility(View.GONE);
            } else {
                if (pb_web.getVisibility() == View.GONE)
                    pb_web.setVisibility(View.VISIBLE);
                pb_web.setProgress(newProgress);
            }
            if (newProgress == 100) {
                pb_web.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Uses mWebViewQrCodeOptDialogHelper, so onCreate must create that helper before calling this
     * method.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setText("问问");

        View imgbtn_back = findViewById(R.id.imgbtn_back);
        imgbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgbtn_action = (ImageButton) findViewById(R.id.imgbtn_action);
        imgbtn_action.setVisibility(View.VISIBLE);
        imgbtn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreWindow(v);
            }
        });

        pro_view = (LoadingView) findViewById(R.id.pro_view);
        pro_view.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int type) {
                // Every retry button type reloads the answers the same way.
                getPresenter().refreshAnswers();
            }
        });
        pb_web = (ProgressBar) findViewById(R.id.pb_web);
        pb_web.setMax(100);
        rlyt_webview = (RelativeLayout) findViewById(R.id.rlyt_webview);
        //smart refresh layout 刷新机制相关代码
        smart_refresh_layout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        smart_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                getPresenter().refreshAnswers();
            }
        });
        smart_refresh_layout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                getPresenter().loadMoreAnswers();
            }
        });
        //smart refresh layout 刷新机制相关代码结束

        MyWebView mywebview = (MyWebView) findViewById(R.id.my_web_view);
        mywebview.getSettings().setBuiltInZoomControls(false);
        mywebview.getSettings().setJavaScriptEnabled(true);
        //注册供页面脚本调用的本地接口
        mywebview.addJavascriptInterface(new JsBridge(this), "JiaZaiInterface");
        // 自动加载图片
        mywebview.getSettings().setLoadsImagesAutomatically(true);
        // 允许 JavaScript 自动打开窗口
        mywebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置开启DomStorage定义（本地存储）
        mywebview.getSettings().setDomStorageEnabled(true);
        mywebview.setBackgroundColor(getResources().getColor(R.color.bg_layout_default));
        // mWebViewClient is a field initializer, so it already exists when onCreate runs this
        // method.
        mywebview.setWebViewClient(mWebViewClient);
        mywebview.setWebChromeClient(new WebChromeClient());
        // 处理图片长按存储二维码
        mWebViewQrCodeOptDialogHelper.bindWebView(mywebview);

        mWebView = mywebview;

        fontDialog = new ActionSheetDialog(this, fontDialog_text,
                R.style.notitle_dialog);
        // The choice is stored for indices 0 to 2. Any index is still sent to the page and saved,
        // and the dialog is then closed.
        fontDialog.setItemSelectListener(new ActionSheetDialog.ItemSelectListener() {
            @Override
            public void selectItem(int which) {
                switch (which) {
                    case 0:
                        setting.setFontSize(0);
                        break;
                    case 1:
                        setting.setFontSize(1);
                        break;
                    case 2:
                        setting.setFontSize(2);
                        break;
                }
                updateFontSize(which);
                dk_setting.saveSettings(setting);
                fontDialog.dismiss();
            }
        });

        ViewGroup llyt_bottom_bar_root = (ViewGroup) findViewById(R.id.ll_bottom_bar_root);
        // The bar layout is attached to the root, so its views are then looked up inside the root.
        LayoutInflater.from(this).inflate(R.layout.activity_yewen_details_bottom_bar, llyt_bottom_bar_root, true);

        llyt_yewen_bottom_bar_answer = llyt_bottom_bar_root.findViewById(R.id.llyt_yewen_bottom_bar_answer);
        llyt_yewen_bottom_bar_invite_reply = llyt_bottom_bar_root.findViewById(R.id.llyt_yewen_bottom_bar_invite_reply);
        llyt_yewen_bottom_bar_answer.setOnClickListener(moreClickListener);
        llyt_yewen_bottom_bar_invite_reply.setOnClickListener(moreClickListener);


        llyt_yewen_bottom_bar_share = llyt_bottom_bar_root.findViewById(R.id.llyt_yewen_bottom_bar_share);
        llyt_yewen_bottom_bar_agree = (LinearLayout) llyt_bottom_bar_root.findViewById(R.id.llyt_yewen_bottom_bar_agree);
        iv_yewen_bottom_bar_agree = (ImageView) llyt_bottom_bar_root.findViewById(R.id.iv_yewen_bottom_bar_agree);
        llyt_yewen_bottom_bar_share.setOnClickListener(moreClickListener);
        llyt_yewen_bottom_bar_agree.setOnClickListener(moreClickListener);

        tv_yewen_bottom_bar_agree = (TextView) llyt_bottom_bar_root.findViewById(R.id.tv_yewen_bottom_bar_agree);
        // Until the presenter enables it, the bar shows the text without a count and does not
        // react to clicks.
        updateAgreeCount(0);
        isBottomViewEnabled(false);
    }

    /**
     * Each branch first sends its statistics event. Agree, answer and invite-reply then require
     * login, while share does not.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llyt_yewen_bottom_bar_agree:
                    StatService.onEvent(YewenQuestionDetailsActivity.this, "1174", "pass", 1);
                    if (!UserSessionUtil.requireLogin(YewenQuestionDetailsActivity.this)) {
                        return;
                    }
                    getPresenter().toggleQuestionPraise();
                    break;
                case R.id.llyt_yewen_bottom_bar_share://问问分享
                    StatService.onEvent(YewenQuestionDetailsActivity.this, "1173", "pass", 1);
                    getPresenter().shareQuestion();
                    break;
                case R.id.llyt_yewen_bottom_bar_answer:
                    StatService.onEvent(YewenQuestionDetailsActivity.this, "1171", "pass", 1);
                    if (!UserSessionUtil.requireLogin(YewenQuestionDetailsActivity.this)) {
                        return;
                    }
                    getPresenter().openProjectPage();
                    break;
                case R.id.llyt_yewen_bottom_bar_invite_reply:
                    StatService.onEvent(YewenQuestionDetailsActivity.this, "1172", "pass", 1);
                    if (!UserSessionUtil.requireLogin(YewenQuestionDetailsActivity.this)) {
                        return;
                    }
                    getPresenter().openQuestionEdit();
                    break;

            }

        }
    };


    /**
     * The popup is created once and reused. The builder is set again on every show, so the
     * collected state comes from the presenter's current value.
     */
    protected void showMoreWindow(View view) {
        if (null == mPopupView) {
            mPopupView = new PopupMenuView(this);
        }
        mPopupView.setBuilder(new PopupMenuView.PopupMenuBuilder().setCollected(getPresenter().isCollected()).setOnPopupItemClickListener(this));
        mPopupView.show(view);
    }

    private PopupMenuView mPopupView;


    private ImageLongPressHelper mWebViewQrCodeOptDialogHelper;
    /**
     * Routes page navigation. about:blank is swallowed, http and https links open in an external
     * browser, and every "android" URL is handled here, including unknown hosts, by returning
     * true. Any other scheme returns false, so the WebView loads it itself.
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        // Positions inside the answerItem id split on "_". For example, "123_4_2" gives answer id
        // 123, floor 4 and index 2. The floor is not read here.
        private final static int INDEX_ANSWER_ID = 0;
        private final static int INDEX_ANSWER_FLOOR = 1;
        private final static int INDEX_ANSWER_INDEX = 2;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if ("about:blank".equals(url)) {
                return true;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme.equals("http") || scheme.equals("https")) {
                //直接打开外链接
                IntentNavigator.startBrowser(YewenQuestionDetailsActivity.this, url);
                return true;
            } else if (scheme.equals("android")) {
                String host = uri.getHost();
                if ("img".equals(host)) {
                    // The path segment is rewritten before the preview looks the URL up in
                    // mImgSrc. For example, ".../mobileimages/a.jpg" becomes ".../images/a.jpg".
                    String imgUrl = uri.getQueryParameter("imgurl").replace("/mobileimages/", "/images/");
                    IntentNavigator.startCommentPicPreview(YewenQuestionDetailsActivity.this, mImgSrc, imgUrl);
                } else if ("community".equals(host)) {
                    StatService.onEvent(YewenQuestionDetailsActivity.this, "1169", "pass", 1);
                    //跳转到社区首页
                    int projectId = Integer.parseInt(uri.getQueryParameter("ProjectId"));
                    IntentNavigator.startCommunityHome(YewenQuestionDetailsActivity.this, projectId);
                } else if ("tagList".equals(host)) {
                    StatService.onEvent(YewenQuestionDetailsActivity.this, "1170", "pass", 1);
                    int tagId = Integer.parseInt(uri.getQueryParameter("TagId"));
                    String tagName = uri.getQueryParameter("TagName");
                    int tagType = Integer.parseInt(uri.getQueryParameter("TagType"));
                    IntentNavigator.startTagFilter(YewenQuestionDetailsActivity.this, tagId, tagType, tagName);
                } else if ("reward".equals(host)) {
                    // 不做处理
                } else if ("at".equals(host) || "headPortraitOnClick".equals(host)) {
                    int user_id = Integer.parseInt(uri.getQueryParameter("UserId"));
                    IntentNavigator.startUserInfo(YewenQuestionDetailsActivity.this, user_id);
                } else if ("praise".equals(host)) {
                    // Praising an answer requires login; without it the link is still consumed.
                    if (!UserSessionUtil.requireLogin(YewenQuestionDetailsActivity.this)) {
                        return true;
                    }

                    int answerId = Integer.parseInt(uri.getQueryParameter("AnswerId"));
                    final int answerFloor = Integer.parseInt(uri.getQueryParameter("AnswerFloor"));
                    final int index = Integer.parseInt(uri.getQueryParameter("Index"));
                    getPresenter().praiseAnswer(index, answerId, answerFloor);
                } else if ("answerItem".equals(host)) {

                    String[] params = uri.getQueryParameter("id").split("_");
                    // Fewer than three parts: a toast is shown and the link is consumed without
                    // opening anything.
                    if (params.length < 3) {
                        IntentNavigator.showToast(YewenQuestionDetailsActivity.this, "问问回答数据异常请重试");
                        return true;
                    }
                    // Remembered so that updatePraiseAnswer can later apply the detail screen's
                    // praise result to the answer that was clicked.
                    mOnItemClickAnswerDetailIndex = Integer.parseInt(params[INDEX_ANSWER_INDEX]);
                    getPresenter().openAnswerDetail(Integer.parseInt(params[INDEX_ANSWER_ID]));
                } else if ("praiseQuestion".equals(host)) {
                    if (!UserSessionUtil.requireLogin(YewenQuestionDetailsActivity.this)) {
                        return true;
                    }

                    getPresenter().toggleQuestionPraise();

                } else if ("answersSort".equals(host)) {
                    int sortIndex = Integer.parseInt(uri.getQueryParameter("sortIndex"));
                    getPresenter().changeAnswerSort(sortIndex);
                } else if ("praiseHeadPortraitOnClick".equals(host)) {
                    getPresenter().openPraiseList();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Skipped while the activity is finishing; otherwise each finished page load asks the
            // presenter for the question details.
            if (isFinishing()) {
                return;
            }
            getPresenter().loadQuestionDetails();
        }
    };
    /**
     * Stays 0 until an answer item has been clicked.
     */
    private int mOnItemClickAnswerDetailIndex;

    public void updateFontSize(int step) {
        // For example, step 2 runs javascript:FontAction('2') in the page.
        String url = "javascript:FontAction('" + step + "')";
        mWebView.loadUrl(url);
    }


    @Subscribe
    public void refreshAnswer(PostReplyQuestionSuccess event) {
        // The answers are reloaded first, then the reply named in the event is opened.
        getPresenter().refreshAnswers();
        getPresenter().openAnswerDetail(event.ReplyId);

    }

    @Subscribe
    public void updatePraiseAnswer(QuestionDetailsAnswerListEntity event) {
        // The praised flag is applied at the index of the last clicked answer item, which is 0 if
        // none was clicked.
        getPresenter().setAnswerPraised(mOnItemClickAnswerDetailIndex, event.IsPraised);
    }

    @Subscribe
    public void updateFontSize(UpdateFontSizeEntity entity) {
        // Changes only the page. The settings are not saved here.
        updateFontSize(entity.fontSize);
    }
}
