/*
 * A started Android service that works on the XMPP connection held by ConnectionManager. When that
 * connection is live it fetches missed messages, announces presence and installs ping, connection
 * and stanza listeners; otherwise it starts XmppLoginService and stops itself. Incoming bodies go
 * through dealMessage, which turns each into a ChatMessage to keep or null to drop.
 * broadcastMessages stores kept batches and fans them out as broadcasts and delayed notifications.
 * onStartCommand alone assigns currentUser, xmppStatusPrefs, notificationManager and
 * messageHandler, so the other methods depend on it having run first.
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dortavel.db.ChatDbHelper;
import com.dortavel.database.ChatAudioDao;
import com.dortavel.model.ChatAudio;
import com.dortavel.model.ChatMessage;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.net.ApiRequest;
import com.dortavel.dongdong.BrokerHouseSourseActivity;
import com.dortavel.dongdong.ChatActivity2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.Chat_Message;
import com.dortavel.entity.Chat_System_Knock_Message;
import com.dortavel.entity.Chat_Text;
import com.dortavel.entity.Chat_Voice;
import com.dortavel.util.AppUtil;
import com.dortavel.util.BehaviorLog;
import com.dortavel.utils.DateUtil;
import com.dortavel.util.LogUtil;
import com.dortavel.util.PrefsHelper;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.UserManager;
import com.dortavel.service.AppContext;
import com.dortavel.service.DownLoadAudioService;
import com.dortavel.service.XmppLoginService;
import com.garnevex.http.async.RequestListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

public class XmppService extends Service {

	/**
	 * Static and overwritten on every isXmppConnected call, so it holds whatever ConnectionManager
	 * returned most recently, shared by every instance.
	 */
	private static AbstractXMPPConnection connection;
	private final String tag = "XmppService";
	private XmppBroadcastReceiver xmppReceiver;
	UserInfo2 currentUser;
	/**
	 * These three flags start true and are re-read from preferences by loadPushSettings at the
	 * start of each dealMessage; both notification builders read them.
	 */
	private static boolean pushEnabled = true;
	private static boolean shakeEnabled = true;
	private static boolean soundEnabled = true;
	NotificationManager notificationManager;
	private UserManager userDataHelper;
	private PrefsHelper xmppStatusPrefs;

	/**
	 * Refreshing the static field here is a side effect that onStartCommand and setOnlineStatus
	 * rely on: after a true result they use connection directly.
	 */
	public boolean isXmppConnected() {
		connection = ConnectionManager.getInstance().getConnection();
		if (connection == null)
			return false;
		return connection.isConnected();
	}

	/**
	 * A stored status other than 2, including -1 when the key is absent, hands over to
	 * XmppLoginService and stops this service; status 2 returns without doing anything.
	 */
	final void restartLoginService() {
		int xmppStatus = xmppStatusPrefs.getInt("key_xmpp_status", -1);
		if (xmppStatus != 2) {
			Intent intent = new Intent();
			intent.setClass(this, XmppLoginService.class);
			startService(intent);
			this.stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.debug("XMPP", "XmppService onBind");
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 启动xmpp服务
		LogUtil.debug("XMPP", "XmppService onStartCommand");
		BehaviorLog.log("\u542f\u52a8\u670d\u52a1", "\u542f\u52a8XMPP\u670d\u52a1");
		// These fields are assigned only here, before any branch, so every later path can read
		// them.
		userDataHelper = new UserManager(this.getApplicationContext());
		currentUser = userDataHelper.getUser();
		xmppStatusPrefs = new PrefsHelper(this.getApplicationContext(),
				"dk_xmpp_status");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (!isXmppConnected()) {
			LogUtil.error("openConnection",
					"--> XmppService onStartCommand openConnection");
			restartLoginService();
		} else {
			if (connection.isConnected()) {
				getOfflineMessage();
			}
			// The handler exists only after a connected start; broadcastMessages and
			// showOfflineNotification dereference it.
			messageHandler = new XmppMessageHandler(this);
			setupPing();// 配置心跳包
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("android.intent.action.TIME_TICK");// 监听每分钟的广播
			mFilter.addAction("android.intent.action.SCREEN_ON");// 监听开启屏幕
			mFilter.addAction("android.intent.action.SCREEN_OFF");
			// A receiver from an earlier start command is unregistered first so that repeated
			// starts keep one registration; any failure is printed and swallowed.
			try {
				if (xmppReceiver != null)
					unregisterReceiver(xmppReceiver);
				xmppReceiver = new XmppBroadcastReceiver();
				registerReceiver(xmppReceiver, mFilter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private PingManager pingManager;
	/**
	 * Built at construction with a reference to this service, so the same listener instance can be
	 * registered and later unregistered.
	 */
	private PingFailedListener pingFailedListener = new PingFailedCallback(
			this);

	private void setupPing() {
		// ////设置心跳包/////
		try {
			pingManager = PingManager.getInstanceFor(connection);
			// Smack takes this interval in seconds, so the server is pinged every minute of idle
			// time; failures in setup are only printed, leaving the service running without pings.
			pingManager.setPingInterval(60);
			pingManager.registerPingFailedListener(pingFailedListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * pingManager stays null if setupPing never ran, for example when onStartCommand took the
	 * login branch.
	 */
	private void removePingListener() {
		if (pingManager != null) {
			pingManager.unregisterPingFailedListener(pingFailedListener);
		}

	}

	private StanzaListener stanzaListener = new StanzaCallback(
			this);

	/**
	 * Cleanup runs in one try block in this order: ping listener, receiver, connection listeners,
	 * then disconnect through ConnectionManager. An exception at any step skips the steps after
	 * it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.debug("XMPP", "XmppService onDestroy");
		try {
			removePingListener();
			if (xmppReceiver != null)
				unregisterReceiver(xmppReceiver);
			BehaviorLog.log("\u542f\u52a8\u670d\u52a1", "\u5173\u95edXMPP\u670d\u52a1");
			if (connection != null) {
				if (connectionListener != null)
					connection.removeConnectionListener(connectionListener);
				if (stanzaListener != null)
					connection.removeSyncStanzaListener(stanzaListener);
				ConnectionManager.getInstance().disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered by onStartCommand for minute ticks and screen on and off; it only logs and sets a
	 * flag, and never reconnects.
	 */
	class XmppBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.info("XMPP", "XmppService XMPPBroadcastReceiver : " + action);
			if (action.equals("android.intent.action.TIME_TICK")) {
				int xmppStatus = xmppStatusPrefs.getInt("key_xmpp_status",
						-1);
				// getConnection is called again in each branch, so each test reads the current
				// connection. The four cases are null, not connected, connected but not
				// authenticated, and connected and authenticated, each logged with the stored
				// status.
				if (ConnectionManager.getInstance().getConnection() == null) {
					BehaviorLog.logStatus("connection\u72b6\u6001",
							"connection:null       \u7528\u6237\u72b6\u6001\uff1a" + xmppStatus);
				} else if (ConnectionManager.getInstance().getConnection().isConnected() == false) {
					BehaviorLog.logStatus("connection\u72b6\u6001",
							"connection:\u672a\u8fde\u63a5       \u7528\u6237\u72b6\u6001\uff1a" + xmppStatus);
				} else if (ConnectionManager.getInstance().getConnection().isConnected() == true
						&& ConnectionManager.getInstance().getConnection().isAuthenticated() == false) {
					BehaviorLog.logStatus("connection\u72b6\u6001",
							"connection:\u5df2\u8fde\u63a5\u672a\u8ba4\u8bc1       \u7528\u6237\u72b6\u6001\uff1a" + xmppStatus);
				} else if (ConnectionManager.getInstance().getConnection().isConnected() == true
						&& ConnectionManager.getInstance().getConnection().isAuthenticated() == true) {
					BehaviorLog.logStatus("connection\u72b6\u6001",
							"connection:\u5df2\u8fde\u63a5\u5df2\u8ba4\u8bc1       \u7528\u6237\u72b6\u6001\uff1a" + xmppStatus);
				}
			} else if (action.equals("android.intent.action.SCREEN_ON")) {
				// Screen events are logged only while the app is in the foreground.
				if (AppUtil.isForeground(XmppService.this.getApplicationContext())) {
					BehaviorLog.log("\u5c4f\u5e55\u76d1\u542c", "\u5f00\u542f\u5c4f\u5e55");
				}
			} else if (action.equals("android.intent.action.SCREEN_OFF")) {
				if (AppUtil.isForeground(XmppService.this.getApplicationContext())) {
					// Only set here, on a foreground screen-off; nothing in this service resets
					// it.
					AppContext.isScreenOff = true;
					BehaviorLog.log("\u5c4f\u5e55\u76d1\u542c", "\u5173\u95ed\u5c4f\u5e55");
				}
			}
		}
	}

	/**
	 * Missing keys default to true, so push, vibration and sound stay on until the user turns them
	 * off in the "dk_Setting" preferences.
	 */
	private void loadPushSettings() {
		PrefsHelper pushSetting = new PrefsHelper(getApplicationContext(),
				"dk_Setting");
		pushEnabled = pushSetting.getBoolean("isPush", true);
		shakeEnabled = pushSetting.getBoolean("isShake", true);
		soundEnabled = pushSetting.getBoolean("isSound", true);
	}

	private ConnectionListener connectionListener = new ConnectionCallback(
			this);

	/**
	 * Returns the parsed message to keep, or null to drop it. Types 0 to 14 get a preview line for
	 * a chat notification. Types 100 to 104 are handled and dropped, except type 100 with empty
	 * content. Types 105 to 110 are moved to a fixed session per type. Unlisted types and any
	 * exception give null.
	 */
	ChatMessage dealMessage(String UserYou, String temp) {
		LogUtil.error("XMPP", "\u627e\u623f\u7aef dealMessage UserYou:" + UserYou + "...body"
				+ temp);
		String messageInfo = "";
		ChatMessage chatMessage = null;
		// A null result means the body could not be turned into a message, so nothing else runs.
		chatMessage = ChatMessage.create(0, temp, 0, UserYou);

		if (chatMessage == null)
			return null;

		// Runs before the try block, so currentUser must already be set by onStartCommand.
		chatMessage.setUserId(currentUser.getUserId());
		loadPushSettings();
		try {
			// Messages start as read; only voice messages (type 2) are reset to unread below.
			chatMessage.setReadState(1);

			switch (chatMessage.getMsgType()) {
			case 0: {
				com.google.gson.Gson gson = new com.google.gson.Gson();
				Type type = new ChatTextTypeToken(this).getType();
				Chat_Text ct = gson.fromJson(chatMessage.getContent(), type);

				// Preview cut: a 25-character text keeps its first 20 characters plus "......",
				// while a 20-character text is kept whole.
				if (ct.text.length() > 20) {
					messageInfo = chatMessage.getYourName() + ":"
							+ ct.text.substring(0, 20) + "......";
				} else {
					messageInfo = chatMessage.getYourName() + ":" + ct.text;
				}
				break;
			}
			case 1:
				messageInfo = chatMessage.getYourName() + ":[\u56fe\u7247]";
				break;
			case 2:
				chatMessage.setReadState(0);
				messageInfo = chatMessage.getYourName() + ":[\u8bed\u97f3]";
				break;
			case 3:
				messageInfo = chatMessage.getYourName() + ":[\u623f\u6e90]";
				break;
			case 8:
				messageInfo = chatMessage.getYourName() + ":[\u9700\u6c42]";
				break;
			case 9: {
				com.google.gson.Gson gson = new com.google.gson.Gson();
				Type type = new ChatMessageTypeToken(this).getType();
				Chat_Message cm = gson.fromJson(chatMessage.getContent(), type);
				// The type 9 preview is the title alone with no sender prefix, and
				// showChatNotification also treats type 9 specially.
				messageInfo = cm.Title + "";
				break;
			}
			case 11:
				messageInfo = chatMessage.getYourName() + ":[\u623f\u6e90]";
				break;
			case 13:
				messageInfo = "[\u7cfb\u7edf\u63d0\u793a]";
				break;
			case 14:
				messageInfo = chatMessage.getYourName() + ":[\u9884\u7ea6\u770b\u623f]";
				break;
			// Every type 100 raises the unread system count. With content, it broadcasts and may
			// notify, then returns null so the message is not kept. With empty content it breaks
			// out and is returned, without a chat notification because its type is not below 100.
			case 100:
				AppContext.unreadSystemCount++;
				if (!StringUtils.isEmpty(chatMessage.getContent())) {
					Intent broadcast = new Intent();
					broadcast.setAction("action_chatmain");
					XmppService.this.sendBroadcast(broadcast);
					if (pushEnabled) {
						if (currentUser != null) {
							// A user id of 0 drops the message before any notification is built.
							if (currentUser.getUserId() == 0)
								return null;
							com.google.gson.Gson gson = new com.google.gson.Gson();
							Type type = new KnockTypeToken(this).getType();
							Chat_System_Knock_Message csm = gson.fromJson(
									chatMessage.getContent(), type);
							if (csm.text.length() > 20) {
								messageInfo = csm.text.substring(0, 20)
										+ "......";
							} else {
								messageInfo = csm.text;
							}
							int icon = R.drawable.ic_launcher;
							CharSequence tickerText = messageInfo;
							Notification notification = new Notification();
							notification.icon = icon;
							notification.tickerText = tickerText;
							// Both sound and vibration on gives both defaults; only sound gives
							// sound; only vibration gives vibrate. With both off, defaults stay as
							// the new Notification left them.
							if (soundEnabled && shakeEnabled) {
								notification.defaults = Notification.DEFAULT_SOUND
										| Notification.DEFAULT_VIBRATE;
							} else if (soundEnabled && !shakeEnabled) {
								notification.defaults = Notification.DEFAULT_SOUND;
							}
							if (!soundEnabled && shakeEnabled) {
								notification.defaults = Notification.DEFAULT_VIBRATE;
							}
							notification.audioStreamType = -1;
							notification.flags = Notification.FLAG_AUTO_CANCEL;

							Intent mainActivity = new Intent(this,
									BrokerHouseSourseActivity.class);
							mainActivity.putExtra("demandType",
									csm.demandType);
							// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent
							// for this activity, so the newest demandType extra replaces an
							// earlier one.
							PendingIntent mainPendingIntent = PendingIntent
									.getActivity(this, 0, mainActivity,
											PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
							// recoverBuilder carries the legacy fields set above into a builder;
							// contentIntent is assigned again on the built result.
							notification = Notification.Builder.recoverBuilder(this, notification)
						.setContentTitle(chatMessage.getYourName()).setContentText(tickerText)
						.setContentIntent(mainPendingIntent).build();
							notification.contentIntent = mainPendingIntent;
							// A fixed id means each new system notification replaces the previous
							// one rather than stacking.
							notificationManager.notify(
									1990,
									notification);
						}
					}
					return null;
				} else
					break;
			case 101:
				// Type 101 content goes out raw in a broadcast and is never stored.
				Intent broadcast = new Intent();
				broadcast.setAction("action_chat_broker");
				broadcast.putExtra("message", chatMessage.getContent());
				XmppService.this.sendBroadcast(broadcast);
				return null;

			// Types 102 to 104 are dropped without any effect.
			case 102:
				return null;

			case 103:
				return null;
			case 104:
				return null;
			// 新推送消息
			case 105:
				// Types 105 to 110 replace the peer with a localized label and derive the session
				// id from it; a label "X" with type 105 gives "X_105". All pushes of one type
				// therefore share a session.
				chatMessage.setUserYou(getString(R.string.dynamic_new_house));
				chatMessage.setSessionId(chatMessage.getUserYou() + "_"
						+ chatMessage.getMsgType());
				break;
			case 106:
				chatMessage.setUserYou(getString(R.string.second_hand_housing_dynamic));
				chatMessage.setSessionId(chatMessage.getUserYou() + "_"
						+ chatMessage.getMsgType());
				break;
			case 107:
				chatMessage.setUserYou(getString(R.string.attention_circle));
				chatMessage.setSessionId(chatMessage.getUserYou() + "_"
						+ chatMessage.getMsgType());
				break;
			case 108: {
				chatMessage.setUserYou(getString(R.string.match_demand_housing));
				chatMessage.setSessionId(chatMessage.getUserYou() + "_"
						+ chatMessage.getMsgType());
				// Type 108 also saves the payload's demandType in "dk_demandType" for later
				// screens to read.
				com.google.gson.Gson gson = new com.google.gson.Gson();
				Type type = new KnockTypeToken(this).getType();
				Chat_System_Knock_Message cm2 = gson.fromJson(chatMessage.getContent(), type);
				PrefsHelper pushSetting = new PrefsHelper(
						getApplicationContext(), "dk_demandType");
				pushSetting.putInt("key_match_demand_housing", cm2.demandType);
				break;
			}
			case 109:
				chatMessage.setUserYou(getString(R.string.real_time_see_house));// 随意字段哒
				chatMessage.setSessionId(chatMessage.getUserYou() + "_"
						+ chatMessage.getMsgType());
				break;
			case 110: {
				chatMessage.setUserYou(getString(R.string.brokers_push_house));// 随意字段哒
				chatMessage.setSessionId(chatMessage.getUserYou() + "_"
						+ chatMessage.getMsgType());
				com.google.gson.Gson gson = new com.google.gson.Gson();
				Type type = new KnockTypeToken(this).getType();
				Chat_System_Knock_Message cm3 = gson.fromJson(chatMessage.getContent(), type);
				PrefsHelper brokerPushSetting = new PrefsHelper(
						getApplicationContext(), "dk_demandType");
				brokerPushSetting.putInt("key_brokers_push_house", cm3.demandType);
				// 经纪人推荐房源：1出售,3租赁
				PrefsHelper ph = new PrefsHelper(getApplicationContext(),
						"name_newhouse");
				// Only demandType 1 or 3 bumps a counter; a stored 4 becomes 5. Any other value
				// leaves both counters unchanged.
				switch (cm3.demandType) {
				case 1:
					int ch1 = ph.getInt("sellinghouse", 0);
					ph.putInt("sellinghouse", ch1 + 1);
					break;
				case 3:
					int ch2 = ph.getInt("rentinghouse", 0);
					ph.putInt("rentinghouse", ch2 + 1);
					break;
				default:
					break;
				}
				break;
			}
			// Types not listed above are discarded.
			default:

				return null;
			}
			// Only types below 100 with a non-empty preview notify; types 105 to 110 never set a
			// preview, so they are stored silently.
			if (messageInfo.length() > 0 && pushEnabled
					&& chatMessage.getMsgType() < 100) {
				showChatNotification(chatMessage, messageInfo);
			}
		} catch (Exception e) {
			// Any exception, such as malformed JSON content, is logged and turns the result into
			// null so the caller drops the message.
			LogUtil.warn("\u79bb\u7ebf\u6d88\u606f\u5f02\u5e38: ", "" + e.toString());
			chatMessage = null;
		}
		return chatMessage;
	}

	/**
	 * Acts only on voice messages that carry a stored id other than -1. An empty voice field
	 * queues a ChatAudio row with an empty local path and starts DownLoadAudioService with that
	 * row's id; otherwise the stored message's state is set to 1.
	 */
	private void downloadVoice(ChatMessage chatMessage2) {
		if (chatMessage2.getMsgType() == 2) {
			if (chatMessage2.getId() != -1) {
				com.google.gson.Gson gson = new com.google.gson.Gson();
				Type type = new ChatVoiceTypeToken(this).getType();
				Chat_Voice cv = gson.fromJson(chatMessage2.getContent(), type);
				if (StringUtils.isEmpty(cv.voice)) {
					// voice
					ChatAudio chatAudio = new ChatAudio();
					chatAudio.setVoiceId(cv.voiceId);
					chatAudio.setMsgId(chatMessage2.getId());
					chatAudio.setLocalPath("");
					chatAudio.setSessionId(chatMessage2.getSessionId());
					chatAudio.setUserYou(chatMessage2.getUserYou());
					ChatAudioDao chatAudioDao = new ChatAudioDao(
							getApplicationContext());
					int ChatAudioId = chatAudioDao.insert(chatAudio);
					chatAudioDao.close();
					Intent intent = new Intent();
					intent.setClass(XmppService.this,
							DownLoadAudioService.class);
					intent.putExtra("ChatAudioId", ChatAudioId);
					XmppService.this.startService(intent);
				} else {
					ChatDbHelper cdb = new ChatDbHelper(XmppService.this);
					cdb.updateState(chatMessage2.getId(), 1);
					cdb.close();

				}
			}
		}
	}

	/**
	 * An empty list returns before any database or broadcast work. The whole batch is inserted
	 * first, so each per-message broadcast below refers to rows that are already written.
	 * Afterwards one list refresh and one main-screen broadcast cover the batch.
	 */
	void broadcastMessages(ArrayList<ChatMessage> messages) {
		if (messages.size() == 0)
			return;
		ChatDbHelper db = new ChatDbHelper(this);
		db.insertMessages(messages);
		db.close();

		int size = messages.size();
		for (int i = 0; i < size; i++) {
			ChatMessage chatMsg = messages.get(i);
			if (chatMsg.getId() == -1) {
				// A message still carrying id -1 cancels the pending delayed notification; this
				// needs messageHandler, which only a connected onStartCommand creates.
				if (messageHandler.hasMessages(notifyMessageWhat))
					messageHandler.removeMessages(notifyMessageWhat);
			}

			// 服务器返回语音消息
			downloadVoice(chatMsg);

			Intent broadcast = new Intent();
			broadcast.setAction("action_chat");
			broadcast.putExtra("ChatMsgId", chatMsg.getId());
			broadcast.putExtra("UserYou", chatMsg.getUserYou());
			sendBroadcast(broadcast);
		}
		AppContext.isUpDateChatList = true;
		Intent broadcast = new Intent();
		broadcast.setAction("action_chatlist");
		XmppService.this.sendBroadcast(broadcast);
		Intent broadcast2 = new Intent();
		broadcast2.setAction("action_chatmain");
		XmppService.this.sendBroadcast(broadcast2);
	}

	/**
	 * The notification opens ChatActivity2 with the peer's details. isCustomer is always false,
	 * and IsCommunicate is false only for type 9.
	 */
	private void showChatNotification(ChatMessage chatMessage, String messageInfo) {
		Intent mainActivity = new Intent(this, ChatActivity2.class);
		mainActivity.putExtra("UserId", chatMessage.getToUserId());
		mainActivity.putExtra("UserYou", chatMessage.getUserYou());
		mainActivity.putExtra("YourName", chatMessage.getYourName());
		mainActivity.putExtra("YourHead", chatMessage.getYourHead());
		mainActivity.putExtra("UserType", chatMessage.getUserType());
		mainActivity.putExtra("isCustomer", false);
		if (chatMessage.getMsgType() == 9) {
			mainActivity.putExtra("IsCommunicate", false);
		} else {
			mainActivity.putExtra("IsCommunicate", true);
		}

		showOfflineNotification(mainActivity, messageInfo,
				chatMessage.getYourName(), chatMessage.getUserYou());

	}
	Handler messageHandler;

	/**
	 * The notification is not posted here. It goes to messageHandler one second later under
	 * notifyMessageWhat, and any pending one is removed first, so a burst of messages ends in only
	 * the last notification.
	 */
	private void showOfflineNotification(Intent aty, String messageInfo,
			String youName, String userYou) {
		if (currentUser != null) {
			if (currentUser.getUserId() == 0)
				return;

			// 离线消息中，新消息，进行提醒
			PrefsHelper pushSetting = new PrefsHelper(
					XmppService.this.getApplicationContext(), "dk_OfflineMsg");
			// When the stored flag is false it is reset to true, but this call still shows nothing
			// because the local copy stays false; the next message shows normally.
			boolean isShowTip = pushSetting.getBoolean("isShowTip", true);
			if (!isShowTip)
				pushSetting.putBoolean("isShowTip", true);

			int icon = R.drawable.ic_launcher;
			CharSequence tickerText = "\u63d0\u9192:\u60a8\u6709\u4e00\u6761\u6765\u81ea " + youName
					+ " \u7684\u4fe1\u606f\uff01";
			Notification notification = new Notification();
			notification.icon = icon;
			notification.tickerText = tickerText;
			if (soundEnabled && shakeEnabled) {
				notification.defaults = Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE;
			} else if (soundEnabled && !shakeEnabled) {
				notification.defaults = Notification.DEFAULT_SOUND;
			}
			if (!soundEnabled && shakeEnabled) {
				notification.defaults = Notification.DEFAULT_VIBRATE;
			}
			notification.audioStreamType = -1;
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			PendingIntent mainPendingIntent = PendingIntent.getActivity(XmppService.this,
					0, aty, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notification = Notification.Builder.recoverBuilder(XmppService.this, notification)
						.setContentTitle(youName).setContentText(messageInfo)
						.setContentIntent(mainPendingIntent).build();
			notification.contentIntent = mainPendingIntent;
			if (isShowTip) {
				// No notification is queued while ChatActivity2 is running or while the open chat
				// is with this same peer.
				boolean isRun = AppUtil.isActivityRunning("com.dortavel.dongdong.ChatActivity2",
						this);
				if (!isRun) {// ChatActivity2应用没有在前台

					// AppContext.currentlyChatUser must be non-null here, because equals is called
					// on it.
					if (!AppContext.currentlyChatUser.equals(userYou)) {
						Message message = new Message();
						message.obj = notification;
						message.what = notifyMessageWhat;
						if (messageHandler.hasMessages(notifyMessageWhat))
							messageHandler.removeMessages(notifyMessageWhat);
						messageHandler.sendMessageDelayed(message, 1000);
					}
				}
			}
		}
	}

	/**
	 * A single shared what code lets broadcastMessages and showOfflineNotification find and cancel
	 * the same pending message.
	 */
	static int notifyMessageWhat = 2;

	private RequestListener offlineRequestListener = new OfflineRequestCallback(
			this);

	/**
	 * Stores the status first, so restartLoginService and the minute-tick log see the new value,
	 * then broadcasts it.
	 */
	private void broadcastLoginStatus(int status) {
		xmppStatusPrefs.putInt("key_xmpp_status", status);
		Intent broadcastStatus = new Intent();
		broadcastStatus.setAction("action_login_status");
		broadcastStatus.putExtra("status", status);
		XmppService.this.sendBroadcast(broadcastStatus);
	}

	/**
	 * The newest stored timestamp for the current user drives the fetch. The instanceof test also
	 * sends a null timestamp to the fallback branch.
	 */
	final void getOfflineMessage() {
		LogUtil.error("XMPP", "---> XmppService getOfflineMessage");
		ChatDbHelper dbHelper = new ChatDbHelper(
				this.getApplicationContext());
		String timestamp = dbHelper.getLastTimestamp(currentUser.getUserId());
		dbHelper.close();
		if (timestamp instanceof String && timestamp.length() > 0) {
			requestOfflineMessages(timestamp);
		} else {
			PrefsHelper getOnlineMsgTime = new PrefsHelper(
					this.getApplicationContext(), "dk_LastGetOnlineMsg");
			String nowTime = DateUtil.now();

			// When no time was stored, lastTime equals nowTime, so the check below always falls
			// through to a request. GetUnreadTime is in milliseconds; for example 300000 allows 5
			// minutes.
			String lastTime = getOnlineMsgTime.getString("Time", nowTime);
			int minute = DateUtil.minutesBetween(nowTime, lastTime);
			// Skips the request only when the last fetch was within the unread-sync interval (minutes) and
			// at a different time from now. In that case the service goes straight to announcing
			// presence.
			if (minute <= AppContext.GetUnreadTime / 60000) {
				if (!lastTime.equals(nowTime)) {
					setOnlineStatus();
					return;
				}
			}
			// In the fallback branch the request goes out with the empty or null timestamp.
			requestOfflineMessages(timestamp);
		}
	}

	/**
	 * Starts true and is cleared by the first request; nothing in this class sets it again, so
	 * later calls on the same instance send nothing.
	 */
	boolean offlineRequesting = true;

	private void requestOfflineMessages(String timestamp) {
		if (offlineRequesting) {
			offlineRequesting = false;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("Timestamps", timestamp);
			BehaviorLog.log("\u83b7\u53d6\u79bb\u7ebf\u6d88\u606f", "\u83b7\u53d6\u79bb\u7ebf\u6d88\u606f");
			// The response goes to offlineRequestListener, which holds a reference to this
			// service.
			ApiRequest.request(this.getApplicationContext(),
					502, params,
					offlineRequestListener, false);
		}
	}

	/**
	 * If the connection is gone it defers to the login service; otherwise it sends available
	 * presence and then attaches the listeners.
	 */
	final void setOnlineStatus() {
		if (!isXmppConnected()) {
			LogUtil.error("openConnection",
					"--> XmppService setOnLineAndListener openConnection");
			restartLoginService();
			return;
		} else {
			BehaviorLog.log("\u7f6e\u4e3a\u5728\u7ebf\u72b6\u6001",
					"\u6267\u884c\u7f6e\u4e3a\u5728\u7ebf\u72b6\u6001    " + connection);
			Presence presence = new Presence(Presence.Type.available);
			try {
				connection.sendStanza(presence);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
				BehaviorLog.log("\u7f6e\u4e3a\u5728\u7ebf\u72b6\u6001",
						"\u7f6e\u4e3a\u5728\u7ebf\u72b6\u6001\u5f02\u5e38    " + e.toString());
			}

			connection.addConnectionListener(connectionListener);
			// A null filter makes Smack pass every incoming stanza to stanzaListener.
			connection.addSyncStanzaListener(stanzaListener, null);
			return;
		}
	}

}
