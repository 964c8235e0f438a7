/*
 * Drives a screen for filing a house-finding request: the user picks a place (current location or
 * a chosen area or project), a price, a room count, an optional note and an optional voice clip,
 * then sends it. Picker screens return through onActivityResult with request codes 0–2, and the
 * location callback fills in coordinates; both update the shared form fields and post messages to
 * the UI handler. Pressing the voice button records via AudioRecorder while a background runnable
 * counts time and feeds the popup. Once a clip exists, each release plays or pauses it instead.
 * Sending bundles the fields, and a flag in AppContext seen in onResume triggers a form reset.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dortavel.base.BaseActivity;
import com.dortavel.entity.DemandListEntity;
import com.dortavel.service.AppContext;
import com.dortavel.util.AudioRecorder;
import com.dortavel.common.util.file.FileUtil;
import com.dortavel.util.LogUtil;
import com.dortavel.util.PriceUtils;
import com.dortavel.util.StringUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.VoicePopup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FindHouseActivityV0706 extends BaseActivity {

	/**
	 * Recreated on each new recording in startVoice; stopVoice and the timeout handler stop it and
	 * read its file path.
	 */
	AudioRecorder audioRecorder;
	MediaPlayer mediaPlayer = null;
	boolean isSendRecord = false;

	/**
	 * Recording state and timing are static, so every instance of this activity shares them, and
	 * the background timer thread reads them too.
	 */
	private static int MIX_TIME = 1; // 最短录音时间
	static int MAX_TIME = 60; // 最长录音时间
	private static int RECODE_ED = 2; // 已录完标识
	static int RECODE_STATE = 0; // 录音状态
	static int RECORD_NO = 0; // 不在录音
	static int RECORD_ING = 1; // 正在录音
	static int RECODE_OUTTIME = 3; // 超过录音时间
	/**
	 * Advanced in 0.2 steps by ImgThread, so a three-second clip reads about 3.0 and shows as 3 on
	 * the button.
	 */
	static float recodeTime = 0.0f; // 录音的时间
	static int voiceValue = 0; // 麦克风获取的音量值
	private Thread recordThread = null; // 录音线程
	/**
	 * The recorded clip as a string from FileUtil.encodeFile; empty means no clip, which makes
	 * sendDemand send an empty voice path.
	 */
	String voice_string = "";
	boolean isHaveRecord = false;

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private LocationClientOption option = new LocationClientOption();
	String address_string = "正在定位";
	/**
	 * Both zero means no location fix is in use; the send check and initData treat that as "use
	 * AreaId/ProjectId instead".
	 */
	double lat = 0, lng = 0; // latitude,longitude;

	private ImageButton imgbtn_back;
	private FontTextView tv_title;
	private FontTextView tv_action;

	private LinearLayout llyt_area;
	FontTextView tv_area;
	private LinearLayout llyt_price;
	FontTextView tv_price;
	RadioButton rbtn_one, rbtn_two, rbtn_three, rbtn_four;
	private LinearLayout rlyt_note;
	FontTextView tv_note;
	Button bt_voice;
	FontTextView tv_delete_voice;
	CheckBox cb_broker_provide;
	Button bt_find_house;
	ImageButton imgbtn_clean_message;
	ImageView imgv_message_right;

	VoicePopup voice_pop;

	/**
	 * Created in initUI; every change of visible form state from callbacks goes through it as one
	 * of the message codes below.
	 */
	private Handler handler;

	/**
	 * VOICE_FAIL is posted but has no case in handler, so a failed recording leaves the button
	 * unchanged.
	 */
	private final int VOICE_SUCCESS = 1; // 录音成功
	private final int VOICE_FAIL = 2; // 录音失败
	private final int LOCATION_SUCCESS = 3; // 定位成功
	private final int SELECT_SUCCESS = 4; // 重新选择成功
	private final int SEND_SUCCESS = 5; // 发布成功

	/**
	 * These match the request codes passed to the pickers in clickListener: price 0, note 1, area
	 * 2.
	 */
	private final int REQUEST_PRICE = 0; // 请求选择价格
	private final int REQUEST_NOTE = 1; // 请求备注信息
	private final int REQUEST_AREA = 2; // 请求选择地址

	// 默认选项
	String AreaName = "";
	int AreaId = 0;
	int ProjectId = 0;
	String Message = "";
	/**
	 * -1 marks "no price chosen" and blocks sending.
	 */
	int Price = -1;
	int HouseType = 0; // 户型 1.一居；2.二居;3.三居; 4.四居;
	int IsPushBroker = 1; // 是否推送经纪人：1.推送; 0.不推送 默认推送
	private String price_text = "选择价格";
	private boolean isReSend = false;
	private DemandListEntity demand;
	/**
	 * Set true once a place source exists: a location fix, an area or project result, or a resend.
	 * The send button does nothing until then.
	 */
	boolean isSend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_house_v0706);
		// The client is only configured here; it is started from onActivityResult when the area
		// picker returns result code 1.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		option.setIsNeedAddress(true); // 设置返回地址
		mLocationClient.setLocOption(option);

		initUI();
	}

	void initUI() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		tv_action = (FontTextView) findViewById(R.id.tv_action);
		llyt_area = (LinearLayout) findViewById(R.id.llyt_area);
		tv_area = (FontTextView) findViewById(R.id.tv_area);
		llyt_price = (LinearLayout) findViewById(R.id.llyt_price);
		tv_price = (FontTextView) findViewById(R.id.tv_price);
		rbtn_four = (RadioButton) findViewById(R.id.rbtn_four);
		rbtn_one = (RadioButton) findViewById(R.id.rbtn_one);
		rbtn_three = (RadioButton) findViewById(R.id.rbtn_three);
		rbtn_two = (RadioButton) findViewById(R.id.rbtn_two);
		rlyt_note = (LinearLayout) findViewById(R.id.rlyt_note);
		tv_note = (FontTextView) findViewById(R.id.tv_note);
		bt_voice = (Button) findViewById(R.id.bt_voice);
		tv_delete_voice = (FontTextView) findViewById(R.id.tv_delete_voice);
		cb_broker_provide = (CheckBox) findViewById(R.id.cb_broker_provide);
		bt_find_house = (Button) findViewById(R.id.bt_find_house);
		imgbtn_clean_message = (ImageButton) findViewById(R.id.imgbtn_clean_message);
		imgv_message_right = (ImageView) findViewById(R.id.imgv_message_right);

		imgbtn_back.setOnClickListener(clickListener);
		tv_action.setOnClickListener(clickListener);
		llyt_area.setOnClickListener(clickListener);
		llyt_price.setOnClickListener(clickListener);
		rlyt_note.setOnClickListener(clickListener);
		bt_find_house.setOnClickListener(clickListener);
		tv_delete_voice.setOnClickListener(clickListener);
		imgbtn_clean_message.setOnClickListener(clickListener);

		rbtn_four.setOnCheckedChangeListener(changeListener);
		rbtn_one.setOnCheckedChangeListener(changeListener);
		rbtn_three.setOnCheckedChangeListener(changeListener);
		rbtn_two.setOnCheckedChangeListener(changeListener);

		bt_voice.setOnTouchListener(touchListener);

		voice_pop = new VoicePopup(this);

		// Handles the message codes on the main thread, so background and callback code only needs
		// to post a code.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case VOICE_SUCCESS:// 录音完成
					if (voice_pop.isShowing())
						voice_pop.dismiss(); // 关闭popup
					// Shows the whole seconds of the clip, e.g. 7.4 becomes "7".
					bt_voice.setText((int) recodeTime + "”");
					bt_voice.setBackgroundResource(R.drawable.find_house_play_selector);
					tv_delete_voice.setVisibility(View.VISIBLE);
					break;
				case LOCATION_SUCCESS:
					tv_area.setText("附近：" + address_string);
					break;
				case SELECT_SUCCESS:
					tv_area.setText(AreaName);
					break;
				// Resets every form field and widget to the blank state after a sent request, and
				// counts the send in AppContext.
				case SEND_SUCCESS:
					cb_broker_provide.setChecked(true);
					tv_area.setText("选择区域/小区");
					tv_note.setText("可输入文字备注");
					tv_note.setTextColor(getResources().getColor(
							R.color.setting_cache_text_gray));
					tv_price.setText("选择价格");
					rbtn_one.setChecked(false);
					rbtn_two.setChecked(false);
					rbtn_three.setChecked(false);
					rbtn_four.setChecked(false);
					HouseType = 0;
					lat = 0;
					lng = 0;
					isSend = false;
					AreaId = 0;
					ProjectId = 0;
					Message = "";
					Price = -1;
					recodeTime = 0.0f;
					voice_string = "";
					isHaveRecord = false;
					tv_delete_voice.setVisibility(View.GONE);
					bt_voice.setText("");
					bt_voice.setBackgroundResource(R.drawable.find_house_voice_selector);
					IsPushBroker = 1;
					AppContext.demandSendCount++;
				}
			}
		};

		// Keeps IsPushBroker as 1 or 0 in step with the checkbox; both branches of initData check
		// it, so it starts at 1.
		cb_broker_provide
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							IsPushBroker = 1;
						} else {
							IsPushBroker = 0;
						}
					}
				});

		initData();
	}

	/**
	 * For a resend, fills the form from the DemandListEntity passed as "Demand"; otherwise shows
	 * the blank placeholders.
	 */
	void initData() {
		tv_title.setText("我要找房");
		tv_action.setText("历史需求");
		tv_action.setVisibility(View.VISIBLE);

		if (this.getIntent().getExtras() != null) {
			isReSend = getIntent().getBooleanExtra("isReSend", false);
			demand = (DemandListEntity) this.getIntent().getSerializableExtra(
					"Demand");
		}
		if (isReSend) {
			this.lat = Double.parseDouble(demand.Lat);
			this.lng = Double.parseDouble(demand.Lng);
			// Zero coordinates mean the old request was area based, so the area or project ids are
			// restored and the coordinates stay zero.
			if (this.lat == 0 && this.lng == 0) {
				// Uses the finer AreaId when it is positive, else XZQId as the area id.
				if (demand.AreaId > 0) {
					AreaId = demand.AreaId;
				} else {
					AreaId = demand.XZQId;
				}
				this.lat = 0;
				this.lng = 0;
				address_string = "";
				ProjectId = demand.ProjectId;
				tv_area.setText(demand.XZQName + " " + demand.AreaName + " "
						+ demand.ProjectName);
			} else {
				AreaId = 0;
				ProjectId = 0;
				address_string = demand.Location;
				tv_area.setText("附近：" + address_string);
			}
			// PriceUtils turns the stored price code into its label, the same code that sendDemand
			// later expands into a from/to range.
			Price = demand.Price;

			price_text = PriceUtils.getPriceText(Price);
			tv_price.setText(price_text);

			HouseType = demand.Huxing;
			switch (HouseType) {
			case 1:
				rbtn_one.setChecked(true);
				break;
			case 2:
				rbtn_two.setChecked(true);
				break;
			case 3:
				rbtn_three.setChecked(true);
				break;
			case 4:
				rbtn_four.setChecked(true);
				break;
			}

			if (StringUtil.isEmpty(demand.Message)) {
				tv_note.setText("可输入文字备注");
			} else {
				Message = demand.Message;
				tv_note.setText(demand.Message);
			}

			// Pushing to brokers is forced back on for a resend whatever the old request had.
			IsPushBroker = 1;
			cb_broker_provide.setChecked(true);
			isSend = true;
		} else {
			tv_note.setText("可输入文字备注");
			tv_note.setTextColor(getResources().getColor(R.color.setting_cache_text_gray));
			tv_price.setText(price_text);
			tv_area.setText("选择区域/小区");
			cb_broker_provide.setChecked(true);
		}
	}

	/**
	 * Makes the four room buttons exclusive by hand and sets HouseType to 1–4. Calls with
	 * isChecked false, caused by the unchecking here, are ignored, so HouseType only changes on a
	 * new check.
	 */
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			if (isChecked) {
				switch (v.getId()) {
				case R.id.rbtn_one:
					rbtn_two.setChecked(false);
					rbtn_three.setChecked(false);
					rbtn_four.setChecked(false);

					HouseType = 1;
					break;
				case R.id.rbtn_two:
					rbtn_one.setChecked(false);
					rbtn_three.setChecked(false);
					rbtn_four.setChecked(false);

					HouseType = 2;
					break;
				case R.id.rbtn_three:
					rbtn_one.setChecked(false);
					rbtn_two.setChecked(false);
					rbtn_four.setChecked(false);

					HouseType = 3;
					break;
				case R.id.rbtn_four:
					rbtn_one.setChecked(false);
					rbtn_two.setChecked(false);
					rbtn_three.setChecked(false);

					HouseType = 4;
					break;
				}
			}
		}
	};

	/**
	 * Press and release on the voice button either record a clip or, once one exists, toggle its
	 * playback.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 按下事件

				// With no clip yet, a press opens a fresh popup and starts recording; startVoice
				// also refuses if a recording is already running.
				if (!isHaveRecord) {
					voice_pop.reset();
					voice_pop.show(v);
					startVoice();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!isHaveRecord) {
					if (voice_pop.isShowing()) // 关闭popup
						voice_pop.dismiss();
					stopVoice();
				} else {
					// Pausing keeps the player, but a later release calls VoicePlay, which builds
					// a new player, so playback starts again from the beginning.
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					} else {
						VoicePlay();
					}
				}
				break;
			}
			// Returning true consumes every touch event, so the ACTION_UP for this press is
			// delivered here.
			return true;
		}
	};

	/**
	 * Routes clicks by view id; the pickers return through onActivityResult with the request code
	 * given as the last argument.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_back:
				FindHouseActivityV0706.this.finish();
				break;
			// The current address text goes to the area picker so it can show it.
			case R.id.llyt_area:
				ToastUtil
						.startSelectArea(FindHouseActivityV0706.this, address_string, true, 2);
				break;
			case R.id.llyt_price:
				ToastUtil.startSelectPrice(FindHouseActivityV0706.this, 0);
				break;
			case R.id.rlyt_note:
				ToastUtil.startEditNote(FindHouseActivityV0706.this, Message, 1);
				break;
			case R.id.imgbtn_clean_message:
				Message = "";
				tv_note.setText("可输入文字备注");
				tv_note.setTextColor(getResources().getColor(R.color.setting_cache_text_gray));
				imgbtn_clean_message.setVisibility(View.GONE);
				imgv_message_right.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_delete_voice:
				voice_string = "";
				isHaveRecord = false;
				recodeTime = 0.0f;
				tv_delete_voice.setVisibility(View.GONE);
				bt_voice.setText("");
				bt_voice.setBackgroundResource(R.drawable.find_house_voice_selector);

				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				break;
			case R.id.bt_find_house:
				// A place is missing only when both ids and both coordinates are zero; then price
				// (-1) and room count (0) are checked in that order.
				if (AreaId == 0 && ProjectId == 0 && lat == 0 && lng == 0) {
					ToastUtil.showToast(FindHouseActivityV0706.this, "请选择区域/小区");
				} else if (Price == -1) {
					ToastUtil.showToast(FindHouseActivityV0706.this, "请选择价格");
				} else if (HouseType == 0) {
					ToastUtil.showToast(FindHouseActivityV0706.this, "请选择户型");
				} else {
					// When isSend is false, a valid-looking form does nothing on tap.
					if (isSend) {
						sendDemand();
						// Disabled to stop double sends; onResume enables it again when the user
						// comes back.
						bt_find_house.setEnabled(false);
					}
				}
				break;
			case R.id.tv_action:
				// 打开历史需求列表
				ToastUtil.startDemandHistory(FindHouseActivityV0706.this);
				break;
			}
		}
	};

	/**
	 * Builds the request Bundle from the form fields and hands it to the sending screen with
	 * request code 0, which falls under the REQUEST_PRICE case in onActivityResult.
	 */
	final void sendDemand() { // 发送找房信息
		// Expands the price code into bounds; index 0 becomes PriceFrom and index 1 PriceTo.
		int[] PriceArray = PriceUtils.getPriceRange(Price);
		String MpVoiceDir = FileUtil.getRootPath() + "/dongdong/demand/send/";
		File demand = new File(MpVoiceDir);
		if (!demand.exists()) {
			demand.mkdirs();
		}
		String MpVoicePath = "";
		// The encoded clip is decoded into a timestamped file in the send folder, and that path is
		// what gets sent; without a clip Voice is an empty string.
		if (voice_string.length() > 0) {
			MpVoicePath = MpVoiceDir + System.currentTimeMillis() + ".a";
			FileUtil.decodeToFile(voice_string, MpVoicePath);
		}
		Bundle data = new Bundle();
		data.putInt("DemandId", 0);
		data.putString("LastReadDate", "");
		data.putDouble("Lng", lng);
		data.putDouble("Lat", lat);
		data.putString("Location", address_string);
		data.putString("Voice", MpVoicePath);
		data.putString("Message", Message);
		data.putInt("AreaId", AreaId);
		data.putInt("ProjectId", ProjectId);
		data.putInt("Price", Price);
		data.putInt("PriceFrom", PriceArray[0]);
		data.putInt("PriceTo", PriceArray[1]);
		data.putInt("HouseType", HouseType);
		data.putInt("VoiceLength", (int) recodeTime);
		data.putInt("IsPushBroker", IsPushBroker);
		data.putInt("DemandType", 1);
		data.putInt("IsSendPhone", 0);
		ToastUtil.startSendDemand(this, data, 0);
	}

	/**
	 * data is read without a null check for price and note, so those screens must return an Intent
	 * with RESULT_OK. The area picker returns a custom code: 1 for current location, 2 for an
	 * area, 3 for a project.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PRICE:
			if (resultCode == RESULT_OK) {
				// The price code comes back under "price"; the label is shown only when non-empty,
				// so an empty label keeps the old text.
				Price = data.getIntExtra("price", 0);
				String text = data.getStringExtra("price_text");
				if (!StringUtil.isEmpty(text)) {
					tv_price.setText(text);
				}
			}
			break;
		case REQUEST_NOTE:
			if (resultCode == RESULT_OK) {
				Message = data.getStringExtra("text");
				if (!StringUtil.isEmpty(Message)) {
					tv_note.setText(Message);
					tv_note.setTextColor(getResources().getColor(R.color.main_text_gray));
					imgbtn_clean_message.setVisibility(View.VISIBLE);
					imgv_message_right.setVisibility(View.GONE);
				} else {
					tv_note.setText("可输入文字备注");
					tv_note.setTextColor(getResources().getColor(R.color.setting_cache_text_gray));
					imgbtn_clean_message.setVisibility(View.GONE);
					imgv_message_right.setVisibility(View.VISIBLE);
				}
			}
			break;
		case REQUEST_AREA:
			// Code 1 clears the ids and starts a location request; the fix arrives in
			// MyLocationListener, which sets the coordinates and isSend.
			if (resultCode == 1) {
				mLocationClient.start();
				AreaId = 0;
				ProjectId = 0;
			}
			// Code 2 is an area without a project, so the coordinates and ProjectId are cleared to
			// leave only AreaId as the place.
			if (resultCode == 2) {
				if (data != null) {
					isSend = true;
					lat = 0;
					lng = 0;
					address_string = "";
					ProjectId = 0;
					AreaId = data.getIntExtra("AreaId", 0);
					AreaName = data.getStringExtra("AreaName");
					handler.sendEmptyMessage(SELECT_SUCCESS);
				}
			}
			// Code 3 is a project inside an area, so both ids are kept and the coordinates are
			// cleared.
			if (resultCode == 3) {
				if (data != null) {
					isSend = true;
					lat = 0;
					lng = 0;
					address_string = "";
					AreaId = data.getIntExtra("AreaId", 0);
					ProjectId = data.getIntExtra("ProjectId", 0);
					AreaName = data.getStringExtra("AreaName");
					handler.sendEmptyMessage(SELECT_SUCCESS);
				}
			}
			break;
		}
	}

	/**
	 * Unregisters the location listener and frees the player so it stops using audio after the
	 * screen goes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocationClient.unRegisterLocationListener(myListener); // 注销掉监听

		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Receives message 0 from ImgThread when the maximum time is reached. It switches the state to
	 * RECODE_OUTTIME, which ends the timer loop, and stops the recorder. Saving waits for the
	 * release, which stopVoice handles in its timeout branch.
	 */
	Handler imgHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: // 录音达到最长时间后发送消息，终止录音
				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_OUTTIME;
					try {
						audioRecorder.stopRecording();
						voiceValue = 0;
					} catch (IOException e) {
						e.printStackTrace();
					}
					// With MIX_TIME 1 and MAX_TIME 60 this check only passes when a timeout
					// happens before one second, which those values do not allow.
					if (recodeTime < MIX_TIME) {
						ToastUtil
								.showToast(FindHouseActivityV0706.this, "录音时间太短！");
						RECODE_STATE = RECORD_NO;
					} else {
						if (isSendRecord) {
							ToastUtil
									.showToast(FindHouseActivityV0706.this,
											"语音最长不能超过1分钟,松开保存！");
						} else {
							ToastUtil.showToast(FindHouseActivityV0706.this,
									"语音最长不能超过1分钟！");
						}
					}
				}
				break;
			}
		};
	};

	/**
	 * Runs on its own thread: every 200 ms it adds 0.2 to recodeTime and updates the popup's time
	 * and volume. At MAX_TIME 60 that is 300 ticks before the timeout message is sent. The loop
	 * ends as soon as RECODE_STATE stops being RECORD_ING.
	 */
	private Runnable ImgThread = new Runnable() {// 更新录音时间和音量
		@Override
		public void run() {
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING) {
				// A MAX_TIME of 0 turns the time limit off.
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					imgHandle.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2;
						// Checked again after the sleep because a release during the sleep may
						// already have stopped the recorder.
						if (RECODE_STATE == RECORD_ING) {
							voiceValue = audioRecorder.getAmplitude();
							voice_pop.setTime((int) recodeTime);
							voice_pop.setVolume(voiceValue);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Sets the state before the timer thread starts, since the thread's loop runs only while the
	 * state is RECORD_ING.
	 */
	void startVoice() {
		if (!isHaveRecord && RECODE_STATE != RECORD_ING) {
			isSendRecord = true;
			// A start failure is only logged; the state and timer thread still go ahead.
			audioRecorder = new AudioRecorder();
			RECODE_STATE = RECORD_ING;
			try {
				audioRecorder.start();
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.error("ts", e.toString());
			}
			recordThread = new Thread(ImgThread);
			recordThread.start();
		}
	}

	/**
	 * Saves the clip on release. A normal stop under one second is dropped with a toast. A longer
	 * recording, or one already stopped by the timeout, is encoded into voice_string and marked as
	 * held.
	 */
	void stopVoice() {
		if (!isHaveRecord) {
			if (RECODE_STATE == RECORD_ING) {
				// Setting the state first makes ImgThread leave its loop before the recorder is
				// stopped.
				RECODE_STATE = RECODE_ED;
				try {
					if (audioRecorder != null) {
						audioRecorder.stopRecording();
						voiceValue = 0;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (recodeTime < MIX_TIME) {
					ToastUtil.showToast(FindHouseActivityV0706.this, "录音时间太短！");
					handler.sendEmptyMessage(VOICE_FAIL);
					RECODE_STATE = RECORD_NO;
				} else {
					if (isSendRecord) {
						// 成功！显示按钮
						String path = FileUtil.encodeFile(audioRecorder.getFilePath());
						// A null or empty encoding counts as a failed recording, and no clip is
						// kept.
						if (path == null || path.length() == 0) {
							ToastUtil.showToast(FindHouseActivityV0706.this, "语音录制失败！");
							handler.sendEmptyMessage(VOICE_FAIL);
						} else {
							isHaveRecord = true;
							voice_string = path;
							handler.sendEmptyMessage(VOICE_SUCCESS);
						}
					} else {
						// 已经取消！
						ToastUtil.showToast(FindHouseActivityV0706.this, "取消语音！");
						FileUtil.deleteFile(audioRecorder.getFilePath());
						handler.sendEmptyMessage(VOICE_FAIL);
					}
				}
			} else if (RECODE_STATE == RECODE_OUTTIME) {
				// The recorder was already stopped by imgHandle, so this branch only saves or
				// drops the file.
				RECODE_STATE = RECODE_ED;
				// 语音超时
				if (isSendRecord) {
					// 成功！显示按钮
					String path = FileUtil.encodeFile(audioRecorder.getFilePath());
					if (path == null || path.length() == 0) {
						ToastUtil.showToast(FindHouseActivityV0706.this, "语音录制失败！");
						handler.sendEmptyMessage(VOICE_FAIL);
					} else {
						isHaveRecord = true;
						voice_string = path;
						handler.sendEmptyMessage(VOICE_SUCCESS);
					}
				} else {
					// 已经取消！
					ToastUtil.showToast(FindHouseActivityV0706.this, "取消语音！");
					FileUtil.deleteFile(audioRecorder.getFilePath());
					handler.sendEmptyMessage(VOICE_FAIL);
				}
			}
		}
	}

	/**
	 * Decodes the clip to one fixed temp file, overwritten on each play, and plays it through the
	 * speaker in communication mode. The completion listener puts the audio mode back to normal.
	 */
	void VoicePlay() {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/dongdong/out_temp" + ".amr";
		FileUtil.decodeToFile(voice_string, path);

		final AudioManager audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// 设置声音模式为通话
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		// 取消麦克风静音
		audioManager.setMicrophoneMute(false);
		// 扬声器放音
		audioManager.setSpeakerphoneOn(true);

		// Only one player exists at a time; the previous one is released before a new one is made.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}

		mediaPlayer = new MediaPlayer();
		File file;
		FileInputStream fis = null;

		try {
			file = new File(path);
			fis = new FileInputStream(file);
			// The player reads through the stream's file descriptor, so closing the stream in
			// finally after prepare leaves playback running.
			mediaPlayer.setDataSource(fis.getFD());
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							audioManager.setMicrophoneMute(false);
							audioManager.setSpeakerphoneOn(false);
							audioManager.setMode(AudioManager.MODE_NORMAL);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Handles a single location fix: it stops the client on the first callback. A non-null result
	 * stores the address or a failure label plus the coordinates, sets isSend, and posts
	 * LOCATION_SUCCESS.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			mLocationClient.stop();
			if (location != null) {
				isSend = true;
				if (location.getAddrStr() != null) {
					address_string = location.getAddrStr();
				} else {
					address_string = "定位失败";
				}
				lat = location.getLatitude();
				lng = location.getLongitude();
				handler.sendEmptyMessage(LOCATION_SUCCESS);
			}
		}
	}

	/**
	 * Re-enables the send button disabled in clickListener. If the sending screen set
	 * AppContext.isDemandSent, it clears the flag and resets the form once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		bt_find_house.setEnabled(true);
		if (AppContext.isDemandSent) {
			AppContext.isDemandSent = false;
			handler.sendEmptyMessage(SEND_SUCCESS);
		}
	}

	/**
	 * The volume keys change the music stream with on-screen and sound feedback and are consumed;
	 * any other key takes the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI
							| AudioManager.FLAG_PLAY_SOUND);
			flag = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI
							| AudioManager.FLAG_PLAY_SOUND);
			flag = true;

			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
}
