/*
 * Receives the Baidu Frontia push callbacks. onNotificationClicked and the three tag callbacks
 * only log. onBind stores the channel and user ids under dk_BdPush and registers with the server
 * when either has changed. onUnbind clears the bound flag, and onMessage turns each pass-through
 * message into a system notification. showNotification parses the JSON into a NotifyEntity,
 * broadcasts action_demand, and builds a notification. Its sound and vibration follow the
 * dk_Setting preferences, and tapping it opens LoadActivity or HomeActivity depending on whether
 * the app is running.
 */
package com.dortavel.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.google.gson.Gson;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.LoadActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.NotifyEntity;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.net.ApiRequest;
import com.dortavel.util.AppUtil;
import com.dortavel.util.LogUtil;
import com.dortavel.util.PrefsHelper;
import com.dortavel.util.PushPrefUtils;
import com.dortavel.util.UserManager;

import java.util.List;

public class PushMessageReceiver extends FrontiaPushMessageReceiver {
    /** TAG to Log */
    public static final String TAG = PushMessageReceiver.class.getSimpleName();

    /**
     * 绑定结果的回调函数，绑定信息有变化时重新向服务端注册。
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid=" + appid
                + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        LogUtil.e(TAG+"_onBind",responseString);
        if (errorCode == 0) {
        	PrefsHelper helper = new PrefsHelper(context, "dk_BdPush");
        	String oldChannel = helper.getString("BaiduChannelId", "");
        	String oldBaiduUserId = helper.getString("BaiduUserId","");
        	// Registration happens when either stored value is empty or differs from the new one.
        	// Example: stored channel "c1" and new "c2" triggers it, while matching non-empty
        	// values skip it.
        	if (oldChannel.length() <= 0 || !oldChannel.equals(channelId) || oldBaiduUserId.length() <= 0 || !oldBaiduUserId.equals(userId)) {
    			// The ids are saved before the request is sent, so a later bind with the same ids
    			// skips registration whatever that request's outcome was.
    			helper.putString("BaiduChannelId",channelId);
    			helper.putString("BaiduUserId", userId);
    			registerPushUser(context,channelId,userId);
    		}

        }

    }

    /**
     * 接收透传消息的函数。
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        String messageString = message;
        LogUtil.e(TAG+"_onMessage",messageString);
        showNotification(context,message);
    }

    /**
     * 接收通知点击的函数
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContent) {
        String text = "点击事件处理 title=\"" + title + "\"" + " ,description=\""
                + description + "\"" + " ,customContent=" + customContent;
        LogUtil.e(TAG+"_onNotificationClicked",text);
    }

    /**
     * setTags() 的回调函数
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode + " sucessTags="
                + sucessTags + " failTags=" + failTags + " requestId="
                + requestId;
        LogUtil.e(TAG+"_onSetTags",responseString);
    }

    /**
     * delTags() 的回调函数
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode + " sucessTags="
                + sucessTags + " failTags=" + failTags + " requestId="
                + requestId;
        LogUtil.e(TAG+"_onDelTags",responseString);
    }

    /**
     * listTags() 的回调函数
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
        LogUtil.e(TAG+"_onListTags",responseString);
    }

    /**
     * 解绑定的回调函数。
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        LogUtil.e(TAG+"_onUnbind",responseString);
        if (errorCode == 0) {
        	//解绑定成功，设置未绑定flag
        	PushPrefUtils.setBound(context,false);
        }
    }
    
    private void showNotification( Context context,String message){
		LogUtil.e(TAG+"_updateContent","updateContent"+message);
		UserInfo2 user = new UserManager(context).getUser();
		// With no stored user, the message is only logged.
		if(user!=null)
		{
			int tokenLength = user.getToken().length();
			try {
				// 仅在已登录时显示通知
				if(tokenLength>0)
				{
					// Malformed JSON throws here, and the catch logs it, so no
					// notification is shown.
					NotifyEntity notifyEntity = new Gson().fromJson(message, new NotifyEntityType(this).getType());
					Intent intent = new Intent();
					intent.setAction("action_demand");
					context.sendBroadcast(intent);

					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

					Notification n = new Notification();
					n.icon = R.drawable.ic_launcher;
					n.tickerText = notifyEntity.Message;

					PrefsHelper prefs = new PrefsHelper(context, "dk_Setting");
					boolean isSound = prefs.getBoolean("isSound", true);
					boolean isShake = prefs.getBoolean("isShake", true);
					// Both preferences default to true. Both on gives sound plus vibration, and
					// one on gives just that one. Both off leaves defaults at its initial 0,
					// adding neither.
					if(isSound && isShake) {
						n.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
					}
					else if(isSound && !isShake)
						n.defaults = Notification.DEFAULT_SOUND;

					if(!isSound && isShake)
						n.defaults = Notification.DEFAULT_VIBRATE;

					n.audioStreamType=-1;
					// FLAG_AUTO_CANCEL removes the notification when it is tapped.
					n.flags = Notification.FLAG_AUTO_CANCEL;

					Intent appIntent = new Intent();
					// When the app is not running, the tap opens LoadActivity. Otherwise it opens
					// HomeActivity, with TABID 0 added for type 1 messages.
					if (!AppUtil.isRunning(context)) {
						appIntent.setClass(context, LoadActivity.class);
					} else {
						appIntent.setClass(context, HomeActivity.class);
						
						if (notifyEntity.Type == 1) {
							appIntent.putExtra("TABID", 0);
						}
					}

					// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0,
					// so the newest message's extras are the ones delivered.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_CANCEL_CURRENT);

					n.setLatestEventInfo(context, notifyEntity.Title, notifyEntity.Message, pendingIntent);	
					n.contentIntent = pendingIntent;			
				
					// Type 1 messages also set isShowTip to false in dk_OfflineMsg.
					if(notifyEntity.Type == 1)
					{
						PrefsHelper offlineMsg = new PrefsHelper(context, "dk_OfflineMsg");
						offlineMsg.putBoolean("isShowTip", false);
					}
					// Using one fixed id means each new notification replaces the previous one
					// instead of stacking.
					notificationManager.notify(1989, n);
				}
			} catch (Exception e) {
				LogUtil.e(TAG+"_showNotification","showNotification failed: "+e);
			}
		}
	}

    /**
     * 向服务端注册推送
     * @param context
     * 
     * */
    private void registerPushUser(Context context, String channelId, String userId){
		// Registration goes through ApiRequest with no parameter map and a RegisterCallback bound
		// to this receiver.
		ApiRequest.request(context,105 ,null,new RegisterCallback(this), true);
	}
}
