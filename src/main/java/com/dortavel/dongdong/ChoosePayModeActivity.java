/*
 * Pays for one order, identified by the "OrderId" extra, through Alipay or WeChat Pay. On start it
 * loads the order and shows its description, its price and a per-second countdown, and the pay
 * button is disabled when time runs out. Alipay is driven from a background thread, and its result
 * comes back through mHandler. WeChat Pay hands off to the WeChat app; the trade number is stored,
 * and the server is asked for the outcome when this screen resumes. Both paths end in paySuccess,
 * which broadcasts the order id and closes the screen.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alipay.sdk.app.PayTask;
import com.dortavel.api.ExpertApi;
import com.dortavel.api.PayApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.AliDownOrderEntity;
import com.dortavel.entity.DownOrderEntity;
import com.dortavel.entity.JsonOrderInfoEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.PaySuccessEvent;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.PayOrderBuilder;
import com.dortavel.utils.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * 选择付款方式：显示订单金额和剩余支付时间，用支付宝或微信支付。
 * 支付成功后发出 PaySuccessEvent 并关闭页面。
 */
public class ChoosePayModeActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * The two payType values. The selection defaults to Alipay in onCreate.
     */
    private static final int PAYTYPE_ALIPAY = 0;
    private static final int PAYTYPE_WXPAY = 1;
    /**
     * The only message mHandler acts on; any other what is ignored.
     */
    private static final int MSG_ALIPAY_RESULT = 0;

    private TextView tv_desc, tv_price, tv_time;
    private ImageView iv_alipay_sel, iv_wxpay_sel;
    private Button btn_pay;

    private int orderId;
    private int payType = PAYTYPE_ALIPAY;
    private IWXAPI msgApi;
    /** 已调起微信支付的订单号，回到本页时查询结果 */
    private String wxOutTradeNo;
    private CountDownTimer countDownTimer;

    /**
     * Created on the main thread, so Alipay results posted from the worker thread are handled on
     * the main thread, where views can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A result can arrive after the user has left the screen. Dropping it then avoids
            // toasts or finish on a dead activity.
            if (msg.what != MSG_ALIPAY_RESULT || LifecycleUtils.isActivityDead(ChoosePayModeActivity.this)) {
                return;
            }
            PayResult payResult = new PayResult((String) msg.obj);
            payResult.parseResult();
            String resultStatus = payResult.getResultStatus();
            // resultStatus 为“9000”代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                paySuccess();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                // “8000”代表支付结果还在等待确认
                IntentNavigator.showToast(ChoosePayModeActivity.this, "支付结果确认中");
            } else {
                // 其他值判断为支付失败
                IntentNavigator.showToast(ChoosePayModeActivity.this, "支付失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_pay_mode);
        // Defaults to 0 when the extra is missing. That id is then sent as-is in every request.
        orderId = getIntent().getIntExtra("OrderId", 0);
        // Created without an app id. The id from the server's order is registered just before each
        // WeChat request.
        msgApi = WXAPIFactory.createWXAPI(this, null);

        ((TextView) findViewById(R.id.tv_title)).setText("选择付款方式");
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_alipay_sel = (ImageView) findViewById(R.id.iv_alipay_sel);
        iv_wxpay_sel = (ImageView) findViewById(R.id.iv_wxpay_sel);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        findViewById(R.id.llyt_alipay).setOnClickListener(this);
        findViewById(R.id.llyt_wxpay).setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        // Sets both tick icons so the default choice is visible before the order loads.
        updatePayType(PAYTYPE_ALIPAY);
        loadOrderInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从微信支付返回时查询支付结果
        if (!TextUtils.isEmpty(wxOutTradeNo)) {
            checkWxPayResult(wxOutTradeNo);
            // Cleared after one query, so later resumes, such as returning from another screen, do
            // not query the result again.
            wxOutTradeNo = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and drops any queued Alipay result, so neither can touch this
        // activity after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.llyt_alipay:
                updatePayType(PAYTYPE_ALIPAY);
                break;
            case R.id.llyt_wxpay:
                updatePayType(PAYTYPE_WXPAY);
                break;
            case R.id.btn_pay:
                pay();
                break;
        }
    }

    /**
     * Only one option is ever marked: the icon matching type shows as selected and the other as
     * unselected.
     */
    private void updatePayType(int type) {
        payType = type;
        iv_alipay_sel.setImageResource(type == PAYTYPE_ALIPAY ? R.drawable.ic_item_select : R.drawable.ic_item_no_select);
        iv_wxpay_sel.setImageResource(type == PAYTYPE_WXPAY ? R.drawable.ic_item_select : R.drawable.ic_item_no_select);
    }

    private void loadOrderInfo() {
        ExpertApi.getOrderInfo(orderId, new StringObserver() {
            @Override
            public void onNext(String s) {
                if (LifecycleUtils.isActivityDead(ChoosePayModeActivity.this)) return;
                JsonResponse<JsonOrderInfoEntity, Object> json = new Gson().fromJson(s,
                        new TypeToken<JsonResponse<JsonOrderInfoEntity, Object>>() {
                        }.getType());
                // The order is shown only when both the status is 200 and data is present.
                // Otherwise the server's message is shown as a toast.
                if (json.StatsCode == 200 && json.Data != null) {
                    showOrderInfo(json.Data);
                } else {
                    IntentNavigator.showToast(ChoosePayModeActivity.this, json.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(ChoosePayModeActivity.this)) return;
                NetworkUtils.showNetworkError(ChoosePayModeActivity.this);
            }
        });
    }

    private void showOrderInfo(JsonOrderInfoEntity info) {
        tv_desc.setText(info.getDesc());
        // Two decimals with the yuan sign, e.g. 12.5 becomes "¥12.50".
        tv_price.setText(String.format(Locale.CHINA, "¥%.2f", info.getPayPrice()));
        // Cancels any earlier countdown so that showing the order again does not leave two timers
        // writing to tv_time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // When no time is left, the order is marked expired at once and no timer is started.
        if (info.getOverplusPayTime() <= 0) {
            payTimeOver();
            return;
        }
        // The remaining seconds become milliseconds, with one tick per second. For 125 s the first
        // tick reads 125 and shows "02:05", and each later tick counts down until onFinish.
        countDownTimer = new CountDownTimer(info.getOverplusPayTime() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                tv_time.setText(String.format(Locale.CHINA, "剩余支付时间 %02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                payTimeOver();
            }
        }.start();
    }

    private void payTimeOver() {
        tv_time.setText("订单已超时");
        // Disabling the button is what stops payment after the deadline. pay() itself does not
        // check the time.
        btn_pay.setEnabled(false);
    }

    private void pay() {
        switch (payType) {
            case PAYTYPE_ALIPAY:
                aliDownOrder();
                break;
            case PAYTYPE_WXPAY:
                // The WeChat request is built only when the WeChat app is present. Otherwise a
                // toast asks the user to install it.
                if (!msgApi.isWXAppInstalled()) {
                    IntentNavigator.showToast(this, "请先安装微信客户端");
                } else {
                    wxDownOrder();
                }
                break;
        }
    }

    private void aliDownOrder() {
        // Both callbacks close this dialog. The dead-activity check returns first and leaves it
        // open.
        createLoadingDialog(this, "请稍候...");
        PayApi.getAliPayOrderNeedLogin(orderId, new StringObserver() {
            @Override
            public void onNext(String s) {
                if (LifecycleUtils.isActivityDead(ChoosePayModeActivity.this)) return;
                cancleLoadingDialog();
                JsonResponse<AliDownOrderEntity, String> json = new Gson().fromJson(s,
                        new TypeToken<JsonResponse<AliDownOrderEntity, String>>() {
                        }.getType());
                if (json.StatsCode == 200) {
                    // A 200 response without data does nothing more; the dialog is already closed
                    // and no message is shown.
                    if (json.Data != null) {
                        // The order string is built from the server's fields, then its signature
                        // is added in quotes, followed by the sign-type part, in that order.
                        String orderInfo = PayOrderBuilder.buildOrderInfo(json.Data.OutTradeNo, json.Data.Subject, json.Data.Body, json.Data.TotalFee, 1)
                                + "&sign=\"" + json.Data.Sign + "\"&" + PayOrderBuilder.getSignType();
                        aliPay(orderInfo);
                    }
                } else {
                    IntentNavigator.showToast(ChoosePayModeActivity.this, json.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(ChoosePayModeActivity.this)) return;
                cancleLoadingDialog();
                NetworkUtils.showNetworkError(ChoosePayModeActivity.this);
            }
        });
    }

    /**
     * 支付宝支付业务，结果经 mHandler 回到主线程
     */
    private void aliPay(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread. Its raw
        // result string is carried in msg.obj.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ChoosePayModeActivity.this);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = MSG_ALIPAY_RESULT;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private void wxDownOrder() {
        createLoadingDialog(this, "请稍候...");
        PayApi.getWxPayOrderNeedLogin(orderId, new StringObserver() {
            @Override
            public void onNext(String s) {
                if (LifecycleUtils.isActivityDead(ChoosePayModeActivity.this)) return;
                cancleLoadingDialog();
                JsonResponse<DownOrderEntity, String> json = new Gson().fromJson(s,
                        new TypeToken<JsonResponse<DownOrderEntity, String>>() {
                        }.getType());
                if (json.StatsCode == 200) {
                    if (json.Data != null) {
                        PayReq req = new PayReq();
                        req.appId = json.Data.Appid;
                        // The partner id and timestamp arrive as non-strings, and PayReq takes
                        // them as strings.
                        req.partnerId = String.valueOf(json.Data.PartnerId);
                        req.prepayId = json.Data.PrepayId;
                        req.packageValue = json.Data.Package;
                        req.nonceStr = json.Data.NonceStr;
                        req.timeStamp = String.valueOf(json.Data.Timestamp);
                        req.sign = json.Data.Sign;
                        // The app id is registered before sending, so the request goes out under
                        // the id the server signed for.
                        msgApi.registerApp(json.Data.Appid);
                        // The trade number is kept only when the request was handed to WeChat.
                        // onResume then has something to check.
                        if (msgApi.sendReq(req)) {
                            wxOutTradeNo = json.Data.OutTradeNo;
                        }
                    }
                } else {
                    IntentNavigator.showToast(ChoosePayModeActivity.this, json.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(ChoosePayModeActivity.this)) return;
                cancleLoadingDialog();
                NetworkUtils.showNetworkError(ChoosePayModeActivity.this);
            }
        });
    }

    /**
     * Any 200 status counts as paid. Other statuses and errors only show a toast, and the user
     * stays on this screen.
     */
    private void checkWxPayResult(String outTradeNo) {
        PayApi.getWxPayIsSuccess(outTradeNo, new StringObserver() {
            @Override
            public void onNext(String s) {
                if (LifecycleUtils.isActivityDead(ChoosePayModeActivity.this)) return;
                JsonResponse<Object, Object> json = new Gson().fromJson(s,
                        new TypeToken<JsonResponse<Object, Object>>() {
                        }.getType());
                if (json.StatsCode == 200) {
                    paySuccess();
                } else {
                    IntentNavigator.showToast(ChoosePayModeActivity.this, json.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(ChoosePayModeActivity.this)) return;
                IntentNavigator.showToast(ChoosePayModeActivity.this, e.getMessage());
            }
        });
    }

    private void paySuccess() {
        IntentNavigator.showToast(this, "支付成功");
        // Other screens subscribed to PaySuccessEvent learn which order was paid before this one
        // closes.
        EventBus.getDefault().post(new PaySuccessEvent(orderId));
        finish();
    }
}
