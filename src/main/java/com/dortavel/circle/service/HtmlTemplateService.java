/*
 * Initializes the HTML templates on an IntentService worker thread: start() sends an explicit
 * intent to this class, and onHandleIntent calls HtmlTemplateManager.initTemplate, calling it a
 * second time if the first call returns false.
 */
package com.dortavel.circle.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dortavel.circle.util.HtmlTemplateManager;
import com.dortavel.common.util.Logger;

/**
 * 功能描述：　　初始化HTML模板服务
 */

public class HtmlTemplateService extends IntentService {

    public HtmlTemplateService() {
        super("HtmlTemplateService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HtmlTemplateService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is skipped, so no initialization happens for it.
        if (intent != null) {
            Logger.e("devtag", "=====2017/2/9-17:25====>com.szhome.circle.service.HtmlTemplateService.onHandleIntent========>" + "初始化HTML模板服务");

            // 初始化失败时再试一次
            if (!HtmlTemplateManager.initTemplate(this)) {
                HtmlTemplateManager.initTemplate(this);
            }
        }
    }
}
