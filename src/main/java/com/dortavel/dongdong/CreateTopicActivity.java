/*
 * Form for creating a topic from a name and a description. The trimmed name must be non-empty and
 * must pass the illegal-character check. Both fields are then posted as request 1007. On a 200
 * response, the screen returns RESULT_OK with the server's TopicId and the entered title.
 * Otherwise it shows the server's message or a network error and stays open for another try.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.PostTopicSearchEntity;
import com.dortavel.net.ApiRequest;
import com.dortavel.util.InputValidator;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.HashMap;

/**
 * 新建咚圈话题：话题名和简介，发布成功后以 RESULT_OK 返回 TopicId 和 Title
 */
public class CreateTopicActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_topic;
    private EditText et_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_topic);
        ((TextView) findViewById(R.id.tv_title)).setText("新建话题");
        TextView tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setText("发布");
        et_topic = (EditText) findViewById(R.id.et_topic);
        et_desc = (EditText) findViewById(R.id.et_desc);
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        tv_action.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_action:
                // Trimmed once and final, so the same text is both sent and returned as Title.
                // Input made only of spaces counts as empty.
                final String topic = et_topic.getText().toString().trim();
                if (StringUtils.isEmpty(topic)) {
                    ToastUtil.showToast(this, "请输入话题");
                    return;
                }
                // Only the topic name is checked for these characters; the description is sent as
                // typed, apart from trimming.
                if (InputValidator.containsIllegalChars(topic)) {
                    ToastUtil.showToast(this, "您输入的包含非法字符，不能输入 @ # 等字符");
                    return;
                }
                // Both listener callbacks close this dialog, whichever way the request ends.
                createLoadingDialog(this, "发布中...");
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("Topic", topic);
                // The description is optional. An empty string is sent when nothing is entered.
                params.put("TopicDesc", et_desc.getText().toString().trim());
                ApiRequest.request(this, 1007, params, new RequestListener() {
                    @Override
                    public void onComplete(String response, int id) {
                        cancleLoadingDialog();
                        JsonResponse<PostTopicSearchEntity, String> json = new Gson().fromJson(response,
                                new TypeToken<JsonResponse<PostTopicSearchEntity, String>>() {
                                }.getType());
                        // On failure the activity stays open with the form intact, so the user can
                        // edit the topic and publish again.
                        if (json.StatsCode != 200) {
                            ToastUtil.showToast(CreateTopicActivity.this, json.Message);
                            return;
                        }
                        Intent intent = new Intent();
                        // TopicId is read from the response data, while Title is the local trimmed
                        // input rather than anything from the server.
                        intent.putExtra("TopicId", json.Data.TopicId);
                        intent.putExtra("Title", topic);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onException(BaseException exception, int id) {
                        // Any request exception is reported as a generic network error, and no
                        // result is set.
                        cancleLoadingDialog();
                        NetworkUtil.showNetworkError(CreateTopicActivity.this);
                    }
                }, true);
                break;
        }
    }
}
