/*
 * Hosts the five bottom tabs in a FragmentTabHost and connects them. Intent extras pick the tab
 * and forward DEFAULT_PAGE by broadcast, activity results go to the current tab's fragment, and
 * EventBus events drive the Idea Bank entry and the "enter my circle" bar that replaces the tab
 * bar while circles are being chosen. The activity is registered on EventBus from onCreate until
 * onDestroy. On start it also asks AppContext for the extended info and shows a pending update
 * prompt once.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TabHost;
import android.widget.TextView;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.dongdong.house.fragment.FindHouseFragment;
import com.dortavel.entity.IdeaBankStatusEntity;
import com.dortavel.entity.circle.ChooseCircleEvent;
import com.dortavel.entity.circle.EnterMyCircleEnvent;
import com.dortavel.fragment.HomePageFragment;
import com.dortavel.fragment.MessageFragment;
import com.dortavel.fragment.circle.CircleHomePageFragment;
import com.dortavel.fragment.toutiao.ToutiaoFragment;
import com.dortavel.im.chat.ImStatusChecker;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、找房、头条、圈子、消息五个tab
 * TABID选中tab，DEFAULT_PAGE通过广播action_goto_msg_tab交给tab内的页面
 */
public class HomeActivity extends BaseFragmentActivity {
    /**
     * These are positions in the order addTab is called in onCreate; reordering the tabs means
     * updating them and the literal 3 in setUnReadDongCircleMsg.
     */
    public static final int TAB_CIRCLE = 3;
    public static final int TAB_MESSAGE = 4;

    public FragmentTabHost mTabHost;
    /**
     * Titles are kept in tab order so a tab label can be changed later by index.
     */
    private final List<TextView> tabTitles = new ArrayList<>();
    private TextView ideaBankRootView;
    private TextView enterMyCircleView;
    /**
     * Latest event received; null until the first one, which keeps the bar hidden and disabled.
     */
    private ChooseCircleEvent chooseCircle;
    /**
     * Latest Idea Bank status; while null the entry is never shown and clicks do nothing.
     */
    private IdeaBankStatusEntity ideaBankStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // The order of these calls defines the tab indices used by TAB_CIRCLE, TAB_MESSAGE and
        // tabTitles.
        addTab("home", R.string.home_tab_home, HomePageFragment.class);
        addTab("findhouse", R.string.home_tab_find_house, FindHouseFragment.class);
        addTab("toutiao", R.string.home_tab_toutiao, ToutiaoFragment.class);
        addTab("circle", R.string.home_tab_circle, CircleHomePageFragment.class);
        addTab("message", R.string.home_tab_message, MessageFragment.class);

        ideaBankRootView = (TextView) findViewById(R.id.tv_idea_bank);
        ideaBankRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ideaBankStatus != null && !TextUtils.isEmpty(ideaBankStatus.NeteaseId)) {
                    IntentNavigator.startP2PChat(HomeActivity.this, ideaBankStatus.NeteaseId, "");
                }
            }
        });
        enterMyCircleView = (TextView) findViewById(R.id.tv_enter_my_circle);
        enterMyCircleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EnterMyCircleEnvent());
            }
        });
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                showChooseCircle();
            }
        });
        // Registration comes after the views the subscribers update have been looked up.
        EventBus.getDefault().register(this);
        // 工具按钮、新房地址等扩展信息未登录时也要用到
        AppContext.getInstance().initMainExtendInfoData();
        // Runs after the tabs are added, because it selects a tab by index.
        handleIntent(getIntent());
        // 启动页时发现了新版本（GetTokenService），进入首页时提示更新
        if (AppContext.isShowUpdate) {
            // The flag is cleared first so the prompt appears once; the log text and download
            // address come from the "dk_Update" preferences, with empty defaults.
            AppContext.isShowUpdate = false;
            PreferenceStore update = new PreferenceStore(this, "dk_Update");
            IntentNavigator.startUpdate(this, update.getString("UpdateLog", ""), update.getString("DownloadUrl", ""), false);
        }
    }

    private void addTab(String tag, int titleRes, Class<?> fragment) {
        TextView title = new TextView(this);
        title.setText(titleRes);
        title.setGravity(Gravity.CENTER);
        // Padding values are raw pixels.
        title.setPadding(0, 24, 0, 24);
        tabTitles.add(title);
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(title), fragment, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("TABID")) {
            // TABID defaults to 0, and DEFAULT_PAGE is broadcast as 0 when the intent does not
            // carry one.
            mTabHost.setCurrentTab(intent.getIntExtra("TABID", 0));
            final Intent pageIntent = new Intent("action_goto_msg_tab");
            pageIntent.putExtra("DEFAULT_PAGE", intent.getIntExtra("DEFAULT_PAGE", 0));
            // tab的fragment在FragmentTabHost附加到窗口后才创建，之后再发广播
            mTabHost.post(new Runnable() {
                @Override
                public void run() {
                    sendBroadcast(pageIntent);
                }
            });
        }
        // Checked after TABID, so the message tab wins when both extras are present.
        if (intent.getBooleanExtra("isShowChatTab", false)) {
            mTabHost.setCurrentTab(TAB_MESSAGE);
        }
        if (intent.getBooleanExtra("isReLogin", false)) {
            ImStatusChecker.updateStatus();
        }
        if (intent.getBooleanExtra("showLogin", false)) {
            IntentNavigator.startLogin(this);
        }
    }

    /**
     * tab内的页面经由本页启动的界面，结果交给当前tab的fragment；扫一扫(1001)扫到的http(s)链接在应用内浏览器打开
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the result is handed to the fragment of the current tab, found by
        // its tag.
        Fragment tab = getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
        if (tab != null) {
            tab.onActivityResult(requestCode, resultCode, data);
        }
        // Only request 1001 with data yields a scanned string; otherwise it is null and the URL
        // checks fail, so nothing opens. A scanned http or https address opens in the in-app
        // browser, while plain text does nothing here.
        String scanned = requestCode == 1001 && data != null ? data.getStringExtra("result") : null;
        if (URLUtil.isHttpUrl(scanned) || URLUtil.isHttpsUrl(scanned)) {
            IntentNavigator.startBrowserWithQrFlag(this, scanned, true);
        }
    }

    /**
     * 滚动时隐藏、停止时显示Idea Bank入口（只在有Idea Bank时）
     */
    public void isShowIdeaBankRootView(boolean show) {
        // The entry is hidden when show is false, when no status has arrived, or when the status
        // is IDEA_BANK_STATUS_HIDDEN.
        boolean active = ideaBankStatus != null
                && ideaBankStatus.ideaBankStatus != IdeaBankStatusEntity.IDEA_BANK_STATUS_HIDDEN;
        ideaBankRootView.setVisibility(show && active ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIdeaBankStatus(IdeaBankStatusEntity entity) {
        ideaBankStatus = entity;
        // The countdown status shows its time text; any other status shows the proceeding string.
        ideaBankRootView.setText(entity.ideaBankStatus == IdeaBankStatusEntity.IDEA_BANK_STATUS_COUNTDOWN
                ? entity.ideaBankTime : getString(R.string.idea_bank_proceeding));
        // Each new status tries to show the entry at once, subject to the checks in
        // isShowIdeaBankRootView.
        isShowIdeaBankRootView(true);
    }

    /**
     * 圈子首页选择圈子时（在圈子tab上），底部换成“进入我的圈子”，选中圈子后才可点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseCircle(ChooseCircleEvent event) {
        chooseCircle = event;
        showChooseCircle();
    }

    private void showChooseCircle() {
        // The bar appears only on the circle tab in choose mode, and the tab widget is hidden in
        // exactly that case, so one of the two is always visible. The tab-change listener calls
        // this too, so leaving the circle tab brings the tab bar back.
        boolean choosing = chooseCircle != null && chooseCircle.isChooseMode && mTabHost.getCurrentTab() == TAB_CIRCLE;
        enterMyCircleView.setVisibility(choosing ? View.VISIBLE : View.GONE);
        mTabHost.getTabWidget().setVisibility(choosing ? View.GONE : View.VISIBLE);
        // The enabled state follows hasSelected even while the bar is hidden.
        enterMyCircleView.setEnabled(chooseCircle != null && chooseCircle.hasSelected);
    }

    /**
     * 圈子tab上的未读提示跟随AppContext.UnReadDongCircleMsg
     */
    public void setUnReadDongCircleMsg() {
        String circle = getString(R.string.home_tab_circle);
        // Appends " •" to the circle tab's title whenever the unread value is non-empty, and
        // restores the plain title when it is empty.
        tabTitles.get(3).setText(TextUtils.isEmpty(AppContext.UnReadDongCircleMsg) ? circle : circle + " •");
    }

    @Override
    protected boolean isSwipeBackEnable() {
        // Swipe-back is turned off on the home screen.
        return false;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
