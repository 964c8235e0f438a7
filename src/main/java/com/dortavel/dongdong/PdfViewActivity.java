/*
 * Shows a remote PDF inside a WebView. The intent's "pdfHttp" URL is downloaded into the app
 * cache, and the local file path is then passed to a bundled HTML viewer page. onCreate starts the
 * download before it configures the WebView. The download callbacks and the WebChromeClient share
 * one progress bar on a 200-step scale, with page loading filling 100–200. A missing URL, or one
 * without "http", shows the intent's "message" text instead, and a failed download shows the error
 * text.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortavel.utils.download.DownloadListener2;
import com.dortavel.utils.download.FileDownloader;

import java.io.File;

public class PdfViewActivity extends Activity implements View.OnClickListener {

    WebView mWebView = null;
    ProgressBar mProgressBar = null;
    TextView mTextView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        mWebView = (WebView) findViewById(R.id.webView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mTextView = (TextView) findViewById(R.id.tvMessage);
        findViewById(R.id.back).setOnClickListener(this);

        initDownloadPDF();
        initWebView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mDownloadHelperPDF.cancel();
    }

    /**
     * Created with the activity, so one downloader and its listener serve the activity's whole
     * lifetime. The callbacks update the views found in onCreate, and onDestroy cancels the
     * downloader.
     */
    private final FileDownloader mDownloadHelperPDF = new FileDownloader("http://www.baseurl.com", new DownloadListener2() {

        @Override
        public void onStartDownload() {

        }

        @Override
        public void onProgress(int progress) {
            mProgressBar.setVisibility(View.VISIBLE);
            // The max is 200 because the WebChromeClient below adds 100 to the page-load
            // percentage. Download values land on the lower part of the bar, and page loading
            // finishes it.
            mProgressBar.setMax(200);
            mProgressBar.setProgress(progress);
        }

        @Override
        public void onFinishDownload(File file) {

            loadPdf(file);
        }

        @Override
        public void onFail(Throwable e) {
            mProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
            // String.valueOf gives the throwable's toString, which is its class name plus message.
            mTextView.setText(String.valueOf(e));
        }
    });


    public void initDownloadPDF() {

        String strUrl = getIntent().getStringExtra("pdfHttp");
        String msg = getIntent().getStringExtra("message");
        String strFileName = "test";
        String strUrlTmp = "";
        // Any URL without "http" ends here, and the caller's message replaces the viewer. The
        // progress bar's visibility is left as it is.
        if (TextUtils.isEmpty(strUrl) || !strUrl.contains("http")) {

            mWebView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(msg);

            return;
        }

        int end = strUrl.lastIndexOf(".");
        if (end > -1) {
            strUrlTmp = strUrl.substring(strUrl.lastIndexOf("=") + 1);
            strFileName = new File(strUrlTmp).getName();
        }

        // Rejects names that would not name a file inside the pdf folder. This return shows no
        // message.
        if (TextUtils.isEmpty(strFileName) || ".".equals(strFileName) || "..".equals(strFileName))
            return;

        // Files go to <cacheDir>/www/pdf/, and the folder is created when missing. The result of
        // mkdirs is not checked.
        String strPath = getApplication().getCacheDir().getAbsolutePath()
                + File.separator + "www" + File.separator + "pdf" + File.separator;
        File file = new File(strPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        mDownloadHelperPDF.download(strUrl, strPath, strFileName);
    }

    private void loadPdf(File file) {
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);

        // The downloaded file's path becomes the query string of the bundled viewer page, giving
        // "index.html?" followed by the absolute cache path.
        String strPath = "file:///android_asset/pdf/index.html?" + file.getPath();
        mWebView.loadUrl(strPath);

    }

    public void initWebView() {
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
        mWebView.getSettings().setAllowFileAccess(true);//设置WebView是否允许访问文件
        mWebView.getSettings().setAllowContentAccess(true);//设置WebView是否允许访问内容
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages opened from file URLs, such as the asset viewer, may read other file URLs like
            // the downloaded PDF. Access from file URLs to other origins stays off.
            mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //不存在缓存的情况下从网络拿
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        String strTmpPath = getFilesDir().getAbsolutePath() + "WebView";
        mWebView.getSettings().setDatabasePath(strTmpPath);
        mWebView.getSettings().setAppCachePath(strTmpPath);
        mWebView.getSettings().setAppCacheEnabled(true);//启用应用缓存
    }


    // 设置网页加载进度条
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports 0–100, shifted here to 100–200 so it continues after the download
            // part. The bar is hidden once the page reports 100.
            mProgressBar.setProgress(100 + newProgress);
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }

            super.onProgressChanged(view, newProgress);
        }
    };

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (R.id.back == id)
            finish();
    }
}
