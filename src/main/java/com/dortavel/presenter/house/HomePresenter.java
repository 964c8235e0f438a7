/*
 * Presenter for the house-finding screen with three tabs: buy, rent and loan. The view reports the
 * selected tab through setTabIndex, and titles, history navigation and activity-result forwarding
 * are chosen by that index. createFragments builds the three tab fragments and keeps references to
 * them for result forwarding. Most actions log a Baidu Mobile Stats event, check login where
 * required, and navigate through IntentNavigator.
 */
package com.dortavel.presenter.house;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.dortavel.api.OperateLogApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtils;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.fragment.FindLoanFragment;
import com.dortavel.entity.MainExtendInfoEntity;
import com.dortavel.fragment.FindRentHouseFragment;
import com.dortavel.fragment.FindSecondHandHouseFragment;
import com.dortavel.mvp.contract.house.HouseTabContract;
import com.dortavel.net.StringObserver;
import com.dortavel.service.AppContext;
import com.dortavel.tinker.util.TinkerManager;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FontTextView;

/**
 * Description: 找房页面
 */
public class HomePresenter extends BaseUiPresenter implements HouseTabContract.HouseTabPresenter {

    /**
     * Indexes here match the fragment keys in createFragments and the values of tabIndex: 0 is
     * buy, 1 is rent, 2 is loan.
     */
    private static final String[] tabTitles = new String[]{"买房", "租房", "贷款"};
    private static final String[] tabHistoryTitles = new String[]{"买房历史", "租房历史", "贷款历史"};
    /**
     * Assigned only in createFragments; handleActivityResult calls into them, so they must be
     * created first.
     */
    private FindSecondHandHouseFragment secondHandFragment;
    private FindRentHouseFragment rentFragment;
    private FindLoanFragment loanFragment;

    private int messageType;
    private int demandId = 0;
    private String lastReadDate = "";
    /**
     * Selected tab, from 0 to 2; it indexes tabHistoryTitles directly, so any other value makes
     * getCurrentHistoryTitle throw.
     */
    private int tabIndex = 0;

    @Override
    public void onUiReady(MvpUi ui) {
        initView((HouseTabContract.HouseTabView) ui);
    }

    public void initView(HouseTabContract.HouseTabView ui) {
        // The base presenter must be attached before the first-tab stats event uses the view's
        // activity.
        super.onUiReady(ui);
        StatService.onEvent(ui.getUiActivity(), "1122", tabTitles[0], 1);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 with result code 0 is handled here and returns. If reading the extras
        // throws, for example on a null Intent, control falls through to per-tab forwarding.
        if (requestCode == 200 && resultCode == 0) {
            try {
                messageType = data.getIntExtra("type", 0);
                String msgTips = data.getStringExtra("MESSAGE_TIPS");
                demandId = data.getIntExtra("DemandId", 0);
                lastReadDate = data.getStringExtra("LastReadDate");
                int isRepetition = data.getIntExtra("IsRepetition", 0);

                Logger2.log("ZZP", "@@@ msgTips : " + msgTips);
                // A repeated request shows the view's dialog; otherwise a toast shows the returned
                // tips, or a default failure text when they are empty.
                if (isRepetition == 1) {
                    ((HouseTabContract.HouseTabView) getUi()).showMessageDialog();
                }else {
                    if (TextUtils.isEmpty(msgTips)) {
                        msgTips = "找房失败!";
                    }
                    IntentNavigator.showToast(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), msgTips);
                }
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Only the buy and rent fragments receive other results; the loan tab gets none.
        switch (tabIndex){
            case 0:
                secondHandFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 1:
                rentFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    /**
     * 跳转二手房列表
     */
    @Override
    public void openSecondHandList() {
        // The operation log is sent before the login check, so it is recorded even when the user
        // is sent to log in instead.
        reportStat(37);
        StatService.onEvent(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), "1004", "pass", 1);
        // Navigation happens only when requireLogin returns true.
        if (UserSessionUtil.requireLogin(((HouseTabContract.HouseTabView) getUi()).getUiActivity())) {
            IntentNavigator.startSecondHandHouse(((HouseTabContract.HouseTabView) getUi()).getUiActivity());
        }
    }

    /**
     * 找房需求
     */
    @Override
    public void openHouseRequest() {
        StatService.onEvent(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), "1119", "pass", 1);
        // Capture starts with request code 1001, so its result does not reach the request-code-200
        // branch of handleActivityResult.
        IntentNavigator.startCapture(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), 1001);
    }

    /**
     * 上报统计信息
     */
    private void reportStat(int actionType) {
        // Fire-and-forget: both the response and any error are dropped, so a failed log never
        // affects navigation.
        OperateLogApi.insertOperateLog(actionType, new StringObserver() {
            @Override
            public void onNext(String s) {
                ignoreData(s);
            }

            @SuppressWarnings("UnusedParameters")
            public void ignoreData(String s) {
                // 忽略返回结果
            }

            @SuppressWarnings("EmptyMethod")
            @Override
            public void onError(Throwable e) {
                // 忽略错误
            }
        });
    }

    /**
     * 房源委托
     */
    @Override
    public void openHouseEntrust() {
        StatService.onEvent(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), "1005", "pass", 1);
        IntentNavigator.startSearchActivity(((HouseTabContract.HouseTabView) getUi()).getUiActivity());
    }

    /**
     * 跳转更多服务
     */
    @Override
    public void openMoreServices() {
        StatService.onEvent(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), "1009", "pass", 1);
        IntentNavigator.startMoreServices(((HouseTabContract.HouseTabView) getUi()).getUiActivity());
    }

    /**
     * 打开房房工具
     */
    @Override
    public void openTool() {
        StatService.onEvent(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), "1008", "pass", 1);
        reportStat(34);
        IntentNavigator.startOwnerHouse(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), 0);
    }

    /**
     * 跳转工具中心
     */
    @Override
    public void openToolCenter() {
        StatService.onEvent(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), "1120", "pass", 1);
        // If the application object is missing, the tap does nothing.
        AppContext applicationLike = (AppContext) TinkerManager.getApplicationLike();
        if (applicationLike != null) {
            MainExtendInfoEntity entity = applicationLike.getMainExtendInfoEntity();
            // With no cached extend info, this starts a reload and asks the user to retry, so
            // opening the tool center takes a second tap after the data arrives.
            if (entity == null) {
                applicationLike.initMainExtendInfoData();
                ToastUtils.showRes(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), R.string.net_exception_retry);
            } else {
                IntentNavigator.startToolCenter(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), entity.ToolCenterUrl);
            }
        }
    }

    @Override
    public void openHouseNews() {
        StatService.onEvent(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), "1121", "pass", 1);
        if (UserSessionUtil.requireLogin(((HouseTabContract.HouseTabView) getUi()).getUiActivity())) {
            IntentNavigator.startMyOwnerHouseList(((HouseTabContract.HouseTabView) getUi()).getUiActivity());
        }
    }

    @Override
    public void openHistoryList() {//需求跟快速配房的页面
        if (!UserSessionUtil.requireLogin(((HouseTabContract.HouseTabView) getUi()).getUiActivity()))
            return;
        // Buy and rent open the same history screen with modes 3 and 4; the loan tab falls through
        // with no action.
        switch (tabIndex) {
            case 0://买房历史
                reportStat(33);
                StatService.onEvent(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), "1039", "pass", 1);
                IntentNavigator.startDemandAndQuickmating(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), 3);
                break;
            case 1://租房历史
                reportStat(33);
                StatService.onEvent(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), "1043", "pass", 1);
                IntentNavigator.startDemandAndQuickmating(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), 4);
                break;
            case 2://贷款历史
                break;
        }
    }

    /**
     * 呼叫客服
     */
    @Override
    public void callCustomerService() {
        if (!UserSessionUtil.requireLogin(((HouseTabContract.HouseTabView) getUi()).getUiActivity()))
            return;
        // The phone number comes from the stored user session; an empty value shows a toast
        // instead of the dialog.
        final String phone = UserSessionUtil.getDaoSession(((HouseTabContract.HouseTabView) getUi()).getUiActivity()).getJFPhone();
        if (!StringUtils.isEmpty(phone)) {
            showCallDialog(phone);
        } else {
            IntentNavigator.showToast(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), "无客服手机号码");
        }
    }

    //弹出电话框
    private void showCallDialog(final String phoneNum) {
        LayoutInflater layoutInflater = LayoutInflater.from(((HouseTabContract.HouseTabView) getUi()).getUiActivity());
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.alertdialog_callphone, null);
        AlertDialog.Builder dlg = new AlertDialog.Builder(((HouseTabContract.HouseTabView) getUi()).getUiActivity());
        dlg.setView(view);
        // With setCancelable(false) the dialog is closed mainly through its two buttons, but a
        // touch outside it can still dismiss it.
        dlg.setCancelable(false);
        final AlertDialog dialog = dlg.create();
        dialog.setCanceledOnTouchOutside(true);
        FontTextView dialog_callphone_detail = (FontTextView) view.findViewById(R.id.tv_callphone_detail);
        FontTextView dialog_callphone_cancel = (FontTextView) view.findViewById(R.id.tv_cancel);
        FontTextView tv_telphone_num = (FontTextView) view.findViewById(R.id.tv_telphone_num);
        tv_telphone_num.setText(phoneNum);
        // The dialog is shown before the listeners are attached; both buttons dismiss only when it
        // is still showing.
        dialog.show();
        dialog_callphone_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneNum;
                IntentNavigator.startCallPhone(((HouseTabContract.HouseTabView) getUi()).getUiActivity(), phone);
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        dialog_callphone_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    @Override
    public void checkViewAttached() {
        if (null == getUi()) {
            return;
        }
    }

    @Override
    public SparseArrayCompat<Fragment> createFragments() {
        SparseArrayCompat<Fragment> arr = new SparseArrayCompat<>();
        // Each assignment keeps a fragment reference while putting it under the key that matches
        // its tab index.
        arr.put(0, secondHandFragment = new FindSecondHandHouseFragment());
        arr.put(1, rentFragment = new FindRentHouseFragment());
        arr.put(2, loanFragment = new FindLoanFragment());
        return arr;
    }


    @Override
    public String[] getHistoryTitles() {
        return tabHistoryTitles;
    }

    @Override
    public String[] getTabTitles() {
        return tabTitles;
    }

    @Override
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    @Override
    public String getCurrentHistoryTitle() {
        return tabHistoryTitles[tabIndex];
    }
}
