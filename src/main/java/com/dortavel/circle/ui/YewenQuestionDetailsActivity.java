/*
 * Shows a question and its answers as HTML in a WebView, using the same screen layout as the
 * answer page. The bottom bar offers a helpful toggle, write an answer, invite an answer, and
 * share. onCreate registers with EventBus, builds the views, shows the loading state and asks the
 * presenter for details. The presenter answers with showQuestion for the full page, appendAnswer
 * for further answers, or showError. The back key is handed to the presenter. Three EventBus
 * handlers react to a posted reply, a change in praise, and a new font size. Bottom actions and
 * bar taps record a StatService event before they act.
 */
package com.dortavel.circle.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortavel.base.mvp.view.BaseMvpActivity;
import com.dortavel.circle.contract.QuestionDetailsContract.QuestionDetailsPresenter;
import com.dortavel.circle.contract.QuestionDetailsContract.QuestionDetailsView;
import com.dortavel.circle.presenter.QuestionDetailsPresenterImpl;
import com.dortavel.circle.entity.CommentPic;
import com.dortavel.circle.entity.PostReplyQuestionSuccess;
import com.dortavel.circle.entity.QuestionDetailsAnswerListEntity;
import com.dortavel.circle.entity.QuestionDetailsEntity;
import com.dortavel.circle.entity.UpdateFontSizeEntity;
import com.dortavel.circle.js.JsInterface;
import com.dortavel.circle.widget.MyClassicsFooter;
import com.dortavel.circle.widget.MyClassicsHeader;
import com.dortavel.circle.widget.MyWebView;
import com.dortavel.circle.widget.SharePopup;
import com.dortavel.common.util.ErrorPageUtils;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.model.UserSettings;
import com.dortavel.utils.AppHelper;
import com.dortavel.util.ToastUtils;
import com.dortavel.util.UserManager;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.WebViewBridge;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class YewenQuestionDetailsActivity extends BaseMvpActivity<QuestionDetailsPresenter, QuestionDetailsView> implements QuestionDetailsView, SharePopup.SharePopupListener {
    SmartRefreshLayout refreshLayout;
    /**
     * These are the font dialog labels, and each position plus 1 is passed to setFontSize.
     */
    private static final String[] fontSizeLabels = new String[]{"小", "中", "大"};
    private TextView titleView;

    private LoadingView loadingView;
    private ImageButton actionButton;
    private LinearLayout agreeLayout;
    private TextView agreeText;
    private View answerView;
    private View inviteReplyView;

    private View shareView;
    private ImageView agreeIcon;
    private RelativeLayout webContainer;
    private MyWebView webView;
    private ProgressBar progressBar;

    ActionSheetDialog fontDialog;

    private SharePopup sharePopup;

    private WebViewBridge webViewBridge;

    AppHelper appHelper;
    UserSettings userSettings;

    ArrayList<CommentPic> comments;
    /**
     * This index is handed to the presenter's updatePraise along with each praise event, and it
     * starts at 0.
     */
    int selectedIndex;

    @Override
    public QuestionDetailsPresenter newPresenter() {
        return new QuestionDetailsPresenterImpl();
    }

    @Override
    public QuestionDetailsView asView() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yewen_details);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        EventBus.getDefault().register(this);

        appHelper = new AppHelper(getApplicationContext());
        userSettings = appHelper.getUserSettings();

        webViewBridge = new WebViewBridge();

        /* findViews */
        initViews();
        /* Show progress */
        refreshLayout.setVisibility(View.GONE);
        // Unlike the answer screen, this screen enters the loading state in onCreate after
        // initViews rather than inside it. Mode 32 is the same mode the retry button uses.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setMode(32);

        getPresenter().loadDetails();
    }

    @Override
    protected void onDestroy() {
        if (webContainer != null) {
            webContainer.removeAllViews();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key is not passed to super, so the activity closes only if the presenter's
        // handleBack closes it.
        getPresenter().handleBack();
    }

    @Override
    public void showQuestion(QuestionDetailsEntity questionInfo, String html, ArrayList<CommentPic> commentLis) {
        // The format puts questionInfo.AnswerCount before a fixed suffix, so a count of 12 gives a
        // title that starts with "12".
        titleView.setText(String.format("%1$s个回答", questionInfo.AnswerCount));
        /* Init WebView Bridge */
        comments = commentLis;
        webViewBridge.setCommentPics(comments);
        webView.clearCache(true);
        webView.clearHistory();
        // After the cache and history are cleared, the whole document is replaced, with no base
        // URL and UTF-8 encoding.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", "");
    }

    @Override
    public void appendAnswer(QuestionDetailsEntity questioninfo, String html, ArrayList<CommentPic> commentLis) {
        comments = commentLis;
        webViewBridge.setCommentPics(comments);
        // The HTML is escaped and passed to the page's addendAnswerItemHtml function as a
        // single-quoted literal, adding the answer to the current page without a reload.
        webView.loadUrl(String.format("javascript:addendAnswerItemHtml('%1$s')", escapeJsString(html)));
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    @Override
    public void loadUrl(String url) {
        // Loading is skipped when the WebView is not set yet.
        if (webView != null)
            webView.loadUrl(url);
    }

    @Override
    public void showError(String msg, int mode) {
        finishRefresh();
        refreshLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setMode(mode);

        // When msg has non-blank text it is toasted and the mode passed in is replaced with 37.
        // Otherwise the mode stays and the network error helper runs.
        if (msg != null && !"".equals(msg.trim())) {
            ToastUtils.show(this, (Object) msg);
            loadingView.setMode(37);
        } else {
            ErrorPageUtils.showNetError(this);
        }

        setControlsEnabled(false);
    }

    @Override
    public void setAgreeActivated(boolean activated) {
        agreeIcon.setActivated(activated);
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        // Only clickability is toggled for the helpful, answer, invite, share and action controls.
        // Their listeners stay attached.
        agreeLayout.setClickable(enabled);
        answerView.setClickable(enabled);
        inviteReplyView.setClickable(enabled);
        shareView.setClickable(enabled);
        actionButton.setClickable(enabled);
    }

    @Override
    public void setHeaderFooterText(String strHeaderTitle, String strHeaderSubtitle, String strFooterTitle, String strFooterSubtitle) {
        com.scwang.smartrefresh.layout.api.RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();
        com.scwang.smartrefresh.layout.api.RefreshFooter refreshFooter = refreshLayout.getRefreshFooter();
        if (!(refreshHeader instanceof MyClassicsHeader) || !(refreshFooter instanceof MyClassicsFooter)) {
            return;
        }

        MyClassicsHeader header = (MyClassicsHeader) refreshHeader;
        MyClassicsFooter footer = (MyClassicsFooter) refreshFooter;

        footer.setTexts(strFooterTitle, strFooterSubtitle);
        header.setTexts(strHeaderTitle, strHeaderSubtitle);
    }

    @Override
    public void setHelpfulCount(int helpfulCount) {
        // Zero or a negative count shows the plain label. A count of 5 is inserted through %1$s as
        // the label followed by (5).
        agreeText.setText(helpfulCount <= 0 ? "对我有用" : String.format("对我有用(%1$s)", helpfulCount));
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh(200);
        refreshLayout.finishLoadmore(200);
    }

    @Override
    public void handleBottomAction(int resId) {
        switch (resId) {
            case R.id.llyt_collect:
                // Each action records its event before any login check, so the tap is counted even
                // when checkLogin stops the action.
                StatService.onEvent(this, "1175", "收藏", 1);
                if (UserManager.checkLogin(this)) {
                    getPresenter().collect();
                }
                break;
            case R.id.llyt_font:
                StatService.onEvent(this, "1175", "字体", 1);
                // An open dialog is closed first and then shown again.
                if (fontDialog.isShowing()) {
                    fontDialog.dismiss();
                }
                fontDialog.show();
                break;
            case R.id.llyt_report:
                StatService.onEvent(this, "1175", "举报", 1);
                getPresenter().report();
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("问问");
        findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionButton = (ImageButton) findViewById(R.id.imgbtn_action);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup(v);
            }
        });
        loadingView = (LoadingView) findViewById(R.id.pro_view);
        loadingView.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setMode(32);
                getPresenter().loadDetails();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.pb_web);
        progressBar.setMax(100);
        webContainer = (RelativeLayout) findViewById(R.id.rlyt_webview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getPresenter().refresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getPresenter().loadMore();
            }
        });
        {//WebViewPart
            /* Init WebView */
            MyWebView myWebView = (MyWebView) findViewById(R.id.my_web_view);
            myWebView.getSettings().setBuiltInZoomControls(false);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.addJavascriptInterface(new JsInterface(this), "JiaZaiInterface");
            myWebView.getSettings().setLoadsImagesAutomatically(true);
            myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            myWebView.getSettings().setDomStorageEnabled(true);
            myWebView.setBackgroundColor(getResources().getColor(com.dortavel.nimim.R.color.bg_layout_default));
            myWebView.setWebViewClient(webViewClient);
            myWebView.setWebChromeClient(new ProgressChromeClient());
            webViewBridge.attach(myWebView);
            webView = myWebView;
        }
        {//Init Font size dialog
            fontDialog = new ActionSheetDialog(this, fontSizeLabels, com.dortavel.common.R.style.notitle_dialog);
            fontDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                public void onItemClick(int position, String label) {
                    // The dialog's 0-based position becomes a level from 1 to 3 and goes through
                    // setFontSize.
                    setFontSize(position + 1);
                }
            });
        }
        {//Init bottom bar
            ViewGroup llytRoot = (ViewGroup) findViewById(R.id.ll_bottom_bar_root);
            // The question's bottom bar is inflated into llytRoot and attached to it, so the
            // lookups below search that root.
            LayoutInflater.from(this).inflate(R.layout.activity_yewen_details_bottom_bar, llytRoot, true);

            answerView = llytRoot.findViewById(R.id.llyt_yewen_bottom_bar_answer);
            inviteReplyView = llytRoot.findViewById(R.id.llyt_yewen_bottom_bar_invite_reply);
            answerView.setOnClickListener(clickListener);
            inviteReplyView.setOnClickListener(clickListener);
            shareView = llytRoot.findViewById(R.id.llyt_yewen_bottom_bar_share);
            agreeLayout = (LinearLayout) llytRoot.findViewById(R.id.llyt_yewen_bottom_bar_agree);
            agreeIcon = (ImageView) llytRoot.findViewById(R.id.iv_yewen_bottom_bar_agree);
            shareView.setOnClickListener(clickListener);
            agreeLayout.setOnClickListener(clickListener);
            agreeText = (TextView) llytRoot.findViewById(R.id.tv_yewen_bottom_bar_agree);
            // The helpful label starts without a count until the presenter sends one.
            setHelpfulCount(0);
        }

        // The controls stay unclickable until the presenter enables them.
        setControlsEnabled(false);
    }

    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // The content is revealed at the first callback of 50% or more while the loading view
            // is up, and that callback leaves the progress bar alone. Other callbacks show the bar
            // and update it. At 100 the bar is hidden.
            if (progress >= 50 && refreshLayout.getVisibility() != View.VISIBLE && loadingView.getVisibility() != View.GONE) {
                refreshLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            }
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(webView, progress);

        }
    }

    WebViewClient webViewClient = new WebViewClient() {

        // Link taps open an external ACTION_VIEW activity and never navigate the WebView. An
        // ActivityNotFoundException is swallowed, so an unsupported URL does nothing.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // no app can open this link
            }
            return true;
        }

    };//WebViewClient End

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llyt_yewen_bottom_bar_agree:
                    StatService.onEvent(YewenQuestionDetailsActivity.this, "1175", "对我有用", 1);
                    // The inverse of the icon's state is sent. The presenter updates the icon
                    // through setAgreeActivated.
                    getPresenter().agree(!agreeIcon.isActivated());
                    break;
                case R.id.llyt_yewen_bottom_bar_answer:
                    StatService.onEvent(YewenQuestionDetailsActivity.this, "1175", "写答案", 1);
                    // Writing an answer requires login and opens CircleReplyQuestionActivity
                    // without any extras.
                    if (UserManager.checkLogin(YewenQuestionDetailsActivity.this)) {
                        Intent intent = new Intent(YewenQuestionDetailsActivity.this, CircleReplyQuestionActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.llyt_yewen_bottom_bar_invite_reply:
                    StatService.onEvent(YewenQuestionDetailsActivity.this, "1175", "邀请回答", 1);
                    // Inviting needs a login and loaded question details, because the intent
                    // carries the question's QuestionId under the key "QuestionId".
                    if (UserManager.checkLogin(YewenQuestionDetailsActivity.this) && getPresenter() != null && getPresenter().getQuestionDetails() != null) {
                        Intent intent = new Intent(YewenQuestionDetailsActivity.this, SelectInvitedActivity.class);
                        intent.putExtra("QuestionId", getPresenter().getQuestionDetails().QuestionId);
                        startActivity(intent);
                    }
                    break;
                case R.id.llyt_yewen_bottom_bar_share:
                    StatService.onEvent(YewenQuestionDetailsActivity.this, "1175", "分享", 1);
                    showSharePopup(shareView);
                    break;
            }
        }
    };

    protected void showSharePopup(View view) {
        // The popup is made once and reused. Each show gets a new builder with the presenter's
        // current question details, so the shared data is never stale.
        if (sharePopup == null) {
            sharePopup = new SharePopup(this);
        }
        sharePopup.setBuilder(new SharePopup.SharePopupBuilder()
                .setShareData(getPresenter().getQuestionDetails())
                .setListener(this));
        sharePopup.show(view);
    }

    /**
     * The level is inserted into the page's FontAction call as a quoted string. It receives 1 to 3
     * from the dialog, and whatever value UpdateFontSizeEntity carries from events.
     */
    public void setFontSize(int fontSize) {
        webView.loadUrl("javascript:FontAction('" + fontSize + "')");
    }

    @Subscribe
    public void refreshAnswer(PostReplyQuestionSuccess event) {
        // A posted reply first refreshes the page, then asks the presenter to load the new answer
        // using the event's ReplyId.
        getPresenter().refresh();
        getPresenter().loadAnswer(event.ReplyId);
    }

    @Subscribe
    public void updatePraiseAnswer(QuestionDetailsAnswerListEntity entity) {
        // Each praise event passes selectedIndex and the entity's IsPraised flag to the presenter.
        getPresenter().updatePraise(selectedIndex, entity.IsPraised);
    }

    @Subscribe
    public void updateFontSize(UpdateFontSizeEntity entity) {
        // A font size event applies the size to the page through the same FontAction call the
        // dialog uses.
        setFontSize(entity.fontSize);
    }
}
