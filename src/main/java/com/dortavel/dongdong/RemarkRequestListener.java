/*
 * Handles the reply to the remark request from RemarkActivity. It closes the loading dialog and
 * parses the JSON into a JsonToken. On status 200 it returns the submitted name and description to
 * the caller with RESULT_OK and closes the screen. Any other status shows a failure toast and
 * leaves the screen open.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.JsonToken;
import com.dortavel.util.LogUtil;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

class RemarkRequestListener implements RequestListener {
	final RemarkActivity activity;

	RemarkRequestListener(RemarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onException(BaseException error, int requestCode) {
		// On a network failure the entered text stays in place, so the user can tap the action
		// again.
		ToastUtil.show(activity.mContext, activity.getResources().getString(R.string.check_your_network_connection));
		activity.cancleLoadingDialog();
	}

	@Override
	public void onComplete(String result, int requestCode) {
		LogUtil.e(RemarkActivity.TAG, "json:"+result);
		
		activity.cancleLoadingDialog();
		Gson gson = new Gson();
		JsonToken jsonResponse = gson.fromJson(result, new TypeToken<JsonToken>() {
		}.getType());
		if(jsonResponse.StatsCode==200){
			ToastUtil.show(activity.mContext, "备注成功");
			Intent intent = new Intent();
			// addFriendRemark captured these values just before the request, so they match what
			// was sent.
			intent.putExtra("RemarkName", activity.remarkName);
			intent.putExtra("RemarkDesc", activity.remarkDesc);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}else {
			ToastUtil.show(activity.mContext, "备注失败");
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onCache(String result, int token) {

	}
}
