/*
 * Shows release notes passed in the launching intent and, when the update button is tapped,
 * downloads an APK on a background thread, then hands it to the system package installer. The
 * worker thread reports through sendMsg to downHandler on the main thread, which updates the
 * progress text, re-enables the buttons on error, restarts or parks a stopped download, and starts
 * installation on finish. The stop and aborted flags link the lifecycle to the worker: onStop sets
 * stop, the worker then reports DOWNLOAD_STOPPED, and onStart restarts a parked download. When
 * mustUpdate is set, cancel and back exit the whole app.
 */
package com.dortavel.dongdong;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.base.BaseActivity;
import com.dortavel.common.app.ActivityStack;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.utils.IntentNavigator;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class UpdateActivity extends BaseActivity {

    private TextView tv_update_content;
    private String releaseNotes;
    private String trackViewUrl;
    private Button btn_update_action, btn_cancle_action;
    private TextView tv_prograssbar;
    private LinearLayout llyt_btn;

    /**
     * Set by the worker from Content-Length and read on the main thread as the divisor for the
     * progress percentage.
     */
    private long fileSize;
    private long downLoadFileSize;
    private static final int DOWNLOAD_ERROR = -1;
    private static final int DOWNLOAD_PREPARE = 0;
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_STOPPED = 3;
    /**
     * Assigned by the worker to a fixed path, so each download overwrites the previous file;
     * openFile installs whatever this points to.
     */
    private File downFile;

    /**
     * Holds only the most recently started worker; starting a new download replaces the reference
     * without waiting for an older thread.
     */
    private Thread thread;

    /* 下载更新文件的线程 */
    private void downLoadFile(final String downloadUrl) {

        thread = new Thread() {
            @Override
            public void run() {

                // Checked before any I/O so that a thread started while the activity is stopped
                // reports DOWNLOAD_STOPPED, letting the handler mark the download as aborted for
                // onStart to resume.
                if (stop) {
                    sendMsg(DOWNLOAD_STOPPED, null);
                    return;
                }

                String rootpath = FileUtils.getExternalDir(getApplication());
                if (rootpath != null) {
                    String path = rootpath + "/download";
                    FileUtils.makeDirs(path);
                    // FileOutputStream truncates an existing file, so a resumed download restarts
                    // from byte zero rather than appending.
                    downFile = new File(path + "/dongdong.apk");
                    HttpURLConnection con = null;
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        URL url = new URL(downloadUrl);
                        con = (HttpURLConnection) url
                                .openConnection();
                        is = con.getInputStream();
                        fos = new FileOutputStream(downFile);
                        byte[] buff = new byte[4096];
                        con.connect();

                        int byteread = 0; // 从输入流读到的字节数
                        // getContentLength gives -1 when the length is unknown; rejecting values
                        // below 1 also keeps the handler's percentage division from dividing by
                        // zero.
                        fileSize = con.getContentLength();
                        if (fileSize < 1 || is == null) {
                            sendMsg(DOWNLOAD_ERROR, "下载链接无效");
                            return;
                        } else {
                            sendMsg(DOWNLOAD_PREPARE, "");
                        }
                        downLoadFileSize = 0;

                        if (con.getResponseCode() < 400) {
                            while ((byteread = is.read(buff)) != -1) {
                                // Polled once per 4096-byte chunk, so a stop takes effect within
                                // one read; the partial file stays on disk until the next download
                                // overwrites it.
                                if (stop) {
                                    sendMsg(DOWNLOAD_STOPPED, null);
                                    return;
                                }
                                fos.write(buff, 0, byteread);
                                // One DOWNLOADING message per chunk, so a 1,048,576-byte file
                                // posts 256 progress updates.
                                downLoadFileSize += byteread; // 记录下载总量
                                // 发送正在下载的消息
                                sendMsg(DOWNLOADING, downLoadFileSize);
                            }
                            sendMsg(DOWNLOAD_FINISH, null);
                        } else {
                            sendMsg(DOWNLOAD_ERROR,
                                    getText(R.string.download_failure)
                                            .toString());
                        }

                        fos.flush();
                        con.disconnect();
                        fos.close();
                        is.close();
                    } catch (Exception e) {
                        // getMessage may be null, in which case the handler falls back to the
                        // download_failure string.
                        sendMsg(DOWNLOAD_ERROR, e.getMessage());
                    } finally {
                        // Runs after both the normal path and the early returns; closeQuietly
                        // ignores the IOException from closing a stream a second time.
                        closeQuietly(fos);
                        closeQuietly(is);
                        if (con != null) {
                            con.disconnect();
                        }
                    }
                } else {
                    sendMsg(DOWNLOAD_ERROR, getText(R.string.nosdcard_error));
                }
            }
        };
        thread.start();
    }

    private boolean stop = false;
    private boolean aborted = false;

    @Override
    protected void onStop() {
        super.onStop();
        // The worker reads this flag to end the download once the activity is no longer visible.
        stop = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing stop before the check means a resumed download is not cut short at once; it
        // starts again from the beginning.
        stop = false;
        if (aborted) {
            aborted = false;
            downLoadFile(trackViewUrl);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the dialog-style window open when the user taps outside it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_update);

        initUI();
    }

    private boolean mustUpdate;

    private void initUI() {
        tv_update_content = (TextView) findViewById(R.id.tv_update_content);
        tv_prograssbar = (TextView) findViewById(R.id.tv_prograssbar);
        llyt_btn = (LinearLayout) findViewById(R.id.llyt_btn);

        if (getIntent() != null) {
            Intent intent = getIntent();
            releaseNotes = intent.getStringExtra("releaseNotes");
            trackViewUrl = intent.getStringExtra("trackViewUrl");
            mustUpdate = intent.getBooleanExtra("mustupdate", false);
            // With no releaseNotes extra, string concatenation shows the literal text null.
            tv_update_content.setText("更新提示：\n" + this.releaseNotes);
        }

        btn_update_action = (Button) findViewById(R.id.btn_update_action);
        btn_update_action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // instanceof is false for null, so together with isEmpty this requires a non-null,
                // non-empty URL; otherwise the tap does nothing.
                if (trackViewUrl instanceof String
                        && !StringUtils.isEmpty(trackViewUrl)) {
                    // Both buttons stay disabled during the download to prevent a second parallel
                    // worker; only DOWNLOAD_ERROR turns them back on.
                    btn_update_action.setClickable(false);
                    btn_cancle_action.setClickable(false);
                    downLoadFile(trackViewUrl);
                }

            }
        });

        btn_cancle_action = (Button) findViewById(R.id.btn_cancle_action);
        if (mustUpdate) {
            btn_cancle_action.setText("退出");
        }
        btn_cancle_action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                // For a forced update, cancelling also exits the whole app through ActivityStack.
                if (mustUpdate) {
                    IntentNavigator.showToast(UpdateActivity.this, "强制退出");
                    ActivityStack.getInstance().exit(getApplicationContext());
                }
            }
        });
    }

    private void openFile(File file) {
        // 安装apk文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // 判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            uri = Uri.fromFile(file);
        }
        i.setDataAndType(uri,
                "application/vnd.android.package-archive");
        startActivity(i);
    }

    /**
     * Reached only on Android O and later; if the app may not yet install packages, permission is
     * requested with code 100 and onActivityResult continues, otherwise installation starts at
     * once.
     */
    private void applyInstall() {
        boolean unknownApp = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unknownApp = !getPackageManager().canRequestPackageInstalls();
        }

        if (unknownApp) {
            HashMap<String,Object> invalidRequestMap = new HashMap<>();
            invalidRequestMap.put(Manifest.permission.REQUEST_INSTALL_PACKAGES,0);
            PermissionUtils.requestPermissions(this,new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},invalidRequestMap,100);
        }else {
            openFile(downFile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the install permission again; if it is still denied, nothing happens and the
        // downloaded file stays in place.
        if(requestCode == 100){
            boolean unknownApp = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                unknownApp = !getPackageManager().canRequestPackageInstalls();
            }
            if (!unknownApp) {
                openFile(downFile);
            }
        }
    }

    /**
     * Created during activity construction on the main thread, so it processes messages there and
     * may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler downHandler = new Handler() {

        public void handleMessage(Message msg) {
            // 如果该线程没有被中断则继续执行下面的操作
            // 如果中断了就不需要执行了
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case DOWNLOAD_PREPARE:
                        // Falls through intentionally so the first update shows 0% right away.
                        tv_prograssbar.setVisibility(View.VISIBLE);
                        // 继续显示进度
                    case DOWNLOADING: {

                        // 计算百分比
                        long result = downLoadFileSize * 100 / fileSize;

                        // Example: 500,000 of 2,000,000 bytes gives 500,000*100/2,000,000 = 25;
                        // the clamp caps the value at 100 if more bytes arrive than Content-Length
                        // announced.
                        if (result > 100) {
                            result = 100;
                        }
                        tv_prograssbar.setText("正在下载安装包..." + result + "%");
                        break;
                    }
                    case DOWNLOAD_FINISH: {
                        // On O and later, installation goes through the install-permission check
                        // first.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            applyInstall();
                        }else{
                            openFile(downFile);
                        }
                        break;
                    }
                    case DOWNLOAD_STOPPED: {
                        // If the activity is still stopped, the download is parked for onStart; if
                        // onStart already ran and cleared stop, it would not have seen aborted, so
                        // the download restarts here.
                        if (stop) {
                            aborted = true;
                        } else {
                            downLoadFile(trackViewUrl);
                        }
                        break;
                    }
                    case DOWNLOAD_ERROR: {
                        String error = msg.obj != null ? msg.obj.toString()
                                : getText(R.string.download_failure).toString();
                        // Re-enabled so the user can retry or cancel after a failure.
                        btn_update_action.setClickable(true);
                        btn_cancle_action.setClickable(true);
                        IntentNavigator.showToast(UpdateActivity.this, error);
                        break;
                    }
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }

    };

    /* 创建Message对象 */
    private void sendMsg(int flag, Object object) {
        // Messages go to downHandler in the order they are sent, so progress never appears out of
        // order.
        Message msg = new Message();
        msg.what = flag;
        msg.obj = object;
        downHandler.sendMessage(msg);
    }

    /**
     * Swallows IOException so cleanup in finally cannot replace the error already reported.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // For a forced update, back exits the app; the key is still passed to super
                // afterwards.
                if (mustUpdate) {
                    IntentNavigator.showToast(UpdateActivity.this, "强制退出");
                    ActivityStack.getInstance().exit(getApplicationContext());
                }
                break;
            case KeyEvent.KEYCODE_HOME:
                if (mustUpdate) {
                    IntentNavigator.showToast(UpdateActivity.this, "强制退出");
                    ActivityStack.getInstance().exit(getApplicationContext());
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return false;
    }
}
