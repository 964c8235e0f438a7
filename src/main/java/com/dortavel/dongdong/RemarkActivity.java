/*
 * Lets the user edit a friend's remark name and description and send them to the server. initData
 * fills both fields from the launching intent. A click on the action text runs addFriendRemark,
 * which sends request 1502 with the friend's id and type. RemarkRequestListener handles the reply
 * and reads remarkName and remarkDesc back to build the result intent, so addFriendRemark must set
 * them before the request goes out. RemarkDescWatcher strips "&" from the description as it is
 * typed.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.garnevex.http.async.RequestListener;

import java.util.HashMap;

public class RemarkActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_remark_name;
	RemarkActivity mContext = this;
	EditText et_description;
	private int friendUserId;
	/**
	 * The helper objects are built during field initialization, before onCreate. They get this
	 * activity so they can reach et_description, mContext and the remark fields.
	 */
	private TextWatcher watcher = new RemarkDescWatcher(this);
	private int friendUserType;
	String remarkName;
	String remarkDesc;
	protected static final String TAG = "RemarkActivity";
	private RequestListener listener = new RemarkRequestListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark);
		initUI();
		initData();
	}

	private void initUI() {
		ImageButton imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_action = (TextView) findViewById(R.id.tv_action);
		et_remark_name = (EditText) findViewById(R.id.et_remark_name);
		et_description = (EditText) findViewById(R.id.et_description);
		tv_action.setText("完成");
		tv_title.setText("备注");
		tv_action.setVisibility(View.VISIBLE);
		imgbtn_back.setOnClickListener(this);
		tv_action.setOnClickListener(this);
		et_description.addTextChangedListener(watcher);
	}
	private void initData() {
		// A missing extra defaults to 0, and that value is sent unchanged in the request.
		friendUserId = getIntent().getIntExtra("FriendUserId", 0);
		friendUserType = getIntent().getIntExtra("FriendUserType", 0);
		String remarkName = getIntent().getStringExtra("remarkName");
		String remarkDesc = getIntent().getStringExtra("remarkDes");
		// Putting the cursor after the filled-in text lets the user keep typing; a null or empty
		// extra leaves the field blank.
		if(!TextUtils.isEmpty(remarkName)){
			et_remark_name.setText(remarkName);
			et_remark_name.setSelection(remarkName.length());
		}
		if(!TextUtils.isEmpty(remarkDesc)){
			et_description.setText(remarkDesc);
			et_description.setSelection(remarkDesc.length());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			mContext.finish();
			break;
		case R.id.tv_action:
			addFriendRemark();
			break;
		default:
			break;
		}
		
	}
	
	private void addFriendRemark() {
		// The trimmed values go into fields, not locals, because RemarkRequestListener reads them
		// when the reply arrives.
		remarkName = et_remark_name.getText().toString().trim();
		remarkDesc = et_description.getText().toString().trim();
		// RemarkRequestListener closes this dialog on both a completed reply and a network
		// failure.
		createLoadingDialog(mContext, "请稍等...");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("FriendUserId", friendUserId);
		map.put("FriendUserType", friendUserType);
		map.put("RemarkName", remarkName);
		map.put("RemarkDesc", remarkDesc);
		ApiRequest.request(mContext, 1502, map, listener, false);
	}
}
