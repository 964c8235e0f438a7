/*
 * Collects a request for a broker and passes it on to a send screen. The user picks a price and a
 * note on other screens and picks a house type from four radio buttons kept mutually exclusive. A
 * voice clip is recorded by holding the voice button, and location comes from the launching
 * intent's extras. During a recording, the touch listener calls startVoice and stopVoice while a
 * background runnable counts elapsed time, updates the popup and flags the time limit, all
 * coordinated through the static RECODE_STATE. On submit the fields are checked, an action sheet
 * picks whether the phone is sent, and sendDemand packs a Bundle whose result returns through
 * onActivityResult.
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
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.util.LogUtil;
import com.dortavel.util.PriceRange;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.AudioRecorder;
import com.dortavel.service.AppContext;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.VoicePopup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 找经纪人
 */
public class FindBrokerActivityV0706 extends BaseActivity{

	private ImageButton imgbtn_back;
	private FontTextView tv_title,tv_action;
	FontTextView tv_area,tv_price,tv_note;
	RadioButton rbtn_one,rbtn_two,rbtn_three,rbtn_four;
	Button bt_voice;
	FontTextView tv_delete_voice;
	ImageView imgv_message_right;
	ImageButton imgbtn_clean_message;
	private Button bt_find_broker;
	
	/**
	 * Null until the first playback; VoicePlay replaces it on each play and onDestroy releases it.
	 */
	MediaPlayer mediaPlayer = null;
	
	/**
	 * isSendRecord is set true at every start; isHaveRecord turns true once a clip is saved, which
	 * switches the voice button from record mode to play/pause mode.
	 */
	boolean isSendRecord = false,isHaveRecord = false;   //录音结束标志
	AudioRecorder audioRecorder;
	/**
	 * Path returned by FileUtils.saveAudio; an empty string means there is no clip, which
	 * sendDemand checks by length.
	 */
	String voice_string = "";
	
	private	String address_string = "正在定位";
	/**
	 * Both values at zero count as no location, and the submit check refuses to send.
	 */
	double lat = 0,lng = 0;
	
	/**
	 * Codes posted to handler; stopVoice posts VOICE_SUCCESS or VOICE_FAIL after a recording ends.
	 */
	private final int VOICE_SUCCESS = 1;
	private final int VOICE_FAIL = 2;
	private final int LOCATION_SUCCESS = 3;
	private final int SELECT_SUCCESS = 4;
	private final int SEND_SUCCESS = 5;
	
	/**
	 * Request codes that onActivityResult uses to tell apart the price, note and send results.
	 */
	private final int REQUEST_PRICE = 0;
	private final int REQUEST_NOTE = 1;
	private final int REQUEST_CODE = 200;
	
	String AreaName = "";
	String Message  = "";
	/**
	 * Price -1 means no price chosen yet, and HouseType 0 means no radio button checked; the
	 * checked button sets 1 to 4.
	 */
	int    Price    = -1;
	int		HouseType = 0;
	/**
	 * Set from the action sheet choice and sent as 1 or 0 under IsSendPhone.
	 */
	boolean isSendPhone = true;
	
	private String price_text = "选择价格";
	private boolean isSend = false;
	VoicePopup voice_pop;
	private LinearLayout rlyt_note,llyt_price;
	
	 /**
	  * Recording states are static, so they outlive one activity instance and are shared with the
	  * timer thread.
	  */
	 static int RECORD_NO = 0;              //不在录音
	 static int RECORD_ING = 1;             //正在录音
	private static int RECODE_ED = 2;      //录音结束 
	static int RECODE_OUTTIME = 3;         //录音时间超过限制 
	/**
	 * Volatile, so the timer thread's loop sees state changes made on the main thread.
	 */
	static volatile int RECODE_STATE = 0;                 //录音状态
	
	        /**
	         * Both limits are in seconds and are compared against recodeTime.
	         */
	        static int MAX_TIME = 60;             //每次录音最长时间
	private static int MIX_TIME = 1;              //最小录音时间  
	/**
	 * Advanced by the timer thread in 0.2 s steps and read on the main thread, truncated to whole
	 * seconds, for the button label and VoiceLength.
	 */
	static float recodeTime = 0.0f;              //录音时间 
	
	static int voiceValue = 0;                   //音量大小
	ActionSheetDialog dialog;
	
	private Handler handler;
	 /** 定义录制sound 的线程. */
    private Thread recordThread;
	/**
	 * 户型选中监听
	 */
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only a check acts; unchecking the other three calls this listener again with
			// isChecked false, and those calls are ignored. Tapping rbtn_three, for example,
			// clears one, two and four and sets HouseType to 3.
			if (isChecked) {
				switch (buttonView.getId()) {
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
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true for every event keeps ACTION_UP coming after ACTION_DOWN. In record
			// mode, a press starts recording and a release stops it; in play mode, a release
			// toggles between pause and play.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!isHaveRecord) {
					voice_pop.reset();
					voice_pop.showAt(v);
					startVoice();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!isHaveRecord) {
					if (voice_pop.isOpen()) {
						voice_pop.close();
					}
					stopVoice();
				}else {
					// A paused player is kept, but the next release calls VoicePlay, which builds
					// a new player, so playback starts again from the beginning.
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}else {
						VoicePlay();
					}
				}
				break;

			default:
				break;
			}
			return true;
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_back:
				finish();
				break;
			case R.id.llyt_price:
				ToastUtil.startPriceSelect(FindBrokerActivityV0706.this, REQUEST_PRICE);
				break;
			case R.id.rlyt_note:
				// The edited text comes back under REQUEST_NOTE.
				ToastUtil.startNoteInput(FindBrokerActivityV0706.this, Message, REQUEST_NOTE);
				break;
			case R.id.imgbtn_clean_message:
				// Restores the same placeholder state that an empty note result produces, swapping
				// the clear button back for the arrow.
				Message = "";
				tv_note.setText("可输入文字备注");
				tv_note.setTextColor(getResources().getColor(R.color.setting_cache_text_gray));
				imgbtn_clean_message.setVisibility(View.GONE);
				imgv_message_right.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_delete_voice:
				// Returns the voice button to record mode so the next press starts a new
				// recording.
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
			case R.id.bt_find_broker:
				// Checks run in order (location, price, house type), and only the first failure is
				// shown; passing all three opens the action sheet, whose choice triggers
				// sendDemand.
				if (lat == 0 && lng == 0) {
					ToastUtil.show(FindBrokerActivityV0706.this, "定位失败");
				}
				else if (Price == -1) {
					ToastUtil.show(FindBrokerActivityV0706.this, "请选择价格");
				}
				else if (HouseType == 0) {
					ToastUtil.show(FindBrokerActivityV0706.this, "请选择户型");
				}else {
					dialog.show();
				}
				
				break;
			case R.id.tv_action:
				ToastUtil.startHistoryDemand(FindBrokerActivityV0706.this);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_broker_v0706);
		initUI();
	}
	void initUI() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		tv_action = (FontTextView) findViewById(R.id.tv_action);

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
		bt_find_broker = (Button) findViewById(R.id.bt_find_broker);
		
		imgbtn_clean_message = (ImageButton) findViewById(R.id.imgbtn_clean_message);
		imgv_message_right = (ImageView) findViewById(R.id.imgv_message_right);
		
		imgbtn_back.setOnClickListener(clickListener);
		tv_action.setOnClickListener(clickListener);
		llyt_price.setOnClickListener(clickListener);
		rlyt_note.setOnClickListener(clickListener);
		bt_find_broker.setOnClickListener(clickListener);
		tv_delete_voice.setOnClickListener(clickListener);
		
		imgbtn_clean_message.setOnClickListener(clickListener);
		
		rbtn_four.setOnCheckedChangeListener(changeListener);
		rbtn_one.setOnCheckedChangeListener(changeListener);
		rbtn_three.setOnCheckedChangeListener(changeListener);
		rbtn_two.setOnCheckedChangeListener(changeListener);
		bt_voice.setOnTouchListener(touchListener);
		
		// Position 0 sends the phone and 1 does not; any other position keeps the previous value,
		// and the demand is sent in every case.
		dialog = new ActionSheetDialog(this, R.style.notitle_dialog);
	    dialog.setItemSelectListener(new ActionSheetDialog.ItemSelectListener() {
			
			@Override
			public void selectItem(int position) {
				dialog.dismiss();
				if(position == 0) isSendPhone = true;
				else if(position == 1) isSendPhone = false;
				sendDemand();
			}
		});
	    
		voice_pop = new VoicePopup(this);
		
		// Created on the main thread, so results posted from stopVoice update the views there.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case VOICE_SUCCESS:
					if (voice_pop.isOpen()) {
						voice_pop.close();
					}
					// The label shows whole seconds, for example 12.6 s shows as 12.
					bt_voice.setText((int)recodeTime+"”");
					bt_voice.setBackgroundResource(R.drawable.find_house_play_selector);
					tv_delete_voice.setVisibility(View.VISIBLE);
					
					break;
				case SELECT_SUCCESS:
					tv_area.setText(AreaName);
					break;
				// After a successful send, every form field except location is reset to its unset
				// value and the global send counter is incremented.
				case SEND_SUCCESS:
					tv_area.setText("选择区域/小区");
					tv_note.setText("可输入文字备注");
					tv_note.setTextColor(getResources().getColor(R.color.setting_cache_text_gray));
					tv_price.setText("选择价格");
					rbtn_one.setChecked(false);
					rbtn_two.setChecked(false);
					rbtn_three.setChecked(false);
					rbtn_four.setChecked(false);
					HouseType = 0;
					Message  = "";
				    Price    = -1;
				    
					recodeTime = 0.0f;
					voice_string = "";
					isHaveRecord = false;
					tv_delete_voice.setVisibility(View.GONE);
					bt_voice.setText("");
					bt_voice.setBackgroundResource(R.drawable.find_house_voice_selector);
					AppContext.demandSendCount ++;
					break;
				}
			}
		};
		initData();
	}

	void initData() {
		tv_title.setText("即约即看");
		tv_action.setText("历史需求");
		tv_action.setVisibility(View.VISIBLE);
		// Without extras the address keeps its placeholder and lat/lng stay 0, so submit is
		// blocked at the location check.
		if (getIntent().getExtras()!=null) {
			address_string = getIntent().getStringExtra("address");
			lat = getIntent().getDoubleExtra("lat", 0);
			lng = getIntent().getDoubleExtra("lng", 0);
		}
		tv_note.setText("可输入文字备注");
		tv_note.setTextColor(getResources().getColor(R.color.setting_cache_text_gray));
		tv_price.setText(price_text);
		
		tv_area.setText("附近：" + address_string);
	}
	
	final void sendDemand(){
		//设置价格区间
		int[] prices = PriceRange.getPriceRange(Price);
		
		// The directories are created if missing, and the clip is copied in under a name made from
		// the current time in milliseconds.
		String path = FileUtils.getSaveDirectory()+"/dongdong/demand/send/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		String voice = "";
		if(voice_string.length() > 0)
		{
			voice = path + System.currentTimeMillis()+".a";
			FileUtils.copyFile(voice_string, voice);
		}
		
		//保存需求
 		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putInt("DemandId", 0);
		bundle.putString("LastReadDate", "");
		bundle.putDouble("Lng", lng);
		bundle.putDouble("Lat", lat);
		bundle.putString("Location", address_string);
		bundle.putString("Voice", voice);
		bundle.putString("Message",Message);
		bundle.putInt("AreaId", 0);
		bundle.putInt("ProjectId", 0);
		bundle.putInt("Price", Price);
		bundle.putInt("PriceFrom", prices[0]);
		bundle.putInt("PriceTo", prices[1]);
		bundle.putInt("HouseType", HouseType);
		// Whole seconds of the last recording, truncated from recodeTime.
		bundle.putInt("VoiceLength", (int)recodeTime);
		bundle.putInt("IsPushBroker", 0);
		bundle.putInt("DemandType", 2);
		bundle.putInt("IsSendPhone", isSendPhone ? 1 : 0);
		
		// The outcome returns under REQUEST_CODE.
		ToastUtil.startDemandSend(this, bundle,REQUEST_CODE);

	}
	
	/**
     * 开始录制语音
     */
    void startVoice(){
    	// Refuses to start while a clip exists or a recording is running. The state is set before
    	// the recorder starts and is rolled back to RECORD_NO on failure, so the timer thread is
    	// never started for a failed recorder.
    	if (!isHaveRecord && RECODE_STATE != RECORD_ING) {
    		isSendRecord = true;
    		audioRecorder = new AudioRecorder();
			RECODE_STATE = RECORD_ING;
			try {
				audioRecorder.startRecording();
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.error("ts", e.toString());
				RECODE_STATE = RECORD_NO;
				ToastUtil.show(FindBrokerActivityV0706.this, "语音录制失败！");
				return;
			}
			// The timer loop runs only while the state is RECORD_ING, so it starts after the state
			// is set.
			recordThread = new Thread(ImgThread);
			recordThread.start();
		}
    }
    
    /**
     * 停止录制语音
     */
    void stopVoice(){
    	// Handles a release before the limit (RECORD_ING) and a release after the timer has
    	// already stopped the recorder (RECODE_OUTTIME); other states do nothing.
    	if (!isHaveRecord) {
			if (RECODE_STATE == RECORD_ING) {
				// The state changes before the stop so the timer loop exits, and the stop holds
				// the class lock so it cannot overlap the timer's getVoiceValue call.
				RECODE_STATE = RECODE_ED;
				try {
					if (audioRecorder!=null) {
						synchronized (FindBrokerActivityV0706.class) {
							audioRecorder.stopRecording();
						}
						voiceValue = 0;
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A release after 0.6 s, for example, is below MIX_TIME; the state goes back to
				// RECORD_NO so the next press can record.
				if(recodeTime < MIX_TIME){ 
					ToastUtil.show(FindBrokerActivityV0706.this, "录音时间太短！");
					handler.sendEmptyMessage(VOICE_FAIL);
		            RECODE_STATE = RECORD_NO;
		        }else if(isSendRecord){
		        	// A null or empty path from saveAudio counts as failure, and no clip is kept.
		        	String uri = FileUtils.saveAudio(audioRecorder.getFilePath());
		        	if (uri == null || uri.length() == 0) {
		        		ToastUtil.show(FindBrokerActivityV0706.this, "语音录制失败！");
		        		handler.sendEmptyMessage(VOICE_FAIL);
		        	}else {
		        		isHaveRecord = true;
		        		voice_string = uri;
		        		handler.sendEmptyMessage(VOICE_SUCCESS);
					}
		        }else {ToastUtil.show(FindBrokerActivityV0706.this, "取消语音！");
		        	FileUtils.deleteFile(audioRecorder.getFilePath());
					handler.sendEmptyMessage(VOICE_FAIL);
				}
			}else if (RECODE_STATE == RECODE_OUTTIME) {
				// The recorder was already stopped by imgHandle, so only saving or discarding is
				// left.
				RECODE_STATE = RECODE_ED;
				if(isSendRecord){
					String uri = FileUtils.saveAudio(audioRecorder.getFilePath());
		        	if (uri == null || uri.length() == 0) {
		        		ToastUtil.show(FindBrokerActivityV0706.this, "语音录制失败！");
		        		handler.sendEmptyMessage(VOICE_FAIL);
		        	}else {
		        		isHaveRecord = true;
		        		voice_string = uri;
		        		handler.sendEmptyMessage(VOICE_SUCCESS);
					}
		        }else {ToastUtil.show(FindBrokerActivityV0706.this, "取消语音！");
		        	FileUtils.deleteFile(audioRecorder.getFilePath());
					handler.sendEmptyMessage(VOICE_FAIL);
				}
			}
		}
    }
    
    /**
     * 播放录音
     */
    void VoicePlay(){
    	
    	// Each play copies the clip over the same fixed temp file and plays that copy.
    	String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/dongdong/out_temp.amr";
    	FileUtils.copyFile(voice_string, path);
    	final AudioManager audioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
    	// Communication mode with the speakerphone forced on routes playback to the loudspeaker;
    	// the completion listener switches back to normal mode with the speakerphone off.
    	audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    	audioManager.setMicrophoneMute(false);
		audioManager.setSpeakerphoneOn(true);
		// Releases any earlier player before building a new one.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// A new player is made on every play; an earlier one is released first.
		mediaPlayer = new MediaPlayer();
		try {
			File play_file = new File(path);
			FileInputStream fis= new FileInputStream(play_file);
			try {
				mediaPlayer.setDataSource(fis.getFD());
			} finally {
				fis.close();
			}
			// prepare is synchronous, so start can follow at once.
			mediaPlayer.prepare();
			mediaPlayer.start();
			
			// Restores normal mode with the speakerphone off once playback completes.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					audioManager.setMode(AudioManager.MODE_NORMAL);
					audioManager.setMicrophoneMute(false);
			    	audioManager.setSpeakerphoneOn(false);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	/**
	 * imgHandle is built while the activity is constructed on the main thread, so its messages run
	 * on the main thread while run() executes on the timer thread.
	 */
	private Runnable ImgThread = new Runnable() {
		
		private Handler imgHandle = new Handler(){
			
			public void handleMessage(android.os.Message msg) {
				switch(msg.what){
				case 0:
					// Acts only if recording is still running; if the user released first,
					// stopVoice has already moved the state on. The recording is saved on the
					// later release, through the RECODE_OUTTIME branch of stopVoice.
					if (RECODE_STATE == RECORD_ING) {
		        		RECODE_STATE = RECODE_OUTTIME;
		                try {
		                    audioRecorder.stopRecording();
		                    voiceValue = 0;
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		        		if(recodeTime < MIX_TIME){
		        			ToastUtil.show(FindBrokerActivityV0706.this, "录音时间太短！");
		        			RECODE_STATE = RECORD_NO;
		        		}else if(isSendRecord){
		        			// MAX_TIME/60 gives minutes, so 60 shows as 1.
		        			ToastUtil.show(FindBrokerActivityV0706.this, "语音最长不能超过"+MAX_TIME/60+"分钟,松开保存！");
		        		}else {
		        			ToastUtil.show(FindBrokerActivityV0706.this, "语音最长不能超过"+MAX_TIME/60+"分钟！");
						}
		        	}
					break;
				}
			};
		};

		@Override
		public void run() {
			// Every 200 ms adds 0.2 s; after about 300 steps recodeTime reaches 60 and message 0
			// is posted, whose handling changes the state and ends the loop.
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING) {
                if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
                	imgHandle.sendEmptyMessage(0);
                } else {
                    try {
                        Thread.sleep(200);
                        recodeTime += 0.2;
                        // Shares the class lock with stopVoice and onDestroy, and rechecks the
                        // state inside it so the recorder is not read after a stop.
                        synchronized (FindBrokerActivityV0706.class) {
                            if (RECODE_STATE == RECORD_ING) {
                                voiceValue = audioRecorder.getVoiceValue();
                                voice_pop.setTime((int)recodeTime);
                                voice_pop.setVolume(voiceValue);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_PRICE:
			if(resultCode == RESULT_OK)
			{
				// Price falls back to 0 if the extra is missing; the label changes only for
				// non-empty text.
				Price = data.getIntExtra("price", 0);
				String price = data.getStringExtra("price_text");
				if(!StringUtils.isEmpty(price)) tv_price.setText(price);
			}
			break;
		case REQUEST_NOTE:
			if(resultCode == RESULT_OK)
			{
				// An empty or missing note restores the placeholder and arrow; a non-empty one
				// shows the text and the clear button.
				Message = data.getStringExtra("text");
				if(!StringUtils.isEmpty(Message))
				{
					tv_note.setText(Message);
					tv_note.setTextColor(getResources().getColor(R.color.main_text_gray));
					imgbtn_clean_message.setVisibility(View.VISIBLE);
					imgv_message_right.setVisibility(View.GONE);
				}else {
					tv_note.setText("可输入文字备注");
					tv_note.setTextColor(getResources().getColor(R.color.setting_cache_text_gray));
					imgbtn_clean_message.setVisibility(View.GONE);
					imgv_message_right.setVisibility(View.VISIBLE);
				}
				
			}
			break;
		case REQUEST_CODE:
			if(resultCode == RESULT_OK)
			{
				// isFinish defaults to true, which opens the result screen with the returned
				// coordinates, id and count and closes this one; false leaves the form open.
				boolean is = data.getBooleanExtra("isFinish", true);
				double slat = data.getDoubleExtra("lat", 0);
				double slng = data.getDoubleExtra("lng", 0);
				int DemandId = data.getIntExtra("demandId", 0);
				int num = data.getIntExtra("num", 0);
				if(is)
				{	
					ToastUtil.startDemandResult(FindBrokerActivityV0706.this, slat, slng,DemandId,num,0);
					
					finish();
				}
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The state is static, so it is reset here so that a later instance can record; in
		// RECODE_OUTTIME the recorder was already stopped.
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECORD_NO;
			if (audioRecorder != null) {
				try {
					synchronized (FindBrokerActivityV0706.class) {
						audioRecorder.stopRecording();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (RECODE_STATE == RECODE_OUTTIME) {
			RECODE_STATE = RECORD_NO;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables submit each time the activity returns to the foreground, including after the
		// send screen.
		bt_find_broker.setEnabled(true);
	}
	
	/**
	 * 音量调节处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys adjust the music stream with the on-screen UI and a sound and are consumed;
		// other keys go to the default handling.
		boolean ret= true;
        switch(keyCode){
	        case KeyEvent.KEYCODE_VOLUME_UP:
	            ((AudioManager)getSystemService(AUDIO_SERVICE)).adjustStreamVolume(
	            AudioManager.STREAM_MUSIC,
	            AudioManager.ADJUST_RAISE, //调节（提高）
	            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	            break;
	         
	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	            ((AudioManager)getSystemService(AUDIO_SERVICE)).adjustStreamVolume(
	            AudioManager.STREAM_MUSIC,
	            AudioManager.ADJUST_LOWER, //调节（降低）
	            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	            break;

	        default:
	            ret= super.onKeyDown(keyCode, event);
	            break;
        }
        return ret;
	}


}
