/*
 * Keeps the user's XMPP session alive as a started Android service. Each start reads the stored
 * user and flags, registers a receiver for screen and online/offline actions, and queues a delayed
 * heartbeat message on a handler. Logging in goes through login(), which makes a one-time
 * offline-message request or goes straight to connectAsync; connectAsync logs in on a background
 * thread and then sendPresenceOnline either goes online or starts a Timer chain. That chain of
 * NetworkRetryTask and LoginRetryTask retries every reconnectDelay ms and broadcasts status codes
 * that are also saved in preferences. Once online, packetListener hands incoming messages to
 * dealMessage, which stores chats, broadcasts updates and posts notifications; fields such as
 * connection, timer and the flags are shared by the main thread, worker threads and the timer
 * thread.
 */
package com.dortavel.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.dortavel.db.ChatDbHelper;
import com.dortavel.db.CacheDatabase;
import com.dortavel.dao.helper.entity.CacheEntry;
import com.dortavel.model.ChatMessage;
import com.dortavel.bean.UserInfo;
import com.dortavel.api.ApiClient;
import com.dortavel.net.HttpClient;
import com.dortavel.dongdong.ChatActivity;
import com.dortavel.dongdong.KnockBrokerActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.Chat_Message;
import com.dortavel.entity.Chat_System_Knock_Message;
import com.dortavel.entity.Chat_Text;
import com.dortavel.net.CustomResponeHandler;
import com.dortavel.service.AppContext;
import com.dortavel.util.AppUtil;
import com.dortavel.db.UserCache;
import com.dortavel.util.LogUtil;
import com.dortavel.util.PreferenceHelper;
import com.dortavel.util.StringUtil;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import cz.msebera.android.httpclient.Header;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONObject;

public class XmppServiceV2 extends Service {
	private final String tag = "XmppServiceV2";

	/**
	 * This is null until a start command or a login reads it from ConnectionManager, which is why
	 * onDestroy and the screen-off branch check it first.
	 */
	XMPPConnection connection;
	ConnectionStateReceiver connectionReceiver;
	/** Delay between two reconnection attempts, in milliseconds. */
	int reconnectDelay = 2000;
	/** 心跳消息的间隔时间 **/
	final int heartbeatInterval = 1000 * 100;
	/**
	 * The cancel-and-replace step in sendPresenceOnline creates this, and the retry tasks
	 * reschedule on it. A cancelled Timer cannot take new tasks, which is why a fresh one is
	 * created there.
	 */
	Timer timer;
	/**
	 * Message what 0 is the pending heartbeat. Every sender checks or removes it first, so at most
	 * one is queued.
	 */
	Handler handler;
	/** Indicates if we're currently waiting for a network to become available. */
	boolean waitingForNetwork = false;
	/**
	 * Static, so other code can check whether the service is up without binding. It becomes true
	 * on start and false on destroy.
	 */
	public static boolean running = false;
	private UserCache userInfoStore;
	private UserInfo user;

	/** 是否要重新连接服务器 **/
	public static boolean reconnectEnabled = true;

	/**
	 * Makes the offline-message request happen at most once per service instance. Later login()
	 * calls go straight to connectAsync.
	 */
	boolean needOfflineFetch = true;
	/**
	 * Counts consecutive failed retry logins and goes back to 0 after a success.
	 */
	private int loginFailures = 0;
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	private NotificationManager notificationManager;
	boolean getMessageByServer = true;
	private PreferenceHelper offlinePrefs;
	/**
	 * Holds the last value passed to broadcastLoginStatus under key_xmpp_status, and
	 * resumeIfNeeded reads it back.
	 */
	PreferenceHelper statusPrefs;

	/**
	 * Runs on its own thread so the network login stays off the main thread. If login throws,
	 * sendPresenceOnline is skipped, so this path starts no retry timer.
	 */
	class ConnectRunnable implements Runnable {
		XmppServiceV2 s;

		public ConnectRunnable(XmppServiceV2 s) {
			this.s = s;
		}

		@Override
		public void run() {
			try {
				ConnectionManager.getInstance().login(user.getUserName(),
						user.getPassword(), XmppServiceV2.this);

				// Read again once login returns, so the field holds the connection
				// ConnectionManager now has.
				s.connection = ConnectionManager.getInstance().getConnection();
				// This either goes online or starts the retry timer chain when the connection is
				// not authenticated or the logged-in flag is false.
				sendPresenceOnline();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The user is reloaded on every start command. ConnectRunnable and dealMessage read this
		// field.
		userInfoStore = new UserCache(getApplicationContext());
		user = userInfoStore.getUserInfo();
		statusPrefs = new PreferenceHelper(getApplicationContext(),
				"dk_xmpp_status");
		offlinePrefs = new PreferenceHelper(getApplicationContext(),
				"dk_IsGetOfflineMsgByServer");
		// The default is false, so unless the flag was stored, login() skips the offline-message
		// request.
		getMessageByServer = offlinePrefs.getBoolean(
				"key_isGetMessage", false);

		/** 更新运行状态 **/
		running = true;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			// If getConnection returns null, the NullPointerException from isConnected lands in
			// the catch and the start continues.
			connection = ConnectionManager.getInstance().getConnection();
			if (connection.isConnected()) {
				login();
			}
		} catch (Exception ex) {
			LogUtil.d("dongdong", "xmpp:" + ex.toString());
			ex.printStackTrace();
		}

		handler = new ReconnectHandler(this);
		// onStartCommand runs again for each start request. Unregistering the previous receiver
		// first keeps only one registered.
		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
		}
		connectionReceiver = new ConnectionStateReceiver();

		IntentFilter connectionFilter = new IntentFilter();
		connectionFilter.addAction(Intent.ACTION_SCREEN_ON);
		connectionFilter.addAction(Intent.ACTION_SCREEN_OFF);
		connectionFilter.addAction("action_outline_xmpp");
		connectionFilter.addAction("action_online_xmpp");

		registerReceiver(connectionReceiver, connectionFilter);

		// Removing any pending heartbeat first leaves exactly one, due 100 s after the latest
		// start.
		if (handler.hasMessages(0)) {
			handler.removeMessages(0);
		}

		handler.sendEmptyMessageDelayed(0, heartbeatInterval);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Listeners come off before the disconnect, and reconnectEnabled is cleared so the network
		// retry chain stops. onStartCommand must have run first, since unregisterReceiver is given
		// connectionReceiver and would fail if it were never registered.
		super.onDestroy();
		LogUtil.d(tag, "Service onDestroy");
		if (connection != null) {
			// 去除监听器
			if (connectionListener != null) {
				connection.removeConnectionListener(connectionListener);
			}
			if (packetListener != null) {
				connection.removePacketListener(packetListener);
			}
			if (packetInterceptor != null) {
				connection.removePacketInterceptor(packetInterceptor);
			}
			// 去除连接
			reconnectEnabled = false;
			ConnectionManager.getInstance().disconnect();
		}
		unregisterReceiver(connectionReceiver);
		if (timer != null) {
			timer.cancel();
		}
		running = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The status is saved before it is broadcast, so resumeIfNeeded sees the latest value. The
	 * codes used here are 0 when a network is back and a login retry is queued, 200 after a
	 * successful retry, and 3 after the third failed retry in a row.
	 */
	void broadcastLoginStatus(int status) {
		statusPrefs.putInt("key_xmpp_status", status);
		Intent intent = new Intent();
		intent.setAction("action_login_status");
		intent.putExtra("status", status);
		sendBroadcast(intent);
	}

	/**
	 * Looks up a cached server entry, asks the presence status endpoint on port 9090 for this
	 * user's jid as XML, and reconnects when the server does not list the user as online. Failures
	 * are ignored.
	 */
	final void queryPresenceStatus() {
		CacheEntry entry = new CacheDatabase(getApplicationContext()).findEntry(
				2, 0);
		if (entry != null) {
			String url = "http://" + entry.getHost() + ":9090/"
					+ "plugins/presence/status?jid=" + user.getUserName() + "@"
					+ entry.getDomain() + "&type=xml";
			HttpClient.get(getApplicationContext(), 0, url,
					new BaseJsonHttpResponseHandler<String>() {
						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, String arg4) {
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2, String arg3) {
							// arg2 is the raw response body; the parsed value is always null
							// because parseResponse returns null. A body containing id="available"
							// or id="chat" counts as online, and any other body triggers
							// connectAsync.
							boolean isOnline = arg2.contains("id=\"available\"")
									|| arg2.contains("id=\"chat\"");
							if (!isOnline) {
								connectAsync();
							}
						}

						@Override
						protected String parseResponse(String arg0,
								boolean arg1) throws Throwable {
							return null;
						}
					});
		}
	}

	/**
	 * Retries the login synchronously on the timer thread with freshly read credentials, and
	 * reschedules itself after each failure.
	 */
	class LoginRetryTask extends TimerTask {

		@Override
		public void run() {
			try {
				UserCache manager = new UserCache(
						getApplicationContext());
				UserInfo user = manager.getUserInfo();
				String userName = user.getUserName();
				String password = user.getPassword();
				// Empty credentials end the chain quietly. A null name or password throws, is
				// caught below and also ends it without rescheduling.
				if (userName.length() > 0 && password.length() > 0) {
					// Any existing connection is dropped first so the login starts from a fresh
					// one.
					if (ConnectionManager.getInstance().isConnected()) {
						ConnectionManager.getInstance().disconnect();
					}
					// 再次进行登录
					boolean isLogined = ConnectionManager.getInstance().login(
							userName, password,
							getApplicationContext());
					if (isLogined) {
						AppContext.xmppLoggedIn = true;
						connection = ConnectionManager.getInstance().getConnection();

						// After the retry succeeds, login() goes on through either the offline
						// fetch or connectAsync, which logs in again and sends presence.
						login();
						broadcastLoginStatus(200);
						waitingForNetwork = false;
						reconnectEnabled = true;
						loginFailures = 0;
					} else {
						loginFailures++;
						// Failures 1 and 2 reschedule after reconnectDelay. The third broadcasts
						// status 3 and schedules nothing more.
						if (loginFailures == 3) {
							broadcastLoginStatus(3);
						} else {
							// Try again later
							AppContext.xmppLoggedIn = false;
							timer.schedule(new LoginRetryTask(), reconnectDelay);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Polls connectivity every reconnectDelay ms while reconnectEnabled holds. Once a network is
	 * available, it hands over to LoginRetryTask.
	 */
	class NetworkRetryTask extends TimerTask {

		@Override
		public void run() {
			waitingForNetwork = true;
			// Check whether a network is available.
			networkInfo = connectivityManager.getActiveNetworkInfo();
			// A missing active network and an unavailable one are both treated as no network.
			if (networkInfo == null || !(networkInfo.isAvailable())) {
				if (reconnectEnabled) {
					// Still waiting for a connection so reset the timer.
					timer.schedule(new NetworkRetryTask(), reconnectDelay);
				}
			} else { // 有连接了
				if (reconnectEnabled) {
					// A network is now available so start the timer that will
					// attempt to establish a connection.
					broadcastLoginStatus(0);
					timer.schedule(new LoginRetryTask(), reconnectDelay);
				}
			}
		}
	}

	/**
	 * The online action, or screen-on after an earlier screen-off, resumes the session only when a
	 * network is available. Screen-off or the offline action drops the pending heartbeat and sends
	 * an unavailable presence without disconnecting.
	 */
	class ConnectionStateReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {

			action = intent.getAction();

			if ("action_online_xmpp".equals(action)
					&& AppUtil.isNetworkAvailable(getApplicationContext())) {
				resumeIfNeeded();
			} else if (Intent.ACTION_SCREEN_ON.equals(action)
					&& AppUtil.isNetworkAvailable(getApplicationContext())
					&& AppContext.isScreenOff) {
				AppContext.isScreenOff = false;
				resumeIfNeeded();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)
					|| "action_outline_xmpp".equals(action)) {
				AppContext.isScreenOff = true;
				if (handler.hasMessages(0)) {
					handler.removeMessages(0);
				}
				if (connection != null) {
					LogUtil.d(tag, "ACTION_SCREEN_OFF    ACTION_OUTLINEXMPP"
							+ connection.isConnected());
					if (connection.isConnected()) {
						Presence presence = new Presence(
								Presence.Type.unavailable);
						try {
							connection.sendStanza(presence);
						} catch (SmackException.NotConnectedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

	}

	/**
	 * Re-queues the heartbeat if none is pending, then logs in unless the saved status is -1
	 * (nothing saved yet) or 2. For example, a saved 200 from a successful retry leads on to
	 * login().
	 */
	private void resumeIfNeeded() {
		/** 添加心跳包 **/
		if (!handler.hasMessages(0)) {
			LogUtil.d(tag, "不存在handler");
			handler.sendEmptyMessageDelayed(0,
					heartbeatInterval);
		}

		int connType = statusPrefs.getInt("key_xmpp_status", -1);
		LogUtil.d(tag, "xmppStatus:" + connType);
		if (connType == -1 || connType == 2) {
			return;
		}

		login();
	}

	/**
	 * getMessageByServer decides whether the one-time offline request runs before connecting.
	 */
	final void login() {
		if (getMessageByServer) {
			fetchOfflineMessages();
		} else {
			connectAsync();
		}
	}

	public void connectAsync() {

		new Thread(new ConnectRunnable(this)).start();
	}

	/**
	 * The flag is cleared before the request is sent, so a second call made while it is in flight
	 * goes straight to connectAsync.
	 */
	private void fetchOfflineMessages() {
		if (needOfflineFetch) {
			needOfflineFetch = false;
			LogUtil.d(tag, "访问未读消息");
			ApiClient.request(getApplicationContext(), 100, null, requestListener, false);
		} else {
			connectAsync();
		}
	}

	private RequestListener requestListener = new RequestListener() {

		@Override
		public void onComplete(String result, int id) {
			// A body that does not parse leaves jo null and is then logged like a failed request.
			JSONObject jo = null;
			try {
				jo = new JSONObject(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			OnMessageResponse(jo);
		}

		@Override
		public void onException(BaseException exception, int id) {
			OnMessageResponse(null);
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onCache(String result, int id) {
		}

		// Success and failure alike end in connectAsync, so the offline fetch never blocks the
		// login.
		public void OnMessageResponse(JSONObject jo) {
			if (jo != null) {
				LogUtil.d(tag, "访问未读消息返回结果:" + jo.toString());
			} else {
				LogUtil.d(tag, "访问未读消息   failure");
			}
			// 登录服务器
			connectAsync();
		}
	};

	/**
	 * Posts the message id with request id 101. The response is not used.
	 */
	final void markMessageRead(int messageId) {
		HashMap<String, Object> post = new HashMap<String, Object>();
		post.put("MessageId", messageId);
		ApiClient.request(getApplicationContext(), 101, post, new CustomResponeHandler() {

			@Override
			public void onSuccess(int code, String json) {
			}
		}, false);
	}

	/**
	 * All four checks must hold: the connection exists, is connected and is authenticated, and
	 * AppContext.xmppLoggedIn is set. Only then is an available presence sent and the listeners
	 * attached.
	 */
	final void sendPresenceOnline() {
		if (connection != null && connection.isConnected()
				&& connection.isAuthenticated() && AppContext.xmppLoggedIn) {
			Presence presence = new Presence(Presence.Type.available);
			try {
				connection.sendStanza(presence);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
			// 开始监听连接状态
			connection.addConnectionListener(connectionListener);
			// 添加消息监听
			connection.addPacketListener(packetListener, null);
			connection.addPacketInterceptor(packetInterceptor, null);
		} else {
			// A cancelled Timer cannot take new tasks, so any old one is cancelled, along with its
			// pending retries, and replaced before the network check is queued.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new NetworkRetryTask(), reconnectDelay);
		}
	}

	/**
	 * Handles only chat and normal messages addressed to the current user. Other users' messages
	 * are ignored, and error messages are shown as a toast.
	 */
	private void dealMessage(Message message) {
		if (message == null)
			return;

		LogUtil.d("XmppServiceV2_dealMessage",
				message.toXML());

		if (Message.Type.chat == message.getType() || Message.Type.normal == message.getType()) {
			// The domain and resource are cut off at '@', so "alice@host/res" becomes "alice".
			String from = message.getFrom().split("@")[0];
			String to = message.getTo().split("@")[0];

			/** 处理发给自己的消息 **/
			if (to.equals(user.getUserName())) {
				ChatMessage chatMsg = ChatMessage.create(0,
						message.getBody(), 0, from);

				// A message that ChatMessage.create cannot build is dropped.
				if (chatMsg == null)
					return;

				chatMsg.setUserId(user.getUserName());

				// Each of push, vibrate and sound defaults to true when it has never been saved.
				PreferenceHelper settingPrefs = new PreferenceHelper(
						getApplicationContext(), "dk_Setting");
				boolean isPush = settingPrefs
						.getBoolean("isPush", true);
				boolean isShake = settingPrefs.getBoolean("isShake",
						true);
				boolean isSound = settingPrefs.getBoolean("isSound",
						true);
				/** 系统消息 **/
				if (chatMsg.getType() >= 100) {
					switch (chatMsg.getType()) {
					case 100:// 敲经纪人信息
						// The unread system count goes up even when the content is empty and
						// nothing else happens.
						AppContext.unreadSystemCount++;
						if (!StringUtil.isEmpty(chatMsg.getContent())) {
							if (isPush) {
								com.google.gson.Gson gson = new com.google.gson.Gson();
								Type type = new KnockTypeToken(this).getType();
								Chat_System_Knock_Message msg = gson.fromJson(
										chatMsg.getContent(), type);
								/** 通知处不显示过长的内容 **/
								String notificationText = msg.text;
								// Texts longer than 20 characters are cut: a 25-character text
								// shows its first 20 characters followed by "......".
								if (msg.text.length() > 20) {
									notificationText = msg.text.substring(0,
											20) + "......";
								}

								Notification notification = new Notification();
								notification.icon = R.drawable.ic_launcher;
								notification.tickerText = notificationText;
								// The defaults are sound plus vibration, sound only or vibration
								// only. With both off they stay 0, so the notification is silent.
								if (isSound && isShake) {
									notification.defaults = Notification.DEFAULT_SOUND
											| Notification.DEFAULT_VIBRATE;
								} else if (isSound && !isShake) {
									notification.defaults = Notification.DEFAULT_SOUND;
								}
								if (!isSound && isShake) {
									notification.defaults = Notification.DEFAULT_VIBRATE;
								}
								notification.audioStreamType = -1;

								notification.flags = Notification.FLAG_AUTO_CANCEL;
								PendingIntent pIntent = PendingIntent
										.getActivity(
												this,
												0,
												new Intent(
														this,
														KnockBrokerActivity.class),
												PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
								// recoverBuilder rebuilds from the legacy fields set above, then
								// adds the title, text and tap intent.
								notification = Notification.Builder.recoverBuilder(this, notification)
						.setContentTitle(chatMsg.getYourName()).setContentText(notificationText)
						.setContentIntent(pIntent).build();
								notification.contentIntent = pIntent;
								// Id 1990 is fixed, so each new request of this kind replaces the
								// previous notification instead of stacking.
								notificationManager
										.notify(
												1990,
												notification);
							}
							Intent broadcastIntent = new Intent();
							broadcastIntent
									.setAction("action_chatmain");
							sendBroadcast(broadcastIntent);
						}
						break;
					case 101:// 推荐经纪人信息
						// Type 101 forwards the raw content in a broadcast and posts no
						// notification.
						Intent broadcastBrokerIntent = new Intent();
						broadcastBrokerIntent
								.setAction("action_chat_broker");
						broadcastBrokerIntent.putExtra("message",
								chatMsg.getContent());
						sendBroadcast(broadcastBrokerIntent);
						break;
					}
					/** 聊天消息 **/
				} else {
					ChatDbHelper dbHelper = new ChatDbHelper(this);
					// The row id returned by the insert is broadcast so listeners can load the
					// stored message. The helper is closed before the broadcasts.
					long dataId = dbHelper.insert(chatMsg);
					LogUtil.d("IMPacketListener_packet", "dataId:" + dataId);
					dbHelper.close();

					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("action_chat");
					broadcastIntent.putExtra("ChatMsgId", dataId);
					broadcastIntent.putExtra("UserYou", chatMsg.getUserYou());
					sendBroadcast(broadcastIntent);

					AppContext.isUpDateChatList = true;
					Intent broadcastListIntent = new Intent();
					broadcastListIntent.setAction("action_chatlist");
					sendBroadcast(broadcastListIntent);

					Intent broadcastMsgIntent = new Intent();
					broadcastMsgIntent.setAction("action_chatmain");
					sendBroadcast(broadcastMsgIntent);

					/** 更新通知栏消息 **/
					String notificationText = "";
					// Types not listed here leave the text empty, and such messages are stored and
					// broadcast but post no notification.
					switch (chatMsg.getType()) {
					case 0:// 文字
						com.google.gson.Gson gson = new com.google.gson.Gson();
						Type type = new ChatTextTypeToken(this).getType();
						Chat_Text chatEntity = gson.fromJson(
								chatMsg.getContent(), type);
						if (chatEntity.text.length() > 20) {
							notificationText = chatMsg.getYourName() + ":"
									+ chatEntity.text.substring(0, 20)
									+ "......";
						} else {
							notificationText = chatMsg.getYourName() + ":"
									+ chatEntity.text;
						}
						break;
					case 1:// 图片
						notificationText = chatMsg.getYourName() + ":[图片]";
						break;
					case 2:// 语音
						notificationText = chatMsg.getYourName() + ":[语音]";
						break;
					case 3:// 房源
					case 11:
						notificationText = chatMsg.getYourName() + ":[房源]";
						break;
					case 8:// 需求
						notificationText = chatMsg.getYourName() + ":[需求]";
						break;
					case 9:
						com.google.gson.Gson gson1 = new com.google.gson.Gson();
						Type type1 = new ChatMessageTypeToken(this).getType();
						Chat_Message chatEntity1 = gson1.fromJson(
								chatMsg.getContent(), type1);
						// String.valueOf turns a null Title into the text "null" instead of
						// throwing.
						notificationText = String.valueOf(chatEntity1.Title);
						break;
					}

					if (notificationText.length() > 0) {
						if (isPush) {
							PreferenceHelper offlineMsgPrefs = new PreferenceHelper(
									getApplicationContext(),
									"dk_OfflineMsg");

							// A stored false suppresses exactly one notification: it is set back
							// to true, so the next message notifies again.
							if (!offlineMsgPrefs.getBoolean(
									"isShowTip", true)) {
								offlineMsgPrefs.putBoolean(
										"isShowTip", true);
							} else {
								NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
								Notification n = new Notification();
								n.icon = R.drawable.ic_launcher;
								n.tickerText = "提醒:您有一条来自 "
										+ chatMsg.getYourName() + " 的信息！";

								if (isSound && isShake) {
									n.defaults = Notification.DEFAULT_SOUND
											| Notification.DEFAULT_VIBRATE;
								} else if (isSound && !isShake) {
									n.defaults = Notification.DEFAULT_SOUND;
								}
								if (!isSound && isShake) {
									n.defaults = Notification.DEFAULT_VIBRATE;
								}
								n.audioStreamType = -1;

								n.flags = Notification.FLAG_AUTO_CANCEL;
								Intent it = new Intent(this, ChatActivity.class);
								it.putExtra("UserId", chatMsg.getUserId());
								it.putExtra("UserYou", chatMsg.getUserYou());
								it.putExtra("YourName", chatMsg.getYourName());
								it.putExtra("YourHead", chatMsg.getYourHead());
								it.putExtra("UserType", chatMsg.getUserType());
								it.putExtra("isCustomer", false);
								// Type 9 opens the chat screen with IsCommunicate false, and every
								// other type with true.
								if (chatMsg.getType() == 9) {
									it.putExtra("IsCommunicate", false);
								} else {
									it.putExtra("IsCommunicate", true);
								}
								PendingIntent pIntent = PendingIntent
										.getActivity(this,
												0,
												it,
												PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
								n = Notification.Builder.recoverBuilder(this, n)
						.setContentTitle(chatMsg.getYourName()).setContentText(notificationText)
						.setContentIntent(pIntent).build();
								n.contentIntent = pIntent;
								// The notification is skipped only while ChatActivity is running
								// and its current chat partner is the sender. Id 1989 is fixed, so
								// a newer chat notification replaces the older one.
								if (!AppUtil.isActivityRunning(
										"com.dortavel.dongdong.ChatActivity",
										this)
										|| !AppContext.currentlyChatUser.equals(chatMsg
												.getUserYou())) {
									notificationManager.notify(
											1989,
											n);
								}
							}
						}
					}
				}
			}
		} else if (Message.Type.error == message.getType()) {
			ToastUtil.show(this, message.toXML());
		}
	}

	/**
	 * 包拦截器
	 */
	StanzaListener packetInterceptor = new StanzaListener() {

		@Override
		public void processPacket(Stanza packet) {

		}
	};

	/**
	 * 包监听器
	 */
	StanzaListener packetListener = new StanzaListener() {

		@Override
		public void processPacket(final Stanza packet) {
			// Only Message stanzas reach dealMessage; other stanza types are ignored.
			if (packet instanceof Message) {
				dealMessage((Message) packet);
			}
		}
	};

	/**
	 * 连接监听器
	 */
	ConnectionListener connectionListener = new ConnectionListener() {

		@Override
		public void connected(XMPPConnection connection) {
		}

		@Override
		public void authenticated(XMPPConnection connection, boolean resumed) {
		}

		@Override
		public void reconnectionSuccessful() {
		}

		@Override
		public void reconnectionFailed(final Exception e) {
		}

		@Override
		public void reconnectingIn(final int seconds) {
		}

		@Override
		public void connectionClosedOnError(final Exception e) {
		}

		@Override
		public void connectionClosed() {
		}
	};
}
