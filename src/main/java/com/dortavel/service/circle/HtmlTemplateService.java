/*
 * Initializes the HTML template cache on the IntentService worker thread. start() sends an
 * explicit intent to this service, and onHandleIntent logs and then calls
 * HtmlTemplateUtils.initTemplate4HTML.
 */
package com.dortavel.service.circle;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dortavel.common.util.Logger2;
import com.dortavel.utils.circle.HtmlTemplateUtils;

public class HtmlTemplateService extends IntentService{

    public HtmlTemplateService() {
        super("HtmlTemplateService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HtmlTemplateService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The platform can deliver a null intent to an IntentService; in that case no
        // initialization runs.
        if (intent != null) {
            //初始化HTML模板缓存
            final String id = "=====2017/2/9-17:25====>com.szhome.service.service.HtmlTemplateService.onHandleIntent========>";
            Logger2.e("devuser", id + "初始化HTML模板服务");
            // On a false result initTemplate4HTML is called once more, and that second result is not
            // checked.
            if(!HtmlTemplateUtils.initTemplate4HTML(this)){
                HtmlTemplateUtils.initTemplate4HTML(this);
            }
        }
    }
}
