/*
 * Shows one answer as HTML in a WebView. Around it are pull-to-refresh and load-more, a bottom bar
 * with reply, agree, against and share, and a title-bar button that opens a share popup. onCreate
 * registers with EventBus, builds the views and asks the presenter to load details. The presenter
 * then calls back through the AnswerDetailsView methods. The first result replaces the whole page,
 * while later results are pushed into it through a JavaScript call. Each result also hands the
 * current comment pictures to WebViewBridge. A loading view covers the content until the page
 * reports half its progress, and the controls stay unclickable until the presenter enables them.
 */
package com.dortavel.circle.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortavel.base.mvp.view.BaseMvpActivity;
import com.dortavel.circle.contract.AnswerDetailsContract.AnswerDetailsPresenter;
import com.dortavel.circle.contract.AnswerDetailsContract.AnswerDetailsView;
import com.dortavel.circle.presenter.AnswerDetailsPresenterImpl;
import com.dortavel.circle.entity.AnswerDetailsEntity;
import com.dortavel.circle.entity.CommentPic;
import com.dortavel.circle.entity.ReplyCommentQuestionSuccess;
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
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.WebViewBridge;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * The activity is both the MVP view returned by asView and the share popup's listener. All calls
 * back into the logic go through getPresenter(), whose object comes from newPresenter.
 */
public class YewenAnswerDetailsActivity extends BaseMvpActivity<AnswerDetailsPresenter, AnswerDetailsView> implements AnswerDetailsView, SharePopup.SharePopupListener {
    TextView titleView;
    SharePopup sharePopup;
    FontTextView replyText;
    FontTextView againstText;
    FontTextView agreeText;
    View shareView;
    ImageButton actionButton;
    SmartRefreshLayout refreshLayout;
    /**
     * This holds the latest comment picture list from the presenter. Each showAnswer or
     * appendAnswer call replaces it, and the same list is handed to webViewBridge.
     */
    ArrayList<CommentPic> comments;

    private LoadingView loadingView;
    AppHelper appHelper;
    ActionSheetDialog fontDialog;
    UserSettings userSettings;
    /**
     * These are the font dialog labels. A label's position p is sent to the page as level p + 1,
     * so the first label sends '1' and the third sends '3'.
     */
    private String[] fontSizeLabels = new String[]{"小", "中", "大"};

    private RelativeLayout webContainer;
    private MyWebView webView;
    private ProgressBar progressBar;

    /**
     * The bridge receives the comment pictures and is attached to the WebView in initViews, so it
     * must be created before initViews runs.
     */
    private WebViewBridge webViewBridge;

    private LinearLayout replyLayout;
    private LinearLayout agreeLayout;
    private ImageView agreeIcon;
    private LinearLayout againstLayout;
    private ImageView againstIcon;
    private LinearLayout shareLayout;

    @Override
    public AnswerDetailsPresenter newPresenter() {
        return new AnswerDetailsPresenterImpl();
    }

    @Override
    public AnswerDetailsView asView() {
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
        // Turns on hardware acceleration for the whole window, which the WebView draws inside.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Registering here lets refreshAnswerComment receive ReplyCommentQuestionSuccess events
        // for the whole life of the activity. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        appHelper = new AppHelper(getApplicationContext());
        userSettings = appHelper.getUserSettings();

        webViewBridge = new WebViewBridge();

        initViews();

        // By this point initViews has hidden the refresh layout and shown the loading view, so the
        // first load starts behind the loading screen.
        getPresenter().loadDetails();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its container and cleared of child views before destroy is
        // called on it.
        if (webContainer != null) {
            webContainer.removeAllViews();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }

        // Without this unregister, EventBus would keep a reference to the destroyed activity and
        // keep delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finishRefresh() {
        // Both the header and the footer are finished with a 200 ms delay. This covers whichever
        // gesture started the request, because the same call follows both refresh and load-more.
        refreshLayout.finishRefresh(200);
        refreshLayout.finishLoadmore(200);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void showAnswer(AnswerDetailsEntity answer, String answerHtml, ArrayList<CommentPic> commentLis) {
        // Once content has arrived, the title is held to one line and cut off with an ellipsis at
        // the end.
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        finishRefresh();

        comments = commentLis;
        webViewBridge.setCommentPics(comments);
        // Clearing the cache and history first means the new document does not leave the previous
        // page in the back list.
        webView.clearCache(true);
        webView.clearHistory();
        // With a null base URL the document has no real origin, and its relative links resolve
        // against about:blank.
        webView.loadDataWithBaseURL(null, answerHtml, "text/html", "utf-8", "");
    }

    @Override
    public void appendAnswer(AnswerDetailsEntity answer, String answerHtml, ArrayList<CommentPic> commentLis) {
        finishRefresh();

        comments = commentLis;
        webViewBridge.setCommentPics(comments);
        // The new item is added to the already loaded page through its addendAnswerItemHtml
        // function. Escaping the HTML keeps quotes and line breaks from ending the single-quoted
        // argument early.
        webView.loadUrl(String.format("javascript:addendAnswerItemHtml('%1$s')", escapeJsString(answerHtml)));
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
                // The hex string is padded on the left with zeros up to four digits. For example,
                // "a" (from a newline) is written as 000a.
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    @Override
    public void showError(String msg, int mode) {
        finishRefresh();
        refreshLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // The presenter's mode is applied first. When msg has non-blank text, the mode is replaced
        // with 33 and the text is toasted. Otherwise the passed mode stays and the network error
        // helper runs.
        loadingView.setMode(mode);

        if (msg != null && !"".equals(msg.trim())) {
            loadingView.setMode(33);
            ToastUtils.show(this, (Object) msg);
        } else {
            ErrorPageUtils.showNetError(this);
        }

        // The controls are disabled so the bottom bar and the action button ignore taps while the
        // error state is shown.
        setControlsEnabled(false);
    }

    @Override
    public void setAgainstActivated(boolean activated) {
        // clickListener reads this activated state back to decide which value to send on the next
        // tap.
        againstIcon.setActivated(activated);
    }

    @Override
    public void setAgreeActivated(boolean activated) {
        agreeIcon.setActivated(activated);
    }

    @Override
    public void setAgreeCount(String count) {
        agreeText.setText(count);
    }

    @Override
    public void setAgainstCount(String count) {
        againstText.setText(count);
    }

    @Override
    public void setHeaderFooterText(String strHeaderTitle, String strHeaderSubtitle, String strFooterTitle, String strFooterSubtitle) {
        com.scwang.smartrefresh.layout.api.RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();
        com.scwang.smartrefresh.layout.api.RefreshFooter refreshFooter = refreshLayout.getRefreshFooter();
        // If either the header or the footer is not the custom class, neither one gets new texts.
        if (!(refreshHeader instanceof MyClassicsHeader) || !(refreshFooter instanceof MyClassicsFooter)) {
            return;
        }

        MyClassicsHeader header = (MyClassicsHeader) refreshHeader;
        MyClassicsFooter footer = (MyClassicsFooter) refreshFooter;

        footer.setTexts(strFooterTitle, strFooterSubtitle);
        header.setTexts(strHeaderTitle, strHeaderSubtitle);
    }

    @Override
    public void setReplyCount(String count) {
        replyText.setText(count);
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        // Only clickability is toggled. The click listeners set in initViews stay attached.
        replyLayout.setClickable(enabled);
        againstLayout.setClickable(enabled);
        agreeLayout.setClickable(enabled);
        shareLayout.setClickable(enabled);
        actionButton.setClickable(enabled);
    }

    @Override
    public void handleBottomAction(int resId) {
        // Ids other than the three listed are ignored.
        switch (resId) {
            case R.id.llyt_collect:
                // Collecting only goes ahead when UserManager.checkLogin returns true.
                if (UserManager.checkLogin(this)) {
                    getPresenter().collect();
                }
                break;
            case R.id.llyt_font:
                // If the dialog is already open it is dismissed first and then shown again.
                if (fontDialog.isShowing()) {
                    fontDialog.dismiss();
                }
                fontDialog.show();
                break;
            case R.id.llyt_report:
                getPresenter().report();
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        // The title starts with fixed text. Tapping it runs showTopDetail in the page through
        // clickListener.
        titleView.setText("答案");
        titleView.setGravity(Gravity.CENTER);
        titleView.setOnClickListener(clickListener);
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
        // The retry button puts the screen back into the loading state that initViews sets up,
        // then repeats the full details load.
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
            // Exposes a JsInterface to the page's scripts under the name JiaZaiInterface. The HTML
            // must use this exact name to reach it.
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
                    // The 0-based dialog position is turned into a level from 1 to 3 and passed to
                    // the page's FontAction function.
                    webView.loadUrl("javascript:FontAction('" + (position + 1) + "')");
                }
            });
        }
        {//Init bottom bar
            ViewGroup llytRoot = (ViewGroup) findViewById(R.id.ll_bottom_bar_root);
            // Because attachToRoot is true, the bar is added to llytRoot, so every lookup below
            // searches llytRoot.
            LayoutInflater.from(this).inflate(R.layout.activity_yewen_answer_details_bottom_bar, llytRoot, true);

            replyText = (FontTextView) llytRoot.findViewById(R.id.tv_yewen_bottom_bar_reply);
            replyLayout = (LinearLayout) llytRoot.findViewById(R.id.llyt_yewen_bottom_bar_reply);

            againstText = (FontTextView) llytRoot.findViewById(R.id.tv_yewen_bottom_bar_against);
            againstLayout = (LinearLayout) llytRoot.findViewById(R.id.llyt_yewen_bottom_bar_against);
            againstIcon = (ImageView) llytRoot.findViewById(R.id.iv_yewen_bottom_bar_against);
            replyLayout.setOnClickListener(clickListener);
            againstLayout.setOnClickListener(clickListener);

            // shareView is the view inside the share item, and it serves as the anchor when the
            // popup is opened from the bottom bar.
            shareView = llytRoot.findViewById(R.id.tv_yewen_bottom_bar_share);
            shareLayout = (LinearLayout) llytRoot.findViewById(R.id.llyt_yewen_bottom_bar_share);

            agreeText = (FontTextView) llytRoot.findViewById(R.id.tv_yewen_bottom_bar_agree);
            agreeLayout = (LinearLayout) llytRoot.findViewById(R.id.llyt_yewen_bottom_bar_agree);
            agreeIcon = (ImageView) llytRoot.findViewById(R.id.iv_yewen_bottom_bar_agree);
            shareLayout.setOnClickListener(clickListener);

            agreeLayout.setOnClickListener(clickListener);
        }

        // Starting state: the controls are disabled and the loading view (mode 32) covers the
        // hidden content until the page loads.
        setControlsEnabled(false);
        refreshLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setMode(32);
    }

    /**
     * The first callback at 50% or more, while the content is hidden and the loading view is
     * shown, swaps the two, and that callback skips the progress bar. Other callbacks show the bar
     * and set its value, and at 100 the bar is hidden. For example, 30 sets the bar to 30, 60
     * reveals the content, 80 sets the bar to 80, and 100 hides the bar.
     */
    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int progress) {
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

        // Each link tap is handed to an external ACTION_VIEW activity, and returning true keeps
        // the WebView on its current page. If no app can handle the URL, the tap does nothing.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // no app can open this link
            }
            return true;
        }

    };//WebViewClient End

    /**
     * One listener serves the title and the four bottom-bar items, choosing the action by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_title:
                    webView.loadUrl("javascript:showTopDetail()");
                    break;
                case R.id.llyt_yewen_bottom_bar_agree:
                    // The opposite of the icon's current state is sent. The icon itself changes
                    // only when the presenter calls setAgreeActivated.
                    getPresenter().agree(!agreeIcon.isActivated());
                    break;
                case R.id.llyt_yewen_bottom_bar_against:
                    getPresenter().against(!againstIcon.isActivated());
                    break;
                case R.id.llyt_yewen_bottom_bar_share:
                    showSharePopup(shareView);
                    break;
                case R.id.llyt_yewen_bottom_bar_reply:
                    submitReply();
                    break;
            }
        }
    };

    protected void showSharePopup(View view) {
        // The popup is created once and reused. Its builder is replaced on every show so the share
        // data matches the presenter's current answer details.
        if (sharePopup == null) {
            sharePopup = new SharePopup(this);
        }
        sharePopup.setBuilder(new SharePopup.SharePopupBuilder()
                .setShareData(getPresenter().getAnswerDetails())
                .setListener(this));
        sharePopup.show(view);
    }

    final void submitReply() {
        getPresenter().reply();
    }

    /**
     * A successful reply to a comment triggers a full reload of the answer.
     */
    @Subscribe
    public void refreshAnswerComment(ReplyCommentQuestionSuccess event) {
        getPresenter().loadDetails();
    }
}
