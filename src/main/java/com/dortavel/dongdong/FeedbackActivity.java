/*
 * Collects free-text feedback and posts it as Content with request code 310. It shows a thank-you
 * toast and closes when the request completes, and shows an error toast while staying open when it
 * fails.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FontTextView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity {
	private FontTextView tv_title, tv_action;
	private ImageButton imgbtn_back;
	private Button btn_feedback;
	EditText et_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		InitUI();
	};

	private void InitUI() {
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		tv_action = (FontTextView) findViewById(R.id.tv_action);
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_feedback = (Button) findViewById(R.id.btn_feedback);
		imgbtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		InitData();
	}

	private void InitData() {
		tv_title.setText(R.string.feed_back);
		btn_feedback.setOnClickListener(onclick);
	}

	private Button.OnClickListener onclick = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			String msg = et_content.getText().toString();
			// The length check uses the untrimmed text: fewer than 10 characters, spaces included,
			// shows a prompt and sends nothing.
			if (msg.length() < 10) {
				ToastUtil.showToast(FeedbackActivity.this, "请详细描述您的反馈建议！");
			} else {
				HashMap<String, Object> content = new HashMap<String, Object>();
				content.put("Content", msg);
				ApiRequest.request(FeedbackActivity.this,310,content,listener,false);
			}
		}
	};

	/**
	 * Completion closes the screen whatever the response body holds, while an exception leaves the
	 * text in place so the user can submit again.
	 */
	RequestListener listener = new RequestListener() {
		@Override
		public void onException(BaseException exp, int reqCode) {
			ToastUtil.showToast(FeedbackActivity.this, "意见反馈提交失败！");
		}
		
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(String response, int reqCode) {
			ToastUtil.showToast(FeedbackActivity.this, "欢迎使用咚咚找房，感谢您的宝贵建议！");
			finish();
		}

		@Override
		public void onCache(String response, int reqCode) {
		}
	};
}
