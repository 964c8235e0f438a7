/*
 * Lets the user choose between two chat permission settings, open chat or chat that needs
 * certification, shown as two selectable rows. On start it sends request 507, a can-chat check
 * using the base activity's user id and type, and uses its error status to pick a row and store it
 * through request 506. Tapping a row cancels both pending requests, selects that row at once and
 * sends ChatSetting 1 or 2. setPermissionsType keeps exactly one of the two rows selected.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.entity.ErrorEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FontTextView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ChatPermissionsActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton imgbtn_back;
	private FontTextView tv_title;
	private RelativeLayout rlyt_can_chat, rlyt_need_certification;
	private TextView tv_can_chat_permissions, tv_need_certification_permissions;
	/**
	 * Starts at 1 and is overwritten from the base activity's user in initData.
	 */
	private int userType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_permissions);
		initView();
		initData();
	}
	
	private void initView() {
		tv_title = (FontTextView)findViewById(R.id.tv_title);
		imgbtn_back = (ImageButton)findViewById(R.id.imgbtn_back);
		rlyt_can_chat = (RelativeLayout)findViewById(R.id.llyt_can_chat);
		rlyt_need_certification = (RelativeLayout)findViewById(R.id.llyt_need_certification);
		
		tv_can_chat_permissions = (TextView)findViewById(R.id.tv_can_chat_permissions);
		tv_need_certification_permissions = (TextView)findViewById(R.id.tv_need_certification_permissions);
		rlyt_can_chat.setOnClickListener(this);
		rlyt_need_certification.setOnClickListener(this);
		
		imgbtn_back.setOnClickListener(this);
	}
	
	private void initData() {
		tv_title.setText(getText(R.string.chat_permissions));
		userType = user.getUserType();
		// The user's own id and type are passed as the receiver of the check.
		isCanChat(user.getUserId(), user.getUserType());
	}

	@Override
	public void onClick(View v) {
		if(v == rlyt_can_chat){
			// Cancelling 507 stops a late check result from overriding the tapped choice, because
			// that result would select a row and save it. Cancelling 506 drops an earlier save
			// that is still in flight.
			ApiRequest.cancel(507);
			ApiRequest.cancel(506);
			setPermissionsType(true);
			// Setting 1 goes with the open row and 2 with the certification row, the same mapping
			// isCanChat uses.
			updateChatSetting(1);
		}else if(v == rlyt_need_certification){
			ApiRequest.cancel(507);
			ApiRequest.cancel(506);
			setPermissionsType(false);
			updateChatSetting(2);
		}else if(v == imgbtn_back){
			finish();
		}
		
	}
	
	/**
	 * Both TextViews are set on every call, so exactly one ends up selected whatever the previous
	 * state was.
	 */
	public void setPermissionsType(boolean isFree){
		if(isFree){
			tv_can_chat_permissions.setSelected(true);
			tv_need_certification_permissions.setSelected(false);
		}else{
			tv_can_chat_permissions.setSelected(false);
			tv_need_certification_permissions.setSelected(true);
		}
	}
	
	public void updateChatSetting(final int type){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ChatSetting",type);
		ApiRequest.send(getApplicationContext(), 506, params, new RequestListener() {
			
			@Override
			public void onException(BaseException e, int request_id) {
				// The selection is not rolled back on failure; the row stays as tapped and this
				// toast is the only feedback.
				ToastUtil.showToast(ChatPermissionsActivity.this, getString(R.string.chat_permissions_update_fail).toString());
			}
			
			@Override
			public void onComplete(String response, int request_id) {
				Gson gs = new Gson();
				Type t = new TypeToken<JsonResponse<String, String>>(){}.getType();
				// Only a non-200 code is reported. Success shows nothing, because the row was
				// already selected before sending.
				JsonResponse<String, String> bean = gs.fromJson(response, t);
				if(bean.StatsCode != 200){
					ToastUtil.showToast(ChatPermissionsActivity.this, getString(R.string.chat_permissions_update_fail).toString());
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

	//Check Is Can Chat
	private void isCanChat(final int receiverUserId,final int receiverUserType){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ReceiverUserId", receiverUserId);
		params.put("ReceiverUserType",receiverUserType);
		ApiRequest.send(ChatPermissionsActivity.this, 507, params, new RequestListener() {
			
			@Override
			public void onException(BaseException e, int request_id) {
				NetworkUtil.showRequestError(ChatPermissionsActivity.this);
			}
			
			@Override
			public void onComplete(String response, int request_id) {
				// Data is typed as ErrorEntity so that its ErrorStatus can decide which row to
				// select.
				Type type = new TypeToken<JsonResponse<ErrorEntity, String>>(){}.getType();
				Gson gson = new Gson();
				JsonResponse<ErrorEntity, String> jsonResponse;
				try {
					jsonResponse = gson.fromJson(response,type);
				} catch (JsonParseException e) {
					jsonResponse = null;
				}
				// A 200 reply without Data gives no status to decide by, so it is reported as an
				// error rather than defaulting to either row.
				if(jsonResponse == null || (jsonResponse.StatsCode == 200 && jsonResponse.Data == null)){
					NetworkUtil.showRequestError(ChatPermissionsActivity.this);
					return;
				}
				if(jsonResponse.StatsCode == 200){
					// Example: ErrorStatus 12 selects the certification row and saves 2. Any other
					// status, such as 0, selects the open row and saves 1.
					if(jsonResponse.Data.ErrorStatus == 12){
						setPermissionsType(false);
						updateChatSetting(2);
					}else{
						setPermissionsType(true);
						updateChatSetting(1);
					}
				}else{
					// If the check fails, only the error shows: the stored setting is not known, so
					// nothing is selected or saved.
					NetworkUtil.showRequestError(ChatPermissionsActivity.this);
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
