/*
 * Settings screen that keeps notification, sound and vibration switches in the "dk_Setting"
 * preference store and applies them to the NIM status-bar notification config. It also shows cache
 * size, clears cache or chat history after a confirm dialog, checks the server for a newer
 * version, and offers logout. Button clicks either act directly or post a what-code to the
 * main-thread handler, which opens the dialogs and refreshes the UI. The checkbox listeners, the
 * handler and toggleNotification all read and write the same keeper store, so keeper must exist
 * before any checkbox changes state. A logout broadcast closes the screen.
 */
package com.dortavel.dongdong;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.baidu.mobstat.StatService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MsgService;
import com.dortavel.api.SystemApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.library.util.FileSizeFormatter;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.UpdataEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.service.AppContext;
import com.dortavel.utils.ActivityStateChecker;
import com.dortavel.utils.CacheUtils;
import com.dortavel.utils.DatabaseBackup;
import com.dortavel.utils.FilterValues;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.circle.CircleTaskLauncher;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.FontTextView;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {
    /**
     * What-codes for handler: CLEAN_CACHE and CLEAN_CHAT open confirm dialogs, and
     * CLEAN_CACHE_SUCCESS recomputes the shown cache size; GET_UPDATA_INFO has no case in handler,
     * so such a message would fall to default.
     */
    private final int CLEAN_CACHE = 1;//清除缓存
    private final int CLEAN_CHAT = 2;//删除聊天记录
    private final int CLEAN_CACHE_SUCCESS = 3;//显示缓存大小
    private final int GET_UPDATA_INFO = 4;//获取更新信息

    private RelativeLayout rlyt_recommend_new_message, rlyt_sound, rlyt_updata,
            rlyt_shake, rlyt_clean_cache, rlyt_clean_talk, rlyt_feed_back, rlyt_about, rlyt_privacy_tip;
    private CheckBox cb_recommend_new_message, cb_sound, cb_shake;
    private FontTextView tv_title, tv_cahce_num, tv_updata;
    private ImageButton imgbtn_back;
    private Button btn_exit;
    /**
     * Preference store named "dk_Setting", created in initData; it holds the isPush, isShake and
     * isSound flags, each read with a default of true.
     */
    private PreferenceStore keeper;
    private CommonDialog commonDialog;
    private LinearLayout llyt_recommend_new_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Closes this screen when an "action_logout" broadcast arrives; the matching
        // unregisterReceiver is in onDestroy, so both must stay paired.
        registerReceiver(broadcastReceiver, new IntentFilter("action_logout"));
        initUI();
    }

    /**
     * 退出广播
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Handler code that shows or hides the sound/vibration options to match the push switch and
     * re-applies the notification config; it is posted from the push listener, the push row click
     * and once at the end of initUI.
     */
    private final int UPDATE_MSG_SET = 6; //更新状态栏

    private void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        rlyt_recommend_new_message = (RelativeLayout) findViewById(R.id.rlyt_recommend_new_message);//接收新消息
        cb_recommend_new_message = (CheckBox) findViewById(R.id.cb_recommend_new_message);
        rlyt_sound = (RelativeLayout) findViewById(R.id.rlyt_sound);
        cb_sound = (CheckBox) findViewById(R.id.cb_sound);
        rlyt_shake = (RelativeLayout) findViewById(R.id.rlyt_shake);
        cb_shake = (CheckBox) findViewById(R.id.cb_shake);
        rlyt_clean_cache = (RelativeLayout) findViewById(R.id.rlyt_clean_cache);//清除缓存
        tv_cahce_num = (FontTextView) findViewById(R.id.tv_cahce_num);
        rlyt_clean_talk = (RelativeLayout) findViewById(R.id.rlyt_clean_talk);
        rlyt_feed_back = (RelativeLayout) findViewById(R.id.rlyt_feed_back);
        rlyt_updata = (RelativeLayout) findViewById(R.id.rlyt_updata);
        rlyt_about = (RelativeLayout) findViewById(R.id.rlyt_about);
        rlyt_privacy_tip = (RelativeLayout) findViewById(R.id.rlyt_privacy_tip);
        tv_updata = (FontTextView) findViewById(R.id.tv_updata);
        btn_exit = (Button) findViewById(R.id.btn_exit);//退出登录按钮
        llyt_recommend_new_message = (LinearLayout) findViewById(R.id.llyt_recommend_new_message);
        RelativeLayout rlyt_userinfo = (RelativeLayout) findViewById(R.id.rlyt_userinfo);//用户信息

        imgbtn_back.setOnClickListener(clickListener);
        rlyt_clean_cache.setOnClickListener(clickListener);
        rlyt_clean_talk.setOnClickListener(clickListener);
        rlyt_feed_back.setOnClickListener(clickListener);
        rlyt_recommend_new_message.setOnClickListener(clickListener);
        rlyt_shake.setOnClickListener(clickListener);
        rlyt_sound.setOnClickListener(clickListener);
        rlyt_updata.setOnClickListener(clickListener);
        rlyt_about.setOnClickListener(clickListener);
        rlyt_privacy_tip.setOnClickListener(clickListener);
        btn_exit.setOnClickListener(clickListener);
        rlyt_userinfo.setOnClickListener(clickListener);

        rlyt_about.setOnLongClickListener(mLongClickListener);

        cb_recommend_new_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sends the new state to the server first, then saves it locally, then posts
                // UPDATE_MSG_SET 100 ms later so handler updates the sub-options after this change
                // has settled.
                PushOperate(isChecked);
                keeper.putBooleanSync("isPush", isChecked);
                handler.sendEmptyMessageDelayed(UPDATE_MSG_SET, 100);   //更新状态栏
            }
        });
        cb_shake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                keeper.putBooleanSync("isShake", isChecked);
                // The flag is saved before toggleNotification because that method reads isShake
                // and isSound back from keeper to build the config.
                toggleNotification(cb_recommend_new_message.isChecked());   //更新状态栏

            }
        });
        cb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                keeper.putBooleanSync("isSound", isChecked);
                toggleNotification(cb_recommend_new_message.isChecked());   //更新状态栏

            }
        });
        // Must run after the listeners are attached: initData calls setChecked, and when a stored
        // value differs from the checkbox's current state the listener fires, saving the value
        // and, for the push switch, calling PushOperate.
        initData();
        // Sent without delay so the sub-option visibility and NIM notification config match the
        // stored flags as soon as the screen opens.
        handler.sendEmptyMessage(UPDATE_MSG_SET);
    }

    private void initData() {
        tv_title.setText("设置");
        // Starts the background size count; the result is posted back to tv_cahce_num later,
        // independent of the rest of initData.
        setCacheSize();
        // Assigned before the setChecked calls below, since those can trigger listeners that write
        // through keeper.
        keeper = new PreferenceStore(getApplicationContext(), "dk_Setting");
        cb_shake.setChecked(keeper.getBoolean("isShake", true));
        cb_sound.setChecked(keeper.getBoolean("isSound", true));
        cb_recommend_new_message.setChecked(keeper.getBoolean("isPush", true));
        // Builds the version label from AppContext; for example versionName "2.1" and versionCode
        // 21 give "V2.1(Build21)".
        tv_updata.setText("V" + AppContext.versionName + "(Build" + AppContext.versionCode + ")");
    }

    /**
     * 用子线程计算缓存大小 并 显示
     */
    private void setCacheSize() {
        // The cache size is summed on a new thread so the UI thread is not blocked; only the final
        // formatted string is handed back through runOnUiThread, since views may only be touched
        // on the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final String sizeStr = FileSizeFormatter.formatSize(CacheUtils.getCacheSize(getApplicationContext()));
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        tv_cahce_num.setText(sizeStr);
                    }
                });
            }
        }).start();
    }

    /**
     * Created while the activity is constructed, so the no-argument Handler binds to the main
     * thread's Looper and every case below runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLEAN_CACHE:
                    cleanCacheDialog();
                    break;
                case CLEAN_CHAT:
                    cleanChatDialog();
                    break;
                case CLEAN_CACHE_SUCCESS:
                    setCacheSize();
                    break;
                case UPDATE_MSG_SET://更新推送状态
                    // When push is on, the sub-options become visible and their checkboxes are
                    // reloaded from keeper; setChecked only fires a listener when the state
                    // actually changes.
                    if (cb_recommend_new_message.isChecked()) {
                        llyt_recommend_new_message.setVisibility(View.VISIBLE);
                        cb_shake.setChecked(keeper.getBoolean("isShake", true));
                        cb_sound.setChecked(keeper.getBoolean("isSound", true));
                    } else {
                        llyt_recommend_new_message.setVisibility(View.GONE);
                    }
                    toggleNotification(cb_recommend_new_message.isChecked());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Progress dialog shown during the update check; dismissed by requestListener on success or
     * error and again in onDestroy if still showing.
     */
    protected ProgressDialog myDialog = null;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.rlyt_userinfo://用户信息
                    IntentNavigator.startPersonalInfo(SettingActivity.this);
                    break;
                case R.id.rlyt_recommend_new_message:
                    // Toggling fires the push checkbox listener, which already posts
                    // UPDATE_MSG_SET; this post queues a second one, so the handler runs the same
                    // refresh twice about 100 ms later.
                    cb_recommend_new_message.setChecked(!cb_recommend_new_message.isChecked());
                    handler.sendEmptyMessageDelayed(UPDATE_MSG_SET, 100);   //更新状态栏
                    break;
                case R.id.rlyt_sound:
                    StatService.onEvent(SettingActivity.this, "1108", "pass", 1);
                    // Toggling fires the sound listener, which saves isSound and calls
                    // toggleNotification; the call below applies the config once more with the
                    // same values.
                    cb_sound.setChecked(!cb_sound.isChecked());
                    toggleNotification(cb_recommend_new_message.isChecked());   //更新状态栏
                    break;
                case R.id.rlyt_shake:
                    StatService.onEvent(SettingActivity.this, "1109", "pass", 1);
                    cb_shake.setChecked(!cb_shake.isChecked());
                    toggleNotification(cb_recommend_new_message.isChecked());   //更新状态栏
                    break;
                case R.id.rlyt_clean_cache:
                    StatService.onEvent(SettingActivity.this, "1110", "pass", 1);
                    handler.sendEmptyMessage(CLEAN_CACHE);
                    break;
                case R.id.rlyt_clean_talk:
                    StatService.onEvent(SettingActivity.this, "1111", "pass", 1);
                    handler.sendEmptyMessage(CLEAN_CHAT);
                    break;
                case R.id.rlyt_feed_back://帮助中心
                    // A user id of zero or less takes the user to the bind-phone prompt instead of
                    // the help center.
                    if (getLoginUser().getUserId() <= 0) {
                        IntentNavigator.startBindPhoneTip(getApplication());
                    } else {
                        IntentNavigator.startHelpCenter(SettingActivity.this);
                    }
                    break;
                case R.id.rlyt_updata:
                    // Starts the background check service and then the update request with its
                    // progress dialog; the two run independently.
                    checkPatch();
                    getUpdata();
                    break;
                case R.id.rlyt_privacy_tip:
                    // Does nothing when FilterValues.searchKeyword is null or empty, so the row is
                    // inert until that value is set elsewhere.
                    if (!TextUtils.isEmpty(FilterValues.searchKeyword))
                        IntentNavigator.startBrowser(SettingActivity.this, FilterValues.searchKeyword);
                    break;
                case R.id.rlyt_about:
                    StatService.onEvent(SettingActivity.this, "1113", "pass", 1);
                    IntentNavigator.startAbout(SettingActivity.this);
                    break;
                case R.id.btn_exit:
                    StatService.onEvent(SettingActivity.this, "1114", "pass", 1);
                    exitAppDialog("确定要退出当前账号？");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取更新信息
     */
    private void getUpdata() {
        // The dialog is cancellable, and any dismissal, whether by back press or from
        // requestListener, cancels the shared request observer.
        myDialog = ProgressDialog.show(this, "", "正在获取最新版本信息...", true);
        myDialog.setCancelable(true);
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                requestListener.cancel();
            }
        });
        SystemApi.getUpdate(requestListener);
    }

    private void PushOperate(boolean isPush) {
        // Maps the switch to the server's status value: true sends 1, false sends 0.
        int pushStatus = 0;
        if (isPush) {
            pushStatus = 1;
        } else {
            pushStatus = 0;
        }
        SystemApi.pushOperate(1, pushStatus, new StringObserver() {
            @Override
            public void onNext(String json) {
                // Results arriving after the activity is gone are dropped so no views or dialogs
                // of a dead activity are touched.
                if (ActivityStateChecker.isActivityDead(SettingActivity.this)) {
                    return;
                }
                Logger2.e("dongdong", json);

                JsonResponse<String, String> response = new Gson().fromJson(json, new TypeToken<JsonResponse<String, String>>() {
                }.getType());
                if (response.StatsCode == 200) {

                }

            }

            @Override
            public void onError(Throwable e) {
                if (ActivityStateChecker.isActivityDead(SettingActivity.this)) {
                    return;
                }
                NetworkUtils.showNetworkError(SettingActivity.this);
            }
        });
    }

    /**
     * One observer instance is shared by every update check and is the one cancelled by the
     * progress dialog's dismiss listener.
     */
    private StringObserver requestListener = new StringObserver() {
        @Override
        public void onNext(String json) {
            if (ActivityStateChecker.isActivityDead(SettingActivity.this)) {
                return;
            }
            // Dismissing here also fires the dismiss listener, which calls cancel on this same
            // observer after its result has arrived.
            if (myDialog != null) {
                myDialog.dismiss();
            }

            Gson gson = new Gson();
            JsonResponse<UpdataEntity, String> response = gson.fromJson(json, new TypeToken<JsonResponse<UpdataEntity, String>>() {
            }.getType());
            if (response.StatsCode == 200) {
                // The server version string is parsed as a float and compared with the local build
                // number; for example "22" against versionCode 21 opens the update screen, while
                // "21" shows the up-to-date toast. A non-numeric string makes parseFloat throw
                // NumberFormatException.
                float version = Float.parseFloat(response.Data.AppVersionCode);
                if (AppContext.versionCode < version) {
                    // The update log and download URL are saved to the "dk_Update" store before
                    // the update screen is opened with the same two values.
                    PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext(), "dk_Update");
                    preferenceStore.putStringSync("UpdateLog", response.Data.UpdateLog);
                    preferenceStore.putStringSync("DownloadUrl", response.Data.DownloadUrl);

                    IntentNavigator.startUpdate(SettingActivity.this, response.Data.UpdateLog, response.Data.DownloadUrl, false);
                } else {
                    IntentNavigator.showToast(SettingActivity.this, "已经是最新版了");
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (ActivityStateChecker.isActivityDead(SettingActivity.this)) {
                return;
            }
            // The dialog is closed before the error is shown so the screen is not left with a
            // spinner.
            if (myDialog != null) {
                myDialog.dismiss();
            }
            NetworkUtils.showNetworkError(SettingActivity.this);
        }
    };

    /**
     * Reuses the commonDialog field, replacing any dialog object stored there by an earlier
     * confirm prompt.
     */
    private void exitAppDialog(String message) {
        commonDialog = new CommonDialog(SettingActivity.this).setContent(message);
        commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {

            @Override
            public void clickSure() {
                if (commonDialog != null)
                    commonDialog.dismiss();
                // When the session still needs a password, confirming sends the user to set one
                // instead of logging out.
                if (UserSessionUtil.getDaoSession(SettingActivity.this).needSetPassword) {
                    IntentNavigator.startSetPassword(SettingActivity.this, true);
                } else {
                    out();
                }
            }

            @Override
            public void clickCancel() {
                if (commonDialog != null)
                    commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * 长按关于备份数据库
     */
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View arg0) {
            // Only rlyt_about has this listener, so the else branch returns false and lets a
            // normal click handle the event.
            if (arg0 == rlyt_about) {
                DatabaseBackup.backupDatabase(getApplicationContext());
                return true;
            }
            return false;
        }
    };

    /**
     * 删除缓存
     */
    private void cleanCacheDialog() {
        // Confirm prompt for cache clearing, opened via the CLEAN_CACHE handler message.
        commonDialog = new CommonDialog(SettingActivity.this).setContent("是否清除缓存");
        commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {

            @Override
            public void clickSure() {
                if (commonDialog != null)
                    commonDialog.dismiss();
                // Clearing runs on the UI thread, unlike the size count; the toast comes first,
                // then CLEAN_CACHE_SUCCESS makes handler recount the size in the background and
                // refresh the label.
                CacheUtils.clearCache(getApplicationContext());
                IntentNavigator.showToast(getApplicationContext(), "清除成功");
                handler.sendEmptyMessage(CLEAN_CACHE_SUCCESS);

            }

            @Override
            public void clickCancel() {
                if (commonDialog != null)
                    commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * 删除聊天记录
     */
    private void cleanChatDialog() {
        commonDialog = new CommonDialog(SettingActivity.this).setContent("是否删除聊天记录");
        commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {

            @Override
            public void clickSure() {
                if (commonDialog != null)
                    commonDialog.dismiss();
                // Chat history is cleared only when the user has a non-empty IM account; otherwise
                // confirming just closes the dialog with no toast.
                if (!getLoginUser().getImAccount().equals("")) {
                    NIMClient.getService(MsgService.class).clearMsgDatabase(true);
                    // Flag set in AppContext to mark that the chat list needs refreshing after the
                    // message database was cleared.
                    AppContext.isUpDateChatList = true;
                    IntentNavigator.showToast(getApplicationContext(), "删除成功");
                }
            }

            @Override
            public void clickCancel() {
                if (commonDialog != null)
                    commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed is dismissed first so it does not
        // outlive its window; the field is then cleared.
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
        myDialog = null;
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation, so the logout button appears or hides
        // after the user logs in or out on another screen.
        if (getLoginUser().getUserId() <= 0) {
            btn_exit.setVisibility(View.GONE);
        } else {
            btn_exit.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 开启或关闭全局消息提醒
     *
     * @param on 是否开启
     */
    private void toggleNotification(boolean on) {
        // NIM notifications are switched on or off globally; only when on is a new config built,
        // with vibration and ring taken from the stored isShake and isSound flags, both defaulting
        // to true.
        NIMClient.toggleNotification(on);
        if (on) {
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            config.vibrate = keeper.getBoolean("isShake", true);
            config.ring = keeper.getBoolean("isSound", true);
            NIMClient.updateStatusBarNotificationConfig(config);
        }
    }

    private void checkPatch() {
        CircleTaskLauncher.startCheckService(SettingActivity.this);
    }
}
