// Stand-in for the Alipay SDK (com.alipay.sdk.app), which no registry serves: a payment service, not rebuilt; every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Pays an order. With no Alipay service to pay through, the answer is always status 6001
     * (cancelled: not paid), in the SDK's result format.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
