/*
 * Sends a chat invitation with a typed message to the user whose id and type arrive in the
 * launching intent, and shows a confirmation dialog when the server accepts it. onCreate builds
 * the title bar, the dialog and the input views, then reads the intent extras. A single onClick
 * handles every button. The send action posts request 1507 through ApiRequest. A 200 status code
 * shows the dialog, whose only button dismisses it and closes the screen; exceptions, other codes
 * or unparseable replies show the shared request error instead.
 */
package com.dortavel.dongdong;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FontTextView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ChatInvitationActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton imgbtn_back;
	private FontTextView tv_title, tv_action;
	private EditText et_invitation_msg;
	private Button btn_clear_text;
	private TextView tv_permissions_set;
	private int inviteUserId; //好友ID
	/**
	 * Read from the USERTYPE extra; like the id, it is 0 when the extra is absent.
	 */
	private int inviteUserType;
	/**
	 * Built once in createDialog and shown only after a send returns status code 200.
	 */
	Dialog addFriendDialog;
	private Button btn_up;
	private FontTextView tv_message_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_invitation);
		initView();
		// The extras are only read when the send action fires, so reading them after the views are
		// built is enough.
		getIntentData();
	}
	
	private void getIntentData() {
		// A missing extra leaves the id at 0, and that 0 is still sent as InviteUserId.
		inviteUserId = getIntent().getIntExtra("USERID", 0);
		inviteUserType = getIntent().getIntExtra("USERTYPE", 0);
	}

	private void initView() {
		initTitle();
		createDialog();
		tv_permissions_set = (TextView) findViewById(R.id.tv_permissions_set);
		et_invitation_msg = (EditText) findViewById(R.id.et_invitation_msg);
		btn_clear_text = (Button) findViewById(R.id.btn_clear_text);

		tv_permissions_set.setOnClickListener(this);
		btn_clear_text.setOnClickListener(this);
	}

	private void initTitle() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		tv_action = (FontTextView) findViewById(R.id.tv_action);
		tv_action.setVisibility(View.VISIBLE);
		tv_action.setText(getString(R.string.send));
		tv_title.setText(getString(R.string.chat_invitation));

		imgbtn_back.setOnClickListener(this);
		tv_action.setOnClickListener(this);

	}

	private void createDialog() {
		addFriendDialog = new Dialog(this, R.style.notitle_dialog);
		addFriendDialog.setContentView(R.layout.view_add_friend_tip_dialog);
		// Touches outside are ignored, so btn_up is the only way out, and it also finishes the
		// activity.
		addFriendDialog.setCanceledOnTouchOutside(false);
		btn_up = (Button)addFriendDialog.findViewById(R.id.btn_up);
		tv_message_tip = (FontTextView)addFriendDialog.findViewById(R.id.tv_message_tip);
		btn_up.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Views are compared by reference, so each branch matches only the exact widget stored by
		// initTitle, initView or createDialog.
		if (v == imgbtn_back) {
			finish();
		} else if (v == tv_action) {
			// The message is sent exactly as typed, including an empty string.
			String invitiationMsg = et_invitation_msg.getText().toString();
			addFriend(inviteUserId, inviteUserType, invitiationMsg);
		} else if (v == btn_clear_text) {
			et_invitation_msg.setText("");
		} else if (v == tv_permissions_set) {
			ToastUtil.openPermissionSetting(ChatInvitationActivity.this);
		} else if (v == btn_up) {
			addFriendDialog.dismiss();
			finish();
		}

	}

	private void addFriend(int userId, int userType, String message) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("InviteUserId", userId);
		params.put("InviteUserType", userType);
		params.put("Message", message);
		// Request 1507 carries the invited user's id and type plus the message; the result arrives
		// on the listener below.
		ApiRequest.send(this, 1507, params, new RequestListener() {

			@Override
			public void onException(BaseException e, int request_id) {
				NetworkUtil.showRequestError(ChatInvitationActivity.this);
			}

			@Override
			public void onComplete(String response, int request_id) {
				// Any parse failure, including a null jsonResponse from an empty body failing at
				// the StatsCode read, lands in the catch and shows the same error as a failed
				// request.
				try {
					
					Type type = new TypeToken<JsonResponse<String, String>>() {
					}.getType();
					Gson gson = new Gson();
					JsonResponse<String, String> jsonResponse = gson
							.fromJson(response, type);
					if (jsonResponse.StatsCode == 200) {
						addFriendDialog.show();
					} else {
						NetworkUtil.showRequestError(ChatInvitationActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					NetworkUtil.showRequestError(ChatInvitationActivity.this);
				}

			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onCache(String response, int request_id) {

			}
		}, false);
	}
}
