/*
 * Handles the re-login reply after a password change and rebuilds the local session from it. On
 * status 200 it replaces the stored type-2 message record with the server address and name from
 * the reply. It saves the offline-message flag and push setting to preferences, copies profile
 * fields and the new password into the activity's user, restarts the message polling alarm, writes
 * the session cache, starts XmppLoginService and closes the screen. Any other status clears
 * AppContext.isLoginSuccess and shows the server's message.
 */
package com.dortavel.dongdong;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.bean.MessageRecord;
import com.dortavel.dao.MessageDao;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.LoginEntity;
import com.dortavel.service.AppContext;
import com.dortavel.service.PostService;
import com.dortavel.service.XmppLoginService;
import com.dortavel.util.AlarmUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.PrefsHelper;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

class ResetPasswordLoginListener implements RequestListener {
    private final String password;
    final ResetPasswordActivity activity;
    
    ResetPasswordLoginListener(ResetPasswordActivity activity, String password) {
		this.activity = activity;
        this.password = password;
	}

    @Override
    public void onException(BaseException error, int requestCode) {
        // By this point the server has already accepted the new password, so a network failure
        // here only shows an error and leaves the user on the screen.
        NetworkUtil.showNetworkError(activity);
    }

    @Override
    public void onCache(String s, int i) {

    }

    @Override
    public void onComplete(String result, int requestCode) {
        Gson gson = new Gson();
        JsonResponse<LoginEntity, String> loginResp = gson.fromJson(result,
                new TypeToken<JsonResponse<LoginEntity, String>>() {
                }.getType());
        if (loginResp.StatsCode == 200) {// 登录成功
        	MessageDao msgDao = new MessageDao(activity.getApplicationContext());
        	// Any record found by query(2, 0) is removed with delete(2) before the new one is
        	// inserted, so the stored record comes from this login.
        	if(msgDao.query(2, 0)!=null){
        		msgDao.delete(2);
        	}
        	MessageRecord msg = new MessageRecord();
        	msg.setServerUrl(loginResp.Data.OpenfireUrl);
        	msg.setServerName(loginResp.Data.OpenfireServerName);
        	msg.setType(2);
        	msg.setSubType(0);
        	msgDao.insert(msg);
        	msgDao.close();
        	
        	//拉取服务器消息框架
        	PrefsHelper isGetMsgByService = new PrefsHelper(activity.getApplicationContext(), "dk_IsGetOfflineMsgByServer");
        	isGetMsgByService.put("key_isGetMessage", loginResp.Data.IsGetOfflineMsgByServer);
        	
            activity.user.setLoginStatus(1);

            // 昵称
            activity.user.setNickName(loginResp.Data.NickName);
            activity.user.setSid(loginResp.Data.Sid);
            // The password comes from the request rather than the reply, so the cached credentials
            // hold the new password.
            activity.user.setPassword(password);
            activity.user.setUserId(loginResp.Data.UserId);
            activity.user.setUserPhoto(loginResp.Data.UserPhoto);
            activity.user.setUserType(loginResp.Data.UserType);
            activity.user.setUserSex(loginResp.Data.UserSex);//用户性别
            activity.user.setIsAllowCircle(String.valueOf(loginResp.Data.IsAllowCircle));//是否允许发动态
            activity.user.setIsAllowCircleSource(String.valueOf(loginResp.Data.IsAllowCircleSource));//是否允许发分享动态
            //是否开启推送
            PrefsHelper p = new PrefsHelper(activity.getApplicationContext(),"dk_Setting");
			// Any IsPush value other than 1 is stored as false.
			if(loginResp.Data.IsPush == 1){
				p.put("isPush", true);
			}else {
				p.put("isPush", false);
			}
			// A value of 0 keeps the current interval; any other value is multiplied by 1000, so
			// 30 becomes 30000.
			if(loginResp.Data.UpdateMsgTime != 0)
				AppContext.UpdataTime = loginResp.Data.UpdateMsgTime * 1000;
            if(loginResp.Data.SynchroMsgTime != 0)
                AppContext.GetUnreadTime = loginResp.Data.SynchroMsgTime * 1000;
            // The existing alarm is cancelled first, so the restart uses the possibly updated
            // GetUnreadTime.
            AlarmUtil.cancelAlarm(activity.getApplicationContext(), PostService.class, "Action_ReadMessage_Polling");
            AlarmUtil.startAlarm(activity.getApplicationContext(), AppContext.GetUnreadTime, PostService.class, "Action_ReadMessage_Polling");
            // This runs only after every user field is set, so the stored session holds the new
            // Sid and password.
            activity.writeCache();
            Intent xmppLoginServices = new Intent(activity, XmppLoginService.class);//执行登陆IM API
            activity.startService(xmppLoginServices);
            activity.finish();
        } else { //登陆失败
        	AppContext.isLoginSuccess = false;
            ToastUtil.show(activity, loginResp.Message);
        }

    }

    @Override
    public void onCancel() {

    }
}
