/*
 * Runs a one-to-one chat screen: it reads the peer's identity from the launching intent, pages
 * messages out of the local chat database into a pull-to-refresh list, and sends text and picked
 * images through the API client. Each outgoing message is first inserted into the database and
 * appended to mData, then posted, and its stored state is rewritten from the server's Status
 * reply. Images are uploaded one at a time, each success callback advancing img_index and starting
 * the next upload, so imgData and imgmsgData must stay index-aligned. A broadcast receiver appends
 * messages the database already holds for the current peer, and onPause saves the unsent draft or
 * the last message into the conversation record that initData later reads back. Adapter callbacks
 * reach the activity through refresh(), whose first parameter selects the action and whose second
 * is the list position.
 */
package com.dortavel.dongdong;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseActivity;
import com.dortavel.model.ChatMessage;
import com.dortavel.bean.ChatRecord;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.db.ChatDbHelper;
import com.dortavel.db.GalleryPicker;
import com.dortavel.entity.Chat_Demand;
import com.dortavel.entity.Chat_Img;
import com.dortavel.entity.Chat_Message;
import com.dortavel.entity.Chat_OpenHouse;
import com.dortavel.entity.Chat_Voice;
import com.dortavel.module.ChatAdapter;
import com.dortavel.api.ApiClient;
import com.dortavel.net.CustomResponeHandler;
import com.dortavel.service.AppContext;
import com.dortavel.util.AudioRecorder;
import com.dortavel.util.Base64FileUtil;
import com.dortavel.util.DimenUtil;
import com.dortavel.common.util.file.FileUtil;
import com.dortavel.util.StringUtil;
import com.dortavel.util.TimeUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.ActionMenuDialog;
import com.dortavel.widget.ChatAudioRecordMicView;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 聊天窗口
 * 
 */
public class ChatActivity extends BaseActivity {
	private final String TAG = "ChatActivity";

	/**
	 * Values that RECODE_STATE takes; the touch listener, onKeyDown and the sampling loop compare
	 * against or assign RECORD_ING and RECORD_NO.
	 */
	static int RECORD_NO = 0; // 不在录音
	static int RECORD_ING = 1; // 正在录音
	static int RECODE_ED = 2; // 完成录音
	static int RECODE_OUTTIME = 3; // 录音超时

	/**
	 * Static, so it is shared across instances; the touch listener writes it on the UI thread
	 * while ImgThread reads it on recordThread, and the sampling loop runs only while it equals
	 * RECORD_ING.
	 */
	static int RECODE_STATE = 0; // 录音的状态

	/**
	 * Compared as (int) recodeTime >= MAX_TIME in ImgThread; uiHandler case 2 shows MAX_TIME minus
	 * the elapsed whole seconds as a countdown.
	 */
	static int MAX_TIME = 60; // 最长录制时间，单位秒，0为无时间限制
	static int MIX_TIME = 1; // 最短录制时间，单位秒，0为无时间限制，建议设为1
	/**
	 * Seconds elapsed, written by ImgThread from audioRecorder.getTime() and read by uiHandler;
	 * uiHandler case 5 pins it to MAX_TIME.
	 */
	static float recodeTime = 0.0f; // 录音的时间
	/**
	 * Latest amplitude from audioRecorder.getAmplitude(), pushed into arm_volume by uiHandler
	 * cases 1 to 3.
	 */
	static int voiceValue = 0; // 麦克风获取的音量值

	private ImageButton imgbtn_back;// 返回上一步
	private FontTextView tv_title;// 当前窗口抬头
	private ImageButton imgbtn_info;// 详情按钮
	/**
	 * Shows mData through ChatAdapter; pulling down moves PageIndex on and reloads.
	 */
	PullToRefreshListView lv_chat;
	private LinearLayout llyt_bottom_bar;// 聊天窗口底部栏

	ImageButton imgbtn_voice;// 录音按钮
	ImageButton imgbtn_keyboard;// 键盘按钮
	EditText et_chat_content;// 聊天内容输入侧
	Button bt_recording;// 录音按钮
	Button bt_send;// 发送信息按钮
	ImageButton imgbtn_add;// 加号，选择窗口
	private LinearLayout llyt_photos;// 图片按钮
	private LinearLayout llyt_take_photos;// 拍摄按钮
	private RelativeLayout rlyt_chat;

	View mMicUIView = null;// 录音弹出的UI
	ChatAudioRecordMicView arm_volume;
	ImageView imgv_volume;
	ImageView imgv_rec_cancel;
	TextView tv_voice_tip;
	TextView tv_voice_lasttime;

	/**
	 * recordThread runs ImgThread; uiHandler turns the what codes ImgThread posts into overlay and
	 * volume updates on the main thread.
	 */
	Thread recordThread;
	Handler uiHandler;

	AudioRecorder audioRecorder;
	LinearLayout llyt_photo;
	/**
	 * Released and recreated before each playback, released in onDestroy, and swapped for a fresh
	 * instance in onPause if it was playing.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * The sensor and listener set up in onCreate switch audioManager between earpiece and speaker
	 * while a clip plays; the listener is registered by the two playback methods only when no
	 * wired headset is on.
	 */
	SensorManager sensorManager;
	Sensor acceleromererSensor;
	SensorEventListener acceleromererListener;
	AudioManager audioManager;

	boolean isSendRecord = false;// 是否开启发送录音
	/**
	 * ShowHidePhotoUI keeps isShowKeyBoard and isShowPhotoUI opposite; the add button reads
	 * isShowKeyBoard to choose between toggling the picker panel and forcing the keyboard up.
	 */
	boolean isShowKeyBoard = false;// 是否显示键盘
	boolean isShowPhotoUI = false;// 是否显示选择框

	String UserYou = "";// 对方的手机号码
	String YourName = "";// 对方的姓名
	String YourHead = "";// 对方的头像
	int userType = 0;// 对方的用户类型，2.经纪人，3.置业顾问,4,官方，6.经纪公司
	/**
	 * 0 routes sends through sendToUser, any other value through sendToCustomer; it is also the
	 * key of the saved conversation record and draft.
	 */
	int UserId = 0;// 对方的用户Id
	/**
	 * Current window of loaded messages: LoadData replaces it wholesale, sends and the receiver
	 * append to it, and refresh() and the item handlers index into it by position.
	 */
	LinkedList<ChatMessage> mData = new LinkedList<ChatMessage>();
	ChatAdapter adapter = null;
	ChatMessage entity = null;
	InputMethodManager inputMethodManager = null;

	/**
	 * imgData holds the picked images and imgmsgData the matching messages at the same indexes;
	 * SendImageMsg uploads imgData[img_index] and updates imgmsgData[img_index] until img_index
	 * reaches uploadimg_count.
	 */
	private LinkedList<ImageItem> imgData = new LinkedList<ImageItem>();// 图片数据
	LinkedList<ChatMessage> imgmsgData = new LinkedList<ChatMessage>();
	private int uploadimg_count = 0;// 要发送的图片张数记录
	int img_index = 0;// 图片队列的下标
	/**
	 * Set while onTextChanged truncates the text, so the setText it triggers re-enters
	 * onTextChanged and returns at once instead of recursing.
	 */
	boolean bShowViewTip = false;// 是否显示窗口抖动

	/**
	 * PageIndex counts pages loaded from 1; allPage is ceil(total / PageSize); newMessageSize
	 * counts messages appended since the last reset and is passed to getMessages together with the
	 * page values.
	 */
	int PageIndex = 1;
	int PageSize = 15;
	int allPage = 0;
	int newMessageSize = 0;

	LinkedList<ChatMessage> temp_chat = new LinkedList<ChatMessage>();

	boolean isCustomer = false;// 该次聊天是否由权证新客户给出

	/**
	 * When false, initData and onNewIntent hide the whole bottom bar, so nothing can be typed or
	 * sent.
	 */
	private boolean IsCommunicate = true;// 获取服务器传回的是否可以聊天值

	/**
	 * ItemLongClickFunction replaces it with two-entry menus where position 0 is the action and
	 * position 1 only dismisses.
	 */
	private String[] dialog_text = new String[] { "复制" };// 弹出框的文本
	/**
	 * A non-empty value makes initData add a tip banner above the list.
	 */
	private String DemandInfo = "";// 客户的需求信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Parses at most the first three characters of the release string, so "4.4.2" gives 4.4
		// and "10" gives 10.0, both above 2.3 and thus enabling strict mode; a release string not
		// starting with a number makes Float.valueOf throw.
		if (Float.valueOf(Build.VERSION.RELEASE.substring(0, Math.min(3, Build.VERSION.RELEASE.length())).trim()) > 2.3) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			// penaltyDeath ends the process when a leaked SQLite object is detected, so every
			// ChatDbHelper opened in this class has to be closed on each path.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		// Registered before initUI so messages pushed for this peer can be appended as soon as the
		// list exists; it is unregistered in onDestroy.
		chatReceiver = new ChatReceiver();
		IntentFilter filter = new IntentFilter("action_chat");
		registerReceiver(chatReceiver, filter);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		acceleromererSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		acceleromererListener = new SensorEventListener() {

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				// Reads values[0] of the event; only an exact 0 counts as near and routes audio to
				// the earpiece in call mode, any other reading restores normal mode with the
				// speaker on.
				float data = event.values[SensorManager.DATA_X];
				if (data == 0.0f) { // 近距离，切换到听筒
					audioManager.setSpeakerphoneOn(false);
					audioManager.setMode(AudioManager.MODE_IN_CALL);
				} else { // 远距离切换回扬声器
					audioManager.setMode(AudioManager.MODE_NORMAL);
					audioManager.setSpeakerphoneOn(true);
				}
			}
		};
		// initUI ends by calling initData, which loads the first page, so all views and handlers
		// are in place before any data arrives.
		initUI();
	}

	/**
	 * Looks up views, wires listeners, builds uiHandler and finishes with initData; uiHandler and
	 * the listeners must exist before initData runs LoadData.
	 */
	void initUI() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		imgbtn_info = (ImageButton) findViewById(R.id.imgbtn_info);

		lv_chat = (PullToRefreshListView) findViewById(R.id.lv_chat);

		llyt_bottom_bar = (LinearLayout) findViewById(R.id.llyt_bottom_bar);
		imgbtn_voice = (ImageButton) findViewById(R.id.imgbtn_voice);
		imgbtn_keyboard = (ImageButton) findViewById(R.id.imgbtn_keyboard);
		et_chat_content = (EditText) findViewById(R.id.et_chat_content);
		bt_recording = (Button) findViewById(R.id.bt_recording);
		bt_send = (Button) findViewById(R.id.bt_send);
		imgbtn_add = (ImageButton) findViewById(R.id.imgbtn_add);

		mMicUIView = findViewById(R.id.include_rcd);
		arm_volume = (ChatAudioRecordMicView) findViewById(R.id.arm_volume);
		imgv_volume = (ImageView) findViewById(R.id.imgv_volume);
		imgv_rec_cancel = (ImageView) findViewById(R.id.imgv_rec_cancel);
		tv_voice_tip = (TextView) findViewById(R.id.tv_voice_tip);
		tv_voice_lasttime = (TextView) findViewById(R.id.tv_voice_lasttime);

		llyt_photo = (LinearLayout) findViewById(R.id.llyt_photo);
		llyt_photos = (LinearLayout) findViewById(R.id.llyt_photos);
		llyt_take_photos = (LinearLayout) findViewById(R.id.llyt_take_photos);

		rlyt_chat = (RelativeLayout) findViewById(R.id.rlyt_chat);

		imgbtn_add.setOnClickListener(clickListener);
		imgbtn_back.setOnClickListener(clickListener);
		imgbtn_info.setOnClickListener(clickListener);
		imgbtn_keyboard.setOnClickListener(clickListener);
		imgbtn_voice.setOnClickListener(clickListener);
		bt_send.setOnClickListener(clickListener);
		llyt_photos.setOnClickListener(clickListener);
		llyt_take_photos.setOnClickListener(clickListener);
		bt_recording.setOnTouchListener(ontouchListener);

		// Only pull-down is used, and it pages back into older history; load-more at the bottom
		// stays off, which is why onLoadMore is empty.
		lv_chat.setPullRefreshEnable(true);
		lv_chat.setPullLoadEnable(false);
		lv_chat.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
			@Override
			public void onRefresh() {
				// LoadData reads with the incremented page; once PageIndex is past allPage, only
				// the refresh indicator is stopped.
				PageIndex++;
				// 上拉加载
				if (PageIndex <= allPage) {
					LoadData();
				}
				lv_chat.stopRefresh();
			}

			@Override
			public void onLoadMore() {

			}
		});

		et_chat_content.addTextChangedListener(ontextWatch);

		et_chat_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				llyt_photo.setVisibility(View.GONE);// 文字编辑时，收起图片选择窗口
				// Delayed by 100 ms so the list scrolls to its last row after the keyboard
				// appears; returning false keeps the EditText's own touch handling and focus.
				mHandler.sendEmptyMessageDelayed(1, 100);// 滑动到底部
				return false;
			}
		});

		// Codes 1 and 5 come from ImgThread; 1 shows the overlay with the current volume, 2 also
		// shows the countdown, 3 and 4 hide it, and 5 pins recodeTime to MAX_TIME and hides it.
		uiHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					mMicUIView.setVisibility(View.VISIBLE);
					arm_volume.setVolume(voiceValue);
					break;
				case 2:
					mMicUIView.setVisibility(View.VISIBLE);
					arm_volume.setVolume(voiceValue);
					// Example: at 25.4 s with MAX_TIME 60 the tip shows 60 - 25 = 35''; below 22 s
					// the tip text is left as is.
					if (recodeTime >= 22.0f) {// 超过22秒倒计时
						tv_voice_tip.setText((MAX_TIME - (int) recodeTime) + "''");// 显示还能录制多久
					}
					break;
				case 3:
					mMicUIView.setVisibility(View.GONE);
					arm_volume.setVolume(voiceValue);
					break;
				case 4:
					mMicUIView.setVisibility(View.GONE);
					break;
				case 5:
					recodeTime = MAX_TIME;// 达到最长录制时间值
					mMicUIView.setVisibility(View.GONE);
					break;
				}

			}
		};

		initData();
	}

	void initData() {
		inputMethodManager = (InputMethodManager) getSystemService(ChatActivity.INPUT_METHOD_SERVICE);
		// Without extras the peer fields keep their empty defaults, so UserYou stays "" and the
		// length check below finishes the activity.
		if (getIntent().getExtras() != null) {
			UserYou = getIntent().getExtras().getString("UserYou");
			YourName = getIntent().getExtras().getString("YourName");
			YourHead = getIntent().getExtras().getString("YourHead");
			userType = getIntent().getExtras().getInt("UserType");
			UserId = getIntent().getExtras().getInt("UserId");
			isCustomer = getIntent().getExtras().getBoolean("isCustomer");
			IsCommunicate = getIntent().getExtras().getBoolean("IsCommunicate");
			DemandInfo = getIntent().getStringExtra("DemandInfo");
		}
		// A saved draft for this UserId is put back in the input box, and the caret is then moved
		// to the end of the text.
		ChatDbHelper chatDb = new ChatDbHelper(getApplicationContext());
		ChatRecord temp_record = chatDb.getRecord(UserId);
		if (temp_record != null) {
			et_chat_content.setText(temp_record.getContent());
		}
		chatDb.close();
		Editable etext = et_chat_content.getText();
		if (etext instanceof Spannable) {
			Spannable spanText = (Spannable) etext;
			Selection.setSelection(spanText, etext.length());
		}

		// For peer types 4 and 6 the info button is hidden and voice input is removed.
		if (userType == 4 || userType == 6) {
			imgbtn_info.setVisibility(View.INVISIBLE);
			imgbtn_voice.setVisibility(View.GONE);
		}

		if (!IsCommunicate) {
			llyt_bottom_bar.setVisibility(View.GONE);
		}

		// finish() does not return, so the title and LoadData below still run before the activity
		// closes.
		if (UserYou.length() <= 0) {
			ToastUtil.show(this, "该用户未注册聊天帐号！");
			finish();
		}
		tv_title.setText(YourName);
		// The banner gets id 1 so the list can be laid out BELOW it; without DemandInfo the list
		// keeps its layout from the XML.
		if (!StringUtil.isEmpty(DemandInfo)) {
			FontTextView tv_tip = new FontTextView(this);
			tv_tip.setText("根据需求：" + DemandInfo + "经纪人已选择匹配房源敲门推荐，想了解更多房源，您可以在消息框回复");
			tv_tip.setGravity(Gravity.CENTER);
			tv_tip.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
			tv_tip.setTextSize(12);
			tv_tip.setId(1);
			tv_tip.setBackgroundResource(R.drawable.bg_chat_demand_tips);
			RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layout_params.setMargins(DimenUtil.dp2px(getApplicationContext(), 15), DimenUtil.dp2px(getApplicationContext(), 10), DimenUtil.dp2px(getApplicationContext(), 15), 0);
			layout_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlyt_chat.addView(tv_tip, layout_params);

			RelativeLayout.LayoutParams layout_list = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layout_list.addRule(RelativeLayout.BELOW, tv_tip.getId());
			lv_chat.setLayoutParams(layout_list);
		}
		LoadData();
	}

	/**
	 * Replaces imgData with whatever GalleryPicker.pick(1) returns; onResume calls this after
	 * AppContext.isSendImage is set.
	 */
	private void getSelectGallery() {
		GalleryPicker galleryPicker = new GalleryPicker(this);
		imgData = galleryPicker.pick(1);
		galleryPicker.close();

	}

	/**
	 * Uploads imgData[img_index]; the success callback updates the matching imgmsgData entry and
	 * calls this method again, so images go up strictly one after another. A Status of 0 marks
	 * that message state 4 and returns before the next upload is started.
	 */
	final void SendImageMsg() {
		if (uploadimg_count > 0 && img_index < uploadimg_count) {
			ImageItem temp_item = imgData.get(img_index);
			if (!(temp_item instanceof ImageItem)) {
				return;
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("type", 2);
			// The image's encoded data is URL-encoded before going into the request map.
			params.put("encodeData", URLEncoder.encode(temp_item.getEncodeData()));
			ApiClient.request(getApplicationContext(), 36, params, new CustomResponeHandler() {
				@Override
				public void onSuccess(int code, String json) {
					// img_index is read before it is incremented, so it still points at the image
					// whose upload just finished.
					ChatMessage item = imgmsgData.get(img_index);
					img_index++;
					int state = -1;
					try {
						state = new JSONObject(json).getInt("Status");
						if (state == 0) {
							ChatDbHelper chatDb = new ChatDbHelper(getApplicationContext());
							item.setState(4);
							chatDb.updateMessage(item);
							chatDb.close();
							return;
						}
						Gson gson = new Gson();
						Type type = new TypeToken<Chat_Img>() {
						}.getType();
						// The stored content is Chat_Img JSON; the whole reply string becomes its
						// original field, which a tap later opens and the long-press menu saves.
						Chat_Img imgs = gson.fromJson(item.getContent(), type);
						imgs.original = json;
						ChatDbHelper chatDb = new ChatDbHelper(getApplicationContext());
						item.setState(1);
						item.setContent(gson.toJson(imgs));
						chatDb.updateMessage(item);
						chatDb.close();
						if (img_index < uploadimg_count) {
							SendImageMsg();
						}
					} catch (JSONException e) {
					}

				}
			}, false);
		}
	}

	// 加载数据
	private void LoadData() {
		// Database errors are printed and swallowed; getData still runs with whatever mData then
		// holds.
		try {
			ChatDbHelper chatDb = new ChatDbHelper(ChatActivity.this);
			int total = chatDb.getMessageCount(user.getPhone(), UserYou);
			// Ceiling division: total 31 with PageSize 15 gives (31 + 14) / 15 = 3 pages; total 0
			// gives 0.
			allPage = (total + PageSize - 1) / PageSize;
			// mData becomes the list the helper returns; getData then hands that new list to the
			// adapter.
			mData = chatDb.getMessages(user.getPhone(), UserYou, PageIndex, PageSize, total, newMessageSize);
			// 检测意见回复信息
			if (mData.size() > 0 && mData.get(0).getType() == 9) {
				if (chatDb.hasSystemMessage(user.getPhone())) {
					updataMessage();
				}
			}
			chatDb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getData();
	}

	/**
	 * Creates the adapter on first use and later passes it the current mData; then positions the
	 * list at index mData.size() so the newest message is in view.
	 */
	public void getData() {
		if (adapter == null) {
			adapter = new ChatAdapter(this, mData);
			lv_chat.setAdapter(adapter);
		} else {
			adapter.setData(mData);
			adapter.notifyDataSetChanged();
		}
		lv_chat.setSelectionFromTop(mData.size(), 0);
	}

	/**
	 * Runs the send on a new thread; the replies are handled in the CustomResponeHandler callbacks
	 * of the two send methods.
	 */
	final void sendMsg(final ChatMessage item) {
		new Thread() {
			@Override
			public void run() {
				if (item != null && item instanceof ChatMessage) {
					if (UserId == 0) {
						sendToUser(item);
					} else {
						sendToCustomer(item);
					}
				}
			}
		}.start();
	}

	/**
	 * Sends without ToUserType and ToUserPhoto, which sendToUser adds. On a parsed reply the
	 * message is marked sent, read and state 1; a Status other than 1 then overwrites the state
	 * with 4 before the row is saved.
	 */
	public void sendToCustomer(final ChatMessage item) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("FromUserPhoto", user.getUserPhoto());
		params.put("ToUserPhone", item.getToPhone());
		params.put("Message", item.getContent());
		params.put("MessageType", item.getType());
		params.put("ToUserName", item.getToName());
		params.put("ToUserId", item.getToUserId());
		ApiClient.request(getApplicationContext(), 38, params, new CustomResponeHandler() {

			@Override
			public void onSuccess(int code, String json) {
				// A reply that is not a JSON object with an integer Status throws JSONException,
				// which is ignored, leaving the message and its row unchanged.
				try {
					int state = new JSONObject(json).getInt("Status");
					item.setSended(true);
					item.setRead(1);
					item.setState(1);
					adapter.notifyDataSetChanged();
					ChatDbHelper chatDb = new ChatDbHelper(ChatActivity.this);
					if (state != 1) {
						item.setState(4);// 黑名单
						chatDb.updateMessage(item);
					} else {
						chatDb.updateMessage(item);
					}
					chatDb.close();
				} catch (JSONException e) {
				}
			}

		}, false);
	}

	/**
	 * Same reply handling as sendToCustomer, with the peer's user type and photo added to the
	 * request; any exception while building the request is ignored.
	 */
	public void sendToUser(final ChatMessage item) {
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("FromUserPhoto", user.getUserPhoto());
			params.put("ToUserPhone", item.getToPhone());
			params.put("Message", item.getContent());
			params.put("ToUserType", item.getToUserType());
			params.put("MessageType", item.getType());
			params.put("ToUserId", item.getToUserId());
			params.put("ToUserName", item.getToName());
			params.put("ToUserPhoto", item.getToHead());
			ApiClient.request(getApplicationContext(), 10, params, new CustomResponeHandler() {

				@Override
				public void onSuccess(int code, String json) {
					int state;
					try {
						state = new JSONObject(json).getInt("Status");
						item.setSended(true);
						item.setRead(1);
						item.setState(1);
						adapter.notifyDataSetChanged();
						ChatDbHelper chatDb = new ChatDbHelper(ChatActivity.this);
						if (state != 1) {
							item.setState(4);// 黑名单
							chatDb.updateMessage(item);
						} else {
							chatDb.updateMessage(item);
						}
						chatDb.close();
					} catch (JSONException e) {
					}
				}
			}, false);
		} catch (Exception e) {
		}
	}

	// 更新信息
	private void updataMessage() {
		// Sends no parameters and expects a JSON array in the reply, which the helper applies to
		// this user's system messages. Called only from LoadData when the first message is type 9.
		ApiClient.request(getApplicationContext(), 47, null, new CustomResponeHandler() {

			@Override
			public void onSuccess(int code, String json) {
				try {
					JSONArray array = new JSONArray(json);
					ChatDbHelper chatDb = new ChatDbHelper(ChatActivity.this);
					chatDb.updateSystemMessage(user.getPhone(), array);
					chatDb.close();
				} catch (JSONException e) {
				}
			}

		}, false);
	}

	final private View.OnClickListener clickListener = new View.OnClickListener() {
		// Loaded lazily and reset to null in each handled case, so the animation is loaded again
		// on the next click.
		private Animation btAnim = null;

		@Override
		public void onClick(View v) {
			// Every click also schedules a scroll to the last row 100 ms later.
			mHandler.sendEmptyMessageDelayed(1, 100);
			if (btAnim == null)
				btAnim = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.alpha_click);
			if (v instanceof View) {
				v.startAnimation(btAnim);
			}
			switch (v.getId()) {
			case R.id.imgbtn_add:// 扩展窗口
				btAnim = null;
				// With isShowKeyBoard set, ShowHidePhotoUI flips between picker panel and
				// keyboard; otherwise the keyboard is forced up and the list scrolled after 200
				// ms.
				if (isShowKeyBoard) {// 隐藏键盘的情况下
					ShowHidePhotoUI(v);
				} else {
					inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);// 显示键盘
					chatViewScroll2Bottom();
				}
				break;
			case R.id.imgbtn_back:// 返回按钮
				btAnim = null;
				finish();
				break;
			case R.id.imgbtn_info:// 详情
				btAnim = null;
				// Peer types other than 2 and 3 get no detail action.
				if (userType == 2)// 经纪人
					ToastUtil.showBrokerInfo(ChatActivity.this, UserId, false);
				else if (userType == 3)// 置业顾问
					ToastUtil.showConsultantInfo(ChatActivity.this, UserId, false);
				break;
			case R.id.bt_send:// 发送消息按钮
				btAnim = null;
				String content = et_chat_content.getText().toString().trim();
				// trim() leaves whitespace-only input empty, so nothing is stored or sent for it.
				if (content.length() > 0 && content != null && !"".equals(content)) {
					// Builds an outgoing text message: direction 1, state 1, type 0, stamped with
					// TimeUtil.now().
					ChatMessage item = new ChatMessage();
					item.setFromPhone(user.getPhone());
					item.setToPhone(UserYou);
					item.setToName(YourName);
					item.setToHead(YourHead);
					item.setDirection(1);
					item.setState(1);
					item.setContent(content);
					item.setTime(TimeUtil.now());
					item.setType(0);
					item.setToUserType(userType);
					item.setToUserId(UserId);
					item.setToName(YourName);
					ChatDbHelper chatDb = new ChatDbHelper(ChatActivity.this);
					// The database id is kept on the message so later updateMessage calls from the
					// reply handlers find the same row.
					item.setId(chatDb.insertMessage(item));
					chatDb.close();
					mData.add(item);
					// Counted so later page loads, which pass newMessageSize to getMessages,
					// account for messages appended after the initial load.
					newMessageSize++;
					et_chat_content.setText("");
					// getData runs before sendMsg, so the message shows at once and its state is
					// updated when the reply arrives.
					getData();
					sendMsg(item);
				}
				break;
			case R.id.imgbtn_voice:// 语音按钮切换
				btAnim = null;
				// Toggles between voice mode, where the record button replaces the text box and
				// add button, and text mode, swapping the icon to match.
				if (bt_recording.getVisibility() == View.VISIBLE) {
					bt_recording.setVisibility(View.GONE);
					mMicUIView.setVisibility(View.GONE);
					imgbtn_add.setVisibility(View.VISIBLE);
					et_chat_content.setVisibility(View.VISIBLE);
					imgbtn_voice.setImageResource(R.drawable.ic_chat_voice);
					mHandler.sendEmptyMessageDelayed(1, 0);// 滑动到底部
				} else {
					// ShowHidePhotoUI flips the panel and keyboard flags first; the photo panel is
					// then hidden whichever way it flipped.
					ShowHidePhotoUI(v);
					llyt_photo.setVisibility(View.GONE);
					bt_recording.setVisibility(View.VISIBLE);
					et_chat_content.setVisibility(View.GONE);
					imgbtn_add.setVisibility(View.GONE);
					imgbtn_voice.setImageResource(R.drawable.ic_chat_keyboard);
					mHandler.sendEmptyMessageDelayed(1, 0);// 滑动到底部
				}
				break;
			case R.id.imgbtn_keyboard:// 键盘按钮切换
				btAnim = null;
				// isShowPhotoUI is cleared only when the keyboard is shown; hiding the keyboard
				// leaves the panel flag as it was.
				if (!isShowKeyBoard) {
					isShowKeyBoard = true;
					isShowPhotoUI = false;
					inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);// 显示键盘
					et_chat_content.setVisibility(View.VISIBLE);
					bt_recording.setVisibility(View.GONE);
					imgbtn_voice.setVisibility(View.VISIBLE);
					imgbtn_keyboard.setVisibility(View.GONE);
					imgbtn_add.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(1, 0);// 滑动到底部
				} else {
					isShowKeyBoard = false;
					inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			case R.id.llyt_photos:// 图片选择
				btAnim = null;
				try {
					// Both picker screens get the same arguments, and exceptions from starting
					// them are ignored; the chosen images are read back in onResume when
					// AppContext.isSendImage is set.
					IntentNavigator.startFolder(ChatActivity.this, 1, 9, 0);
				} catch (Exception e) {
				}
				break;
			case R.id.llyt_take_photos:// 拍照选择
				btAnim = null;
				try {
					IntentNavigator.startRecentPhotos(ChatActivity.this, 1, 9, 0);
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	/**
	 * Handles a tap at position i: type 1 opens the full image, type 2 plays a voice clip, and
	 * other types do nothing.
	 */
	private void ItemClickFunction(int i) {
		ChatMessage item = mData.get(i);
		Gson gson = new Gson();
		if (item != null && item instanceof ChatMessage) {
			switch (item.getType()) {
			case 1:// 图片
				Type imgtype = new TypeToken<Chat_Img>() {
				}.getType();
				Chat_Img obj_img = gson.fromJson(item.getContent(), imgtype);
				// For images sent from this screen, original holds the upload reply stored by
				// SendImageMsg.
				ToastUtil.openImage(this, obj_img.original, item.getId());
				break;
			case 2:// 音频
				// When state is 0, the unread dot is cleared by setting read to 1, redrawing and
				// saving the message.
				if (item.getState() == 0) {// 进行去除红点处理
					mData.get(i).setRead(1);
					adapter.notifyDataSetChanged();
					ChatDbHelper chatDb = new ChatDbHelper(ChatActivity.this);
					chatDb.updateMessage(mData.get(i));
					chatDb.close();
				}
				String strfilePath = Environment.getExternalStorageDirectory().getAbsolutePath();

				String strFolder = strfilePath + "/dongdong/";
				// Every clip, including demand voice, is decoded into this one file, which each
				// playback overwrites.
				final String stopRecord_InCall_filename = strFolder + "out_temp.amr";
				Type type = new TypeToken<Chat_Voice>() {
				}.getType();
				Chat_Voice voice = gson.fromJson(item.getContent(), type);
				// Clips sent from this device are stored URL-encoded and are decoded as UTF-8
				// first; received clips are written as stored.
				if (item.getDirection() == 1) {// 自己发送
					try {
						FileUtil.decodeToFile(URLDecoder.decode(voice.voice, "utf-8"), stopRecord_InCall_filename);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					FileUtil.decodeToFile(voice.voice, stopRecord_InCall_filename);
				}
				// Any previous player is stopped, the adapter's playing indicator cleared and the
				// player released before a new one is created.
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
						adapter.stopPlaying();
					}
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();
				// With a wired headset the speaker is forced on; otherwise the sensor listener is
				// registered so audio can move to the earpiece when something is near.
				if (audioManager.isWiredHeadsetOn()) {
					audioManager.setMode(AudioManager.MODE_NORMAL);
					audioManager.setMicrophoneMute(false);
					audioManager.setSpeakerphoneOn(true);
				} else {
					sensorManager.registerListener(acceleromererListener, acceleromererSensor, SensorManager.SENSOR_DELAY_NORMAL);
				}
				try {
					Uri uri = Uri.parse("file://" + stopRecord_InCall_filename);
					File vfile = new File(stopRecord_InCall_filename);
					// The stream is closed in finally once setDataSource returns, before prepare()
					// runs; any failure is printed and playback is skipped.
					FileInputStream fis = new FileInputStream(vfile);
					try {
						FileDescriptor fd = fis.getFD();
						mediaPlayer.setDataSource(fd);
					} finally {
						fis.close();
					}
					mediaPlayer.prepare();
					mediaPlayer.start();
					adapter.startPlaying();
					// The completion listener only clears the adapter's playing indicator; the
					// player itself stays until the next tap, onPause or onDestroy.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							adapter.stopPlaying();
						}
					});
				} catch (Exception err) {
					err.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Opens a two-entry menu for text (copy) and for images (save); position 0 runs the action and
	 * position 1 only dismisses; other types get no menu.
	 */
	private void ItemLongClickFunction(int i) {
		ChatMessage item = mData.get(i);

		Gson gson = new Gson();
		if (item != null && item instanceof ChatMessage) {
			switch (item.getType()) {
			case 0:// 文字
				dialog_text = new String[] { "复制", "取消" };
				dialog = new ActionMenuDialog(this, dialog_text, R.style.notitle_dialog);
				dialog.setOnItemClickListener(new ActionMenuDialog.OnItemClickListener() {
					@SuppressWarnings("deprecation")
					@SuppressLint("NewApi")
					@Override
					public void onClick(View view, int position) {
						dialog.dismiss();
						if (position == 0) {
							try {
								int sdk = android.os.Build.VERSION.SDK_INT;
								// SDK levels above HONEYCOMB use ClipData, lower ones fall back to
								// android.text.ClipboardManager; any exception skips the toast.
								if (sdk > android.os.Build.VERSION_CODES.HONEYCOMB) {
									ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
									cmb.setPrimaryClip(ClipData.newPlainText("text label", item.getContent()));
								} else {
									android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
									cmb.setText(item.getContent());
								}
								ToastUtil.show(ChatActivity.this, "已复制！");
							} catch (Exception e) {
							}
						}
					}
				});
				dialog.show();
				break;
			case 1:// 图片
				dialog_text = new String[] { "保存图片", "取消" };
				dialog = new ActionMenuDialog(this, dialog_text, R.style.notitle_dialog);
				dialog.setOnItemClickListener(new ActionMenuDialog.OnItemClickListener() {

					@Override
					public void onClick(View view, int position) {
						dialog.dismiss();
						if (position == 0) {
							Type type = new TypeToken<Chat_Img>() {
							}.getType();
							// The image's original field is what gets passed for saving to the SD
							// card.
							Chat_Img img = gson.fromJson(item.getContent(), type);
							ToastUtil.downliadImageToSdCard(ChatActivity.this, img.original);
						}
					}
				});
				dialog.show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Plays the voice of a Chat_Demand message at position i with the same player handling, audio
	 * routing and shared file as ItemClickFunction, but writes the voice without URL-decoding and
	 * leaves read state untouched.
	 */
	void playDemandVoice(int i) {
		ChatMessage item = mData.get(i);
		Gson gson = new Gson();
		String strfilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String strFolder = strfilePath + "/dongdong/";
		final String stopRecord_InCall_filename = strFolder + "out_temp.amr";
		Type type = new TypeToken<Chat_Demand>() {
		}.getType();
		Chat_Demand voice = gson.fromJson(item.getContent(), type);
		FileUtil.decodeToFile(voice.voice, stopRecord_InCall_filename);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				adapter.stopPlaying();
			}
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		if (audioManager.isWiredHeadsetOn()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setMicrophoneMute(false);
			audioManager.setSpeakerphoneOn(true);
		} else {
			sensorManager.registerListener(acceleromererListener, acceleromererSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		try {
			Uri uri = Uri.parse("file://" + stopRecord_InCall_filename);
			File vfile = new File(stopRecord_InCall_filename);
			FileInputStream fis = new FileInputStream(vfile);
			try {
				FileDescriptor fd = fis.getFD();
				mediaPlayer.setDataSource(fd);
			} finally {
				fis.close();
			}
			mediaPlayer.prepare();
			mediaPlayer.start();
			adapter.startPlaying();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					adapter.stopPlaying();
				}
			});
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * 查看更多
	 * */
	void searchMore(int i) {
		// Opens the Link field of the Chat_Message JSON stored at position i.
		ChatMessage chatItem = mData.get(i);
		Gson gson = new Gson();
		Type type = new TypeToken<Chat_Message>() {
		}.getType();
		if (chatItem != null && chatItem instanceof ChatMessage) {
			Chat_Message msg = gson.fromJson(chatItem.getContent(), type);
			ToastUtil.openUrl(this, msg.Link);
		}
	}

	/**
	 * 房源详情查看
	 * */
	void showHouseDetails(int i) {
		// Parses the content as Chat_OpenHouse and opens the listing together with the current
		// peer's phone and id.
		ChatMessage chatItem = mData.get(i);
		Gson gson = new Gson();
		Type type = new TypeToken<Chat_OpenHouse>() {
		}.getType();
		if (chatItem != null && chatItem instanceof ChatMessage) {
			Chat_OpenHouse houseItem = gson.fromJson(chatItem.getContent(), type);
			ToastUtil.openHouse(this, houseItem.houseSourceUrl, houseItem.sourceId, houseItem.projectName, UserYou, UserId, false);
		}
	}

	/**
	 * 投诉
	 * */
	void showComplaint(int i) {
		// Reuses the Chat_OpenHouse parsing only for sourceId, which goes with UserId to the
		// complaint screen.
		ChatMessage chatItem = mData.get(i);
		Gson gson = new Gson();
		Type type = new TypeToken<Chat_OpenHouse>() {
		}.getType();
		if (chatItem != null && chatItem instanceof ChatMessage) {
			Chat_OpenHouse houseItem = gson.fromJson(chatItem.getContent(), type);
			ToastUtil.showComplaint(this, UserId, houseItem.sourceId);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				lv_chat.setSelection(lv_chat.getAdapter().getCount() - 1);
				break;
			}
		}
	};

	/**
	 * Kept as a field so the menu callbacks can dismiss the dialog they belong to; each long press
	 * replaces it.
	 */
	ActionMenuDialog dialog;

	/**
	 * 录音按钮的触摸事件
	 * */
	final private View.OnTouchListener ontouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 开始录音
				// Recording starts only when the press lands inside the button's own bounds;
				// presses outside are ignored.
				if (event.getY() >= 0 && event.getY() < bt_recording.getHeight()
						&& event.getX() >= 0 && event.getX() < bt_recording.getWidth()) {
					v.setPressed(true);
					RECODE_STATE = RECORD_ING;
					// State and timer are reset before the recorder starts, since ImgThread loops
					// only while the state stays RECORD_ING.
					recodeTime = 0.0f;
					if (!FileUtil.hasSdCard()) {
						ToastUtil.show(getApplicationContext(), "请插入手机SD卡");
						return false;
					}
					audioRecorder = new AudioRecorder();
					try {
						// If start throws, the recorder is cancelled and the state reset 200 ms
						// later on the UI thread, and the touch is not handled further.
						audioRecorder.start();
					} catch (Exception e) {
						new android.os.Handler().postDelayed(new Runnable() {
							public void run() {
								if (audioRecorder != null) {
									audioRecorder.cancle();
									RECODE_STATE = RECORD_NO;
									audioRecorder = null;
								}
							}
						}, 200);
						return false;
					}
					// ImgThread begins sampling only after the recorder has started.
					recordThread = new Thread(ImgThread);
					recordThread.start();
				}
				break;
			case MotionEvent.ACTION_MOVE: { // 根据X、Y坐标，判断是否想要取消
				// Within the button's vertical band, moving outside its horizontal bounds shows
				// the cancel tip and cancels the recorder; moving back only restores the normal
				// tip.
				if (event.getY() > bt_recording.getY() && event.getY() < (bt_recording.getY() + bt_recording.getHeight())) {
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECORD_ING;
						int x = (int) event.getX();
						if (x < bt_recording.getX() || x > (bt_recording.getX() + bt_recording.getWidth())) {
							tv_voice_tip.setText("松开手指，取消发送");
							tv_voice_tip.setBackgroundResource(R.drawable.bg_voice_cur);
							if (audioRecorder != null) {
								audioRecorder.cancle();
								audioRecorder = null;
							}
						} else {
							tv_voice_tip.setText("上滑取消发送");
							tv_voice_tip.setBackgroundResource(R.drawable.bg_voice);
						}
					}
				} else {
					RECODE_STATE = RECORD_ING;
				}
				// While recording, each move event lowers the music stream volume by one step.
				if (RECODE_STATE == RECORD_ING) {
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				// Release posts cleanup to imgbtn_keyboard's queue: it cancels the recorder, sets
				// RECORD_NO, which ends ImgThread's loop, and hides the overlay.
				if (RECODE_STATE == RECORD_ING)
					imgbtn_keyboard.post(new Runnable() {
						public void run() {
							if (audioRecorder != null) {
								audioRecorder.cancle();
								audioRecorder = null;
							}

							RECODE_STATE = RECORD_NO;
							mMicUIView.setVisibility(View.GONE);
						}
					});
				break;
			default:
				// Other actions, such as ACTION_CANCEL, also end the sampling loop.
				if (RECODE_STATE == RECORD_ING)
					RECODE_STATE = RECORD_NO;
				break;
			}
			// Returning false lets the button keep its own pressed-state and click handling.
			return false;
		}
	};

	/**
	 * Sampling loop run on recordThread: every 100 ms it reads amplitude and elapsed time and
	 * posts what 1 to uiHandler, or what 5 once the time reaches MAX_TIME. It ends when
	 * RECODE_STATE leaves RECORD_ING or any exception, such as audioRecorder having been cleared,
	 * is thrown.
	 */
	Runnable ImgThread = new Runnable() {
		@Override
		public void run() {
			try {
				if (audioRecorder != null) {
					audioRecorder.start();
				}
				while (RECODE_STATE == RECORD_ING) {
					// Example: with MAX_TIME 60, a reading of 60.3 s truncates to 60 and posts
					// what 5, which pins recodeTime to 60, so this branch keeps posting until the
					// state changes.
					if ((int) recodeTime >= MAX_TIME && MAX_TIME != 0) {
						uiHandler.sendEmptyMessageDelayed(5, 0);
					} else {
						voiceValue = audioRecorder.getAmplitude();
						// 录音时间
						recodeTime = (float) audioRecorder.getTime();
						uiHandler.sendEmptyMessageDelayed(1, 0);
						// 录音时间大于最大时间，执行停止并发送录音
						if ((int) recodeTime >= MAX_TIME && MAX_TIME != 0) {
							uiHandler.sendEmptyMessageDelayed(5, 0);
						}
					}
					Thread.sleep(100); // 这里控制了读取音量大小的频率
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			UserYou = intent.getExtras().getString("UserYou");
			YourName = intent.getExtras().getString("YourName");
			YourHead = intent.getExtras().getString("YourHead");
			userType = intent.getExtras().getInt("UserType");
			UserId = intent.getExtras().getInt("UserId");
			isCustomer = intent.getExtras().getBoolean("isCustomer");
			IsCommunicate = intent.getExtras().getBoolean("IsCommunicate");
			DemandInfo = intent.getStringExtra("DemandInfo");
		}
		if (userType == 4 || userType == 6) {
			imgbtn_info.setVisibility(View.INVISIBLE);
			imgbtn_voice.setVisibility(View.GONE);
		}

		if (!IsCommunicate) {
			llyt_bottom_bar.setVisibility(View.GONE);
		}

		// Paging state is reset before LoadData so the new peer's history starts at page 1 with no
		// appended-message offset.
		mData.clear();
		PageIndex = 1;
		allPage = 0;
		newMessageSize = 0;

		if (UserYou.length() <= 0) {
			ToastUtil.show(this, "该用户未注册聊天帐号！");
			finish();
		}
		tv_title.setText(YourName);
		LoadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records which peer is on screen; onPause resets it to "0".
		AppContext.currentlyChatUser = UserYou;
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(1989);// 取消消息通知
		// Runs once per picker result: the flag is cleared before the picked images are read.
		if (AppContext.isSendImage) {
			if (isShowPhotoUI) {
				isShowPhotoUI = false;
				llyt_photo.setVisibility(View.GONE);
				isShowKeyBoard = true;
			}
			AppContext.isSendImage = false;
			getSelectGallery();
			if (imgData.size() > 0) {
				img_index = 0;
				uploadimg_count = imgData.size();
				imgmsgData.clear();
				ChatDbHelper chatDb = new ChatDbHelper(this);
				// Each picked image becomes a type 4 message whose content holds the URL-encoded
				// local path as thumbnail, an empty original and the image's width and height; it
				// is stored, shown and queued in imgmsgData.
				for (int i = 0; i < uploadimg_count; i++) {
					ChatMessage item = new ChatMessage();
					item.setFromPhone(user.getPhone());
					item.setToPhone(UserYou);
					item.setToName(YourName);
					item.setToHead(YourHead);
					item.setDirection(1);
					item.setState(1);
					try {
						Chat_Img imgs = new Chat_Img();
						imgs.thumbnail = URLEncoder.encode(imgData.get(i).getPath(), "utf-8");
						imgs.original = "";
						int[] temp_size = Base64FileUtil.getImageSize(imgData.get(i).getPath());
						imgs.thumbnailWidth = temp_size[0];
						imgs.thumbnailHeight = temp_size[1];
						Gson gson = new Gson();
						item.setContent(gson.toJson(imgs));
						item.setTime(TimeUtil.now());
						item.setType(4);
						item.setToUserType(userType);
						item.setToUserId(UserId);
						item.setToName(YourName);
						item.setId(chatDb.insertMessage(item));
						mData.add(item);
						imgmsgData.add(item);
						newMessageSize++;
					} catch (Exception e) {
					}

				}
				chatDb.close();
				getData();
				// Uploading starts at img_index 0 after all new messages are on screen.
				SendImageMsg();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(chatReceiver);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try {
			sensorManager.unregisterListener(acceleromererListener, acceleromererSensor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppContext.currentlyChatUser = "0";
		ChatDbHelper chatDb = new ChatDbHelper(getApplicationContext());
		ChatRecord temp_record = chatDb.findRecord(UserId);
		if (temp_record != null) {
			temp_record.setState(0);
			chatDb.updateRecord(temp_record);
		}
		String new_text = et_chat_content.getText().toString().trim();
		if (new_text.length() > 0) {
			ChatRecord new_record = new ChatRecord();
			int unread = 0;
			if (temp_record != null) {
				unread = temp_record.getUnreadCount();
			}
			new_record.setUnreadCount(unread);
			new_record.setTime(TimeUtil.now());
			// The untrimmed text is saved, so leading and trailing spaces come back in the
			// restored draft.
			new_record.setContent(et_chat_content.getText().toString());
			// -1 marks a draft record; the other branch stores the last message's type here
			// instead.
			new_record.setSendState(-1);
			new_record.setState(0);
			new_record.setUserPhone(user.getPhone());
			new_record.setUserId(UserId);
			new_record.setUserType(userType);
			new_record.setUserYou(UserYou);
			new_record.setUserHead(YourHead);
			new_record.setUserName(YourName);
			if (temp_record != null) {
				new_record.setId(temp_record.getId());
				chatDb.updateRecord(new_record);
			} else {
				chatDb.insertRecord(new_record);
			}
		} else {
			ChatRecord new_record = chatDb.getRecord(UserId);
			if (new_record != null) {
				if (mData.size() > 0) {
					ChatMessage item = mData.get(mData.size() - 1);
					new_record.setTime(item.getTime());
					new_record.setContent(item.getContent());
					new_record.setSendState(item.getType());
					new_record.setUserHead(item.getToHead());
					new_record.setUserName(item.getToName());
					new_record.setUnreadCount(new_record.getUnreadCount());
					new_record.setState(new_record.getState());
					chatDb.updateRecord(new_record);
				} else {
					chatDb.deleteRecord(UserId);
				}
			}
		}
		chatDb.close();
		// A playing clip is released and replaced with a fresh player, so onDestroy and the next
		// tap still find a non-null instance.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			adapter.stopPlaying();
		}
	}

	final private TextWatcher ontextWatch = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (bShowViewTip) {
				return;
			}
			String text = s.toString();
			int len = text.length();
			// Example: pasting 120 characters leaves the first 99, moves the caret to the end and
			// shakes the input box.
			if (len >= 99) {
				ToastUtil.show(ChatActivity.this, "单次发送字数限制为100字");
				bShowViewTip = true;
				et_chat_content.setText(text.substring(0, 99));
				CharSequence etext = et_chat_content.getText();
				if (etext instanceof Spannable) {
					Spannable spanText = (Spannable) etext;
					Selection.setSelection(spanText, etext.length());
				}

				Animation shake = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.add_car_shake_button);
				et_chat_content.startAnimation(shake);
				bShowViewTip = false;
			}
		}
	};

	@Override
	public void refresh(Object... param) {
		int idx = Integer.parseInt(param[0].toString());
		int item_index = Integer.parseInt(param[1].toString());
		switch (idx) {
		case 992:// 投诉
			showComplaint(item_index);
			break;
		case 993:// 房源详情
			showHouseDetails(item_index);
			break;
		case 994:// 查看更多
			searchMore(item_index);
			break;
		case 995:// 播放需求语音
			playDemandVoice(item_index);
			break;
		case 996:// 长按消息
			ItemLongClickFunction(item_index);
			break;
		case 997:// 图片发送失败的重新发送
			// The failed message is switched to type 4, redrawn, and passed to sendMsg, which
			// posts its stored content as is.
			mData.get(item_index).setType(4);
			getData();
			sendMsg(mData.get(item_index));
			break;
		case 998:// 详情查询
			if (userType == 3) {
				ToastUtil.showConsultantInfo(ChatActivity.this, UserId, false);
				break;
			}
			if (userType == 2)
				ToastUtil.showBrokerInfo(ChatActivity.this, UserId, false);
			break;
		case 999:// 点击消息
			ItemClickFunction(item_index);
			break;
		default:
			break;
		}
	}

	ChatReceiver chatReceiver;

	class ChatReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Accepts only a positive ChatMsgId for the peer on screen; the message is read back
			// from the database by that id and appended if found.
			if (intent.getAction().equals("action_chat")) {
				long ChatMsgId = intent.getExtras().getLong("ChatMsgId");
				String UserYou = intent.getExtras().getString("UserYou");
				if (ChatMsgId > 0 && UserYou.equals(ChatActivity.this.UserYou)) {
					ChatDbHelper chatDb = new ChatDbHelper(context);
					ChatMessage chatItem = chatDb.getMessage((int) ChatMsgId, user.getPhone(), ChatActivity.this.UserYou);
					chatDb.close();
					if (chatItem != null) {
						newMessageSize++;
						mData.add(chatItem);
						getData();
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			inputMethodManager.hideSoftInputFromWindow(et_chat_content.getWindowToken(), 0);
			return true;
		case KeyEvent.KEYCODE_BACK:
			RECODE_STATE = 0;
			inputMethodManager.hideSoftInputFromWindow(et_chat_content.getWindowToken(), 0);
			finish();
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	public void saveImageToGallery(Bitmap bmp) {

		// Writes the bitmap as PNG at quality 100 under the image folder with a millisecond-based
		// .jpg name, recycles the bitmap in finally, then broadcasts a media scan for that file
		// whether or not the write succeeded.
		String imgName = "pic_" + System.currentTimeMillis() + ".jpg";
		String path = FileUtil.getSdPath() + "/dongdong/" + "image" + "/";
		File appDir = new File(path, imgName);
		if (appDir.exists()) {
			appDir.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(appDir);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			ToastUtil.show(this, "保存成功！");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUtil.show(this, "保存失败！");
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.show(this, "保存失败！");
		} finally {
			bmp.recycle();
		}

		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + FileUtil.getSdPath() + "/dongdong/" + "image" + "/" + imgName));

		sendBroadcast(intent);
	}

	/**
	 * Scrolls to the last row 200 ms later through mHandler.
	 */
	final void chatViewScroll2Bottom() {
		mHandler.sendEmptyMessageDelayed(1, 200);
	}

	/**
	 * Toggles between the picker panel and the soft keyboard, keeping isShowPhotoUI and
	 * isShowKeyBoard opposite.
	 */
	final void ShowHidePhotoUI(View v) {
		if (isShowPhotoUI) {
			isShowPhotoUI = false;
			llyt_photo.setVisibility(View.GONE);
			isShowKeyBoard = true;
			inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);// 显示键盘
		} else {
			isShowPhotoUI = true;
			llyt_photo.setVisibility(View.VISIBLE);
			isShowKeyBoard = false;
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Serves the delayed scroll requests in this class; what 1 selects the last row of lv_chat by
	 * its getCount().
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				lv_chat.setSelection(lv_chat.getCount() - 1);
				break;
			}
		}
	};
}
