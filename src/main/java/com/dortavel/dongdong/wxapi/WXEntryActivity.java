/*
 * Activity that WeChat opens with the results of share and login requests. Each intent goes to the
 * WeChat API, which calls back onReq or onResp. onResp turns the result code into a toast and then
 * closes the activity.
 */
package com.dortavel.dongdong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dortavel.common.util.Logger2;
import com.dortavel.utils.IntentNavigator;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
	private String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent current when this existing activity is
		// reused for a later callback.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
        Logger2.e("onReq", "onReq:" + req);

	}

	@Override
	public void onResp(BaseResp resp) {
	    Logger2.e("TAG", "resp.errCode:" + resp.errCode + ",resp.errStr:" + resp.errStr);
		String result = "";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendMessageToWX.Resp)
				result = "分享成功";

			if (resp instanceof SendAuth.Resp) {
				result = "授权成功";
				// Only a successful login stores the code. On any other result, token keeps its
				// earlier value, which is null on a fresh activity.
				token = ((SendAuth.Resp) resp).code;
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "用户取消";
			break;

		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "授权被拒绝";
			break;

		default:
			result = "用户返回";
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		// A login result opens login with the stored token, whatever its code. A share result, or
		// any other type, simply closes.
		if (resp instanceof SendMessageToWX.Resp) {
			finish();
			return;
		} else if (resp instanceof SendAuth.Resp) {
			IntentNavigator.startLoginWithToken(this, token);
		}
    	finish();
	}
}
