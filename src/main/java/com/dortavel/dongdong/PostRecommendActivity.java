/*
 * Lets the user write a text recommendation for the source whose id arrives in the "SourceId"
 * extra, and submits it through HouseSourceApi.recommendSource. The keyboard is raised shortly
 * after the screen opens and hidden when the screen closes. Input is trimmed and checked against
 * being empty or longer than AppContext.CircleContentMaxLength before posting. The StringObserver
 * parses the JSON reply, sets RESULT_OK only on status 200, and closes the screen after any parsed
 * reply.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.StringObserver;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class PostRecommendActivity extends BaseActivity {

    private ImageButton imgbtn_back, bt_submit;
    private EditText et_content;
    /**
     * Stays 0 when the intent has no extras or no "SourceId", and is sent to the server as is.
     */
    private int SourceId = 0;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_recommend);
        InitUI();
    }

    void InitUI()
    {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        bt_submit = (ImageButton) findViewById(R.id.imgbtn_submit);
        et_content = (EditText) findViewById(R.id.et_content);
        if(getIntent().getExtras()!=null)
        {
            SourceId = getIntent().getIntExtra("SourceId",0);
        }
        bt_submit.setOnClickListener(clickListener);
        imgbtn_back.setOnClickListener(clickListener);
        // Asking for the keyboard 500 ms later, rather than directly in onCreate, gives the
        // EditText time to be laid out and attached before showSoftInput runs.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_content.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_content, 0);
            }
        }, 500);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                {
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                    finish();
                }
                    break;
                case R.id.imgbtn_submit:
                    // The trimmed text is what gets validated and posted. Leading and trailing
                    // whitespace therefore never reaches the server and counts toward neither
                    // check.
                    String str = et_content.getText().toString().trim();
                    if (StringUtils.isEmpty(str)) {
                        IntentNavigator.showToast(PostRecommendActivity.this,"请输入内容");
                        return;
                    } else if (str.length() > AppContext.CircleContentMaxLength) {
                        IntentNavigator.showToast(PostRecommendActivity.this,"字数超过限制范围");
                        return;
                    }
                    post(str);
                    break;
            }
        }
    };

    private StringObserver listener = new StringObserver() {
        @Override
        public void onNext(String response) {
            // Skips all handling when the activity is already gone, so no toast, result or finish
            // is issued on a dead context.
            if (LifecycleUtils.isContextDead(PostRecommendActivity.this)) {
                return;
            }
            Gson gson = new Gson();
            Type type = new TypeToken<JsonResponse<String, String>>() {}.getType();
            JsonResponse<String, String> result = gson.fromJson(response, type);
            // Only status 200 sets RESULT_OK. On other statuses the server message is toasted and
            // the screen still closes, leaving the caller with the default result.
            if(result.StatsCode == 200)
            {
                setResult(RESULT_OK);
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                finish();
            }
            else
            {
                IntentNavigator.showToast(PostRecommendActivity.this,result.Message);
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                finish();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isContextDead(PostRecommendActivity.this)) {
                return;
            }
            // Errors that reach onError keep the screen open with the text intact, so the user can
            // submit again.
            IntentNavigator.showToast(PostRecommendActivity.this,e.getMessage());
        }
    };

    private void post(String str)
    {
        // The map keys are the field names sent to the server, paired with the id from the intent
        // and the trimmed text.
        HashMap<String,Object> param = new HashMap<>();
        param.put("SourceId",SourceId);
        param.put("Content",str);
        HouseSourceApi.recommendSource(param,listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listener.cancel();
    }
}
