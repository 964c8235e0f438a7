/*
 * Lets the user write an announcement for one group and submit it to the server. The group id
 * comes from the launching intent's extras. A tap on the submit button checks the trimmed text,
 * sends it through GroupApi.addNotice and keeps the button unclickable until a reply arrives. On a
 * 200 status code the page returns RESULT_OK and closes, so the caller can reload its notices. Any
 * other code, or a network failure, leaves the page open with the text still in place.
 */
package com.dortavel.dongdong.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;

public class GroupAddNoticeActivity extends BaseActivity {

    private ImageButton imgbtn_back;
    private FontTextView tv_title;

    private EditText et_group_notice;
    private Button btn_add_group_notice;

    /**
     * Id of the group the notice is posted to, read from the "GroupId" int extra; stays 0 when the
     * intent carries no extras or no such key.
     */
    private int GroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add_notice);
        InitUI();
        InitData();
    }

    private void InitUI(){
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        et_group_notice = (EditText)findViewById(R.id.et_group_notice);
        btn_add_group_notice = (Button)findViewById(R.id.btn_add_group_notice);

        imgbtn_back.setOnClickListener(clickListener);
        btn_add_group_notice.setOnClickListener(clickListener);
        et_group_notice.addTextChangedListener(watcher);
    }

    private void InitData(){
        // The title is cleared rather than set from a resource.
        tv_title.setText("");
        // getExtras() returns null when the intent has no extras at all, so the check keeps the
        // read from throwing.
        if(getIntent().getExtras()!=null){
            GroupId = getIntent().getExtras().getInt("GroupId", 0);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.btn_add_group_notice:
                    // Trimming comes first, so whitespace-only input counts as empty and
                    // surrounding spaces do not count toward the length limit.
                    String noticeStr = et_group_notice.getText().toString().trim();
                    if(TextUtils.isEmpty(noticeStr)){
                        IntentNavigator.showToast(GroupAddNoticeActivity.this,"请填写公告内容");
                        return;
                    }
                    // The limit is counted in Java chars, inclusive at both ends: 14 chars is
                    // rejected, 15 and 90 are accepted, 91 is rejected.
                    if(noticeStr.length()< 15 || noticeStr.length()>90 ){
                        IntentNavigator.showToast(GroupAddNoticeActivity.this,"请填写15-90个字的公告内容");
                        return;
                    }
                    // This blocks a second submission while the request is in flight; each
                    // callback branch below turns it back on.
                    btn_add_group_notice.setClickable(false);
                    GroupApi.addNotice(GroupId, noticeStr, new StringObserver() {
                        @Override
                        public void onNext(String str) {
                            // Once the activity is finishing or destroyed, the reply is dropped
                            // and no view is touched.
                            if (LifecycleUtils.isActivityDead(GroupAddNoticeActivity.this))
                                return;
                            btn_add_group_notice.setClickable(true);
                            JsonResponse jsonObj = new Gson().fromJson(str,new TypeToken<JsonResponse>() {
                            }.getType());
                            // Only 200 counts as success. The server's Message is shown in both
                            // branches, so the user sees the server's reason when it refuses the
                            // post.
                            if (jsonObj.StatsCode == 200) {
                                IntentNavigator.showToast(GroupAddNoticeActivity.this, jsonObj.Message);
                                // An empty intent is enough, because the caller only needs
                                // RESULT_OK to know a notice was added.
                                setResult(Activity.RESULT_OK, new Intent());
                                finish();// 关闭本页
                            } else {
                                IntentNavigator.showToast(GroupAddNoticeActivity.this, jsonObj.Message);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (LifecycleUtils.isActivityDead(GroupAddNoticeActivity.this))
                                return;
                            btn_add_group_notice.setClickable(true);
                            NetworkUtils.showNetworkError(GroupAddNoticeActivity.this);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Only afterTextChanged does anything here; it logs the current length on each edit and does
     * not limit or change the text.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger2.log("", s.toString().length()+"");
        }
    };


}
