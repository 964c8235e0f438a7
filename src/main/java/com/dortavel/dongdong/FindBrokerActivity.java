/*
 * Collects a home-viewing request (a price choice, one of four house types, an optional text note
 * and an optional hold-to-record voice clip) together with the location handed over by the
 * starting intent, then passes it to a send screen. initUI binds views and listeners, builds the
 * action sheet and the main-thread handler, then calls initData. The submit button checks
 * location, price and house type before showing the sheet, whose choice sets isSendPhone and calls
 * sendDemand. Recording follows the voice button's touch events: startVoice starts the recorder
 * and a timer thread, and stopVoice keeps or discards the clip. Recording state lives in static
 * fields shared by the UI thread, the timer thread and the timeout handler, partly guarded by a
 * lock on the class object.
 */
package com.dortavel.dongdong;

import android.app.Activity;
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
import com.dortavel.util.AudioRecorder;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.util.LogUtil;
import com.dortavel.util.PriceRange;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.service.AppContext;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.VoicePopup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 找中介
 */
public class FindBrokerActivity extends BaseActivity{
	private ImageButton imgbtn_back;
	ImageButton imgbtn_clean_message;
	ImageView imgv_message_right;
    private FontTextView tv_title;
    private FontTextView tv_action;
	FontTextView tv_area,tv_price,tv_note,tv_delete_voice;
	Button bt_voice;
    private Button bt_find_broker;
	RadioButton rbtn_one,rbtn_two,rbtn_three,rbtn_four;
    private LinearLayout llyt_price,rlyt_note;
	/**
	 * Shown while the voice button is held; the timer thread feeds it the elapsed seconds and the
	 * microphone level.
	 */
	VoicePopup voice_pop;//语音弹出
	
	private Handler handler;
	AudioRecorder audioRecorder;//录音工具
    private Thread recordThread;//录音线程

	/**
	 * Holds one of RECORD_NO, RECORD_ING, RECODE_ED or RECODE_OUTTIME. Being static, it outlives
	 * this activity and is read and written by the UI thread, the timer thread and imgHandle.
	 */
	static volatile int RECODE_STATE = 0;	//录音的状态
	/**
	 * Seconds recorded so far. The timer thread adds 0.2 about every 200 ms, and it is reset when
	 * a recording starts, when the clip is deleted and on SEND_SUCCESS.
	 */
	static float recodeTime = 0.0f;	//录音的时间
	/**
	 * The timer thread sends the timeout message once recodeTime reaches this; with 60 that is
	 * after roughly 300 ticks of 200 ms.
	 */
	static int MAX_TIME = 60;		//最长录制时间 ,单位秒，0为无时间限制
	/**
	 * stopVoice rejects any clip whose recodeTime is below this number of seconds.
	 */
	private static int MIX_TIME = 1;//最短录制时间，单位秒，0为无时间限制
	static int voiceValue = 0;		// 麦克风获取的音量值
	
	static int RECORD_NO = 0;		//不在录音
	static int RECORD_ING = 1;		//正在录音
	private static int RECODE_ED = 2;	//完成录音
	static int RECODE_OUTTIME = 3;		//录音超时
	
	MediaPlayer mediaPlayer = null;
	ActionSheetDialog dialog;
	
	/**
	 * startVoice sets this to true. When it is false, stopVoice deletes the recorded file and
	 * shows the cancel toast instead of saving.
	 */
	boolean isSendRecord = false;
	/**
	 * Path of the saved clip. An empty string means there is no clip, and sendDemand then sends an
	 * empty Voice path.
	 */
	String voice_string = "";
	/**
	 * Once true, touching the voice button plays or pauses the clip instead of recording, and
	 * startVoice and stopVoice return at once.
	 */
	boolean isHaveRecord = false;
	
	private String address_string = "正在定位";//附近定位地址，默认“正在定位”
	/**
	 * The submit button treats both values being exactly 0 as a failed location fix.
	 */
	double lat = 0.0, lng = 0.0;
	
	/**
	 * Message codes handled by handler in initUI.
	 */
	private final int VOICE_SUCCESS = 1;
	private final int VOICE_FAIL = 2;
	private final int LOCATION_SUCCESS = 3;
	private final int SELECT_SUCCESS = 4;
	private final int SEND_SUCCESS = 5;

	/**
	 * Request codes that tell apart the price, note and send results in onActivityResult.
	 */
	private final int REQUEST_PRICE = 0;
    private final int REQUEST_NOTE = 1;
    private final int REQUEST_CODE = 200;
	
	String AreaName = "";	//区域名称
	String Message = "";	//留言备注
	/**
	 * Stays -1 until the price screen returns; if that screen gives no "price" extra, it becomes
	 * 0.
	 */
	int Price = -1;			//价格，-1为未选择
	/**
	 * Set to 1 to 4 by the four radio buttons through changeListener.
	 */
	int HouseType = 0;		//户型，0为未选择
	/**
	 * The action sheet sets this: position 0 gives true and position 1 gives false; any other
	 * position leaves it unchanged.
	 */
	boolean isSendPhone = true;			//是否给经纪人发送电话，默认发
	
	private String price_text = "选择价格";
	private boolean isSend = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_broker);
		
		initUI();
	}
	
	/**
	 * Creates the dialog and handler before initData runs, because the listeners registered here
	 * use both later.
	 */
	void initUI(){
		imgbtn_back = (ImageButton)findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView)findViewById(R.id.tv_title);
		tv_action = (FontTextView) findViewById(R.id.tv_action);
		tv_area = (FontTextView)findViewById(R.id.tv_area);
		llyt_price = (LinearLayout)findViewById(R.id.llyt_price);
		tv_price = (FontTextView)findViewById(R.id.tv_price);
		rbtn_four = (RadioButton)findViewById(R.id.rbtn_four);
		rbtn_one = (RadioButton)findViewById(R.id.rbtn_one);
		rbtn_three = (RadioButton)findViewById(R.id.rbtn_three);
		rbtn_two = (RadioButton)findViewById(R.id.rbtn_two);
		rlyt_note = (LinearLayout)findViewById(R.id.rlyt_note);
		tv_note = (FontTextView)findViewById(R.id.tv_note);
		bt_voice = (Button)findViewById(R.id.bt_voice);
		tv_delete_voice = (FontTextView)findViewById(R.id.tv_delete_voice);
        bt_find_broker = (Button)findViewById(R.id.bt_find_broker);
        imgbtn_clean_message = (ImageButton)findViewById(R.id.imgbtn_clean_message);
        imgv_message_right = (ImageView)findViewById(R.id.imgv_message_right);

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
		
		// sendDemand is called only from this sheet's selection, so the submit button's checks
		// always run first.
		dialog = new ActionSheetDialog(this,R.style.notitle_dialog);
	      		dialog.setItemSelectListener(new ActionSheetDialog.ItemSelectListener() {
	      			
	      			@Override
	      			public void selectItem(int position) {
                        dialog.dismiss();
	      				if(position==0){
	      					isSendPhone=true;
	      				}
	      				else if(position==1){
	      					isSendPhone=false;
	      				}
                        sendDemand();
	      			}
	      		});

		voice_pop = new VoicePopup(FindBrokerActivity.this);

		// Created in onCreate on the main thread, so its messages are handled there and may touch
		// views.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
                    // No view change here; whoever sends this message has already shown the reason
                    // in a toast.
                    case VOICE_FAIL:
                        break;
                    case VOICE_SUCCESS:
                        if(voice_pop.isShowing())
                            voice_pop.dismiss();
                        // Shows whole seconds. For example, a recodeTime of 12.6 is shown as 12
                        // followed by the closing quote mark.
                        bt_voice.setText(((int)recodeTime)+"”");
                        bt_voice.setBackgroundResource(R.drawable.find_house_play_selector);
                        tv_delete_voice.setVisibility(View.VISIBLE);
                        break;
                    case LOCATION_SUCCESS:// 定位区域成功

                        break;
                    case SELECT_SUCCESS:// 选择区域成功
                        tv_area.setText(AreaName);
                        break;
					// Puts the form, its fields and the voice button back to their empty state and
					// increments the app-wide counter of sent requests.
					case SEND_SUCCESS://发送成功

                        tv_area.setText("选择区域/小区");
                        tv_note.setText("可输入文字备注");
                        tv_note.setTextColor(getResources().getColor(R.color.setting_cache_text_gray));
                        tv_price.setText("选择价格");
                        rbtn_one.setChecked(false);
                        rbtn_two.setChecked(false);
                        rbtn_three.setChecked(false);
                        rbtn_four.setChecked(false);
						HouseType = 0;
                        Message = "";
						Price = -1;
						recodeTime=0.0f;
						voice_string = "";
						isHaveRecord = false;
						tv_delete_voice.setVisibility(View.GONE);
						bt_voice.setText("");
						bt_voice.setBackgroundResource(R.drawable.find_house_voice_selector);

						AppContext.demandSendCount++;
						break;
                    default:
                        break;
                }
			}
		};
		
		initData();
	}
	
	/**
	 * Intent extras, when present, replace the default address and the 0.0 coordinates. Without
	 * extras, lat and lng stay 0 and submitting is refused.
	 */
	void initData(){
        tv_title.setText("即约即看");
		tv_action.setText("历史需求");
		tv_action.setVisibility(View.VISIBLE);
		
		if(getIntent().getExtras()!=null){
			address_string = getIntent().getStringExtra("address");
			lat = getIntent().getDoubleExtra("lat", 0.0);
			lng = getIntent().getDoubleExtra("lng", 0.0);
		}
		
		tv_note.setText("可输入文字备注");
		tv_note.setTextColor(getResources().getColor(R.color.setting_cache_text_gray));
		tv_price.setText(price_text);
		tv_area.setText("附近："+address_string);
	}

    /**
     * 发送需求
     */
    final void sendDemand(){
		// The first two entries of the returned array are sent as PriceFrom and PriceTo.
		int[] price_array = PriceRange.getPriceRange(Price);

        String file_path = FileUtils.getRootPath()+"/dongdong/demand/send/";
        File file_send = new File(file_path);
        if(!file_send.exists())
            file_send.mkdirs();

		String record_path = "";
		// A clip is copied under a new millisecond-timestamp name in the send folder, so the send
		// screen gets its own file.
		if(voice_string.length()>0) {
			record_path = file_path+System.currentTimeMillis()+".a";
			FileUtils.copyFile(voice_string, record_path);
		}

        Bundle bundle = new Bundle();
        bundle.putInt("type",1);
        bundle.putInt("DemandId", 0);
        bundle.putString("LastReadDate","");
        bundle.putDouble("Lng", lng);
        bundle.putDouble("Lat", lat);
        bundle.putString("Location", address_string);
        bundle.putString("Voice", record_path);
        bundle.putString("Message", Message);
        bundle.putInt("AreaId", 0);
        bundle.putInt("ProjectId", 0);
        bundle.putInt("Price", Price);
        bundle.putInt("PriceFrom", price_array[0]);
        bundle.putInt("PriceTo", price_array[1]);
        bundle.putInt("HouseType", HouseType);
        // Truncated to whole seconds, matching the label on the voice button.
        bundle.putInt("VoiceLength", (int)recodeTime);
        bundle.putInt("IsPushBroker", 0);
        bundle.putInt("DemandType", 2);
        bundle.putInt("IsSendPhone", isSendPhone?1:0);//即约即看是否给经纪人发送电话
        ToastUtil.startSendDemand(this,bundle,REQUEST_CODE);
    }

    //注册点击事件
    private View.OnClickListener clickListener =new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.llyt_price:
                    ToastUtil.startSelectPrice(FindBrokerActivity.this, REQUEST_PRICE);
                    break;
                case R.id.rlyt_note:
                    ToastUtil.startEditNote(FindBrokerActivity.this, Message, REQUEST_NOTE);
                    break;
                // Clears the note and swaps the clear button back for the arrow icon, the same
                // state onActivityResult sets for an empty note.
                case R.id.imgbtn_clean_message:
                    Message = "";
                    tv_note.setText("可输入文字备注");
                    tv_note.setTextColor(getResources().getColor(R.color.setting_cache_text_gray));
                    imgbtn_clean_message.setVisibility(View.GONE);
                    imgv_message_right.setVisibility(View.VISIBLE);
                    break;
                // Clears the clip state so the next press records again, and stops any playback.
                // The saved file itself is left in place.
                case R.id.tv_delete_voice:
                    voice_string = "";
                    isHaveRecord = false;
                    recodeTime = 0.0f;
                    tv_delete_voice.setVisibility(View.GONE);
                    bt_voice.setText("");
                    bt_voice.setBackgroundResource(R.drawable.find_house_voice_selector);
                    if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
                        mediaPlayer.stop();
                    }
                    break;
                case R.id.bt_find_broker:
                    // Checks run in order (location, price, house type), and the first one that
                    // fails shows a toast and stops.
                    if(lat==0&&lng==0){
                        ToastUtil.showToast(FindBrokerActivity.this, "定位失败");
                        return;
                    }

                    if(Price==-1){
                        ToastUtil.showToast(FindBrokerActivity.this,"请选择价格");
                        return;
                    }

                    if(HouseType==0){
                        ToastUtil.showToast(FindBrokerActivity.this, "请选择户型");
                        return;
                    }

                    dialog.show();
                    break;
                // Falls through into default, which only breaks.
                case R.id.tv_action:
                    ToastUtil.startDemandHistory(FindBrokerActivity.this);
                default:
                    break;
            }
        }
    };

    //户型选择监听
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if(b){
                switch (compoundButton.getId()){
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
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Returns true so the button receives the ACTION_UP that follows ACTION_DOWN. Without a clip,
     * press records and release stops; with a clip, release toggles playback.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if(!isHaveRecord){
                        voice_pop.reset();
                        voice_pop.show(view);
                        startVoice();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(!isHaveRecord){
                        if (voice_pop.isShowing())
                            voice_pop.dismiss();
                        stopVoice();
                    }
                    else{
                        // Anything not currently playing, paused or finished, goes to VoicePlay.
                        // That builds a new player, so resuming after a pause starts again from
                        // the beginning.
                        if(mediaPlayer!=null&&mediaPlayer.isPlaying())
                            mediaPlayer.pause();
                        else
                            VoicePlay();
                    }

                    break;
                default:
                    break;
            }
            return true;
        }
    };
	
	//开始录音
	void startVoice(){
		if(isHaveRecord)
			return;
		
		if(RECODE_STATE!=RECORD_ING){
			isSendRecord = true;
			audioRecorder = new AudioRecorder();
			RECODE_STATE = RECORD_ING;
			try {
				audioRecorder.startRecord();
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.e("ts",e.toString());
				RECODE_STATE = RECORD_NO;
				return;
			}
			recordThread = new Thread(ImgThread);
			recordThread.start();
		}
		
	}
	
	//停止录音
	void stopVoice(){
		if(isHaveRecord)
			return;
		
		if (RECODE_STATE == RECORD_ING) {
			// Changing state under the class lock keeps the timer thread, which checks the state
			// under the same lock, from reading the level of a recorder that has stopped.
			synchronized (FindBrokerActivity.class) {
				RECODE_STATE = RECODE_ED;
				try {
					if(audioRecorder!=null){
						audioRecorder.stopRecord();
						voiceValue = 0;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// For example, releasing after 0.6 s gives 0.6 < 1, so the clip is rejected and the
			// state goes back to RECORD_NO.
			if(recodeTime<MIX_TIME){
				ToastUtil.showToast(this, "录音时间太短！");
				handler.sendEmptyMessage(VOICE_FAIL);
				RECODE_STATE = RECORD_NO;
			}
			else{
				if(isSendRecord){
					String save_voice = FileUtils.saveVoice(audioRecorder.getRecordPath());

					// A null or empty path from saveVoice counts as a failed recording, and
					// isHaveRecord stays false.
					if(save_voice==null||save_voice.length()==0){
						ToastUtil.showToast(FindBrokerActivity.this, "语音录制失败！");
						handler.sendEmptyMessage(VOICE_FAIL);
					}
					else{
						isHaveRecord = true;
						voice_string = save_voice;
						handler.sendEmptyMessage(VOICE_SUCCESS);
					}
				}
				else{
					ToastUtil.showToast(this, "取消语音！");
					FileUtils.deleteFile(audioRecorder.getRecordPath());
					handler.sendEmptyMessage(VOICE_FAIL);
				}
			}
		}
		else if (RECODE_STATE == RECODE_OUTTIME) {
			RECODE_STATE = RECODE_ED;
			if(isSendRecord){
				String save_voice = FileUtils.saveVoice(audioRecorder.getRecordPath());

				if(save_voice==null||save_voice.length()==0){
					ToastUtil.showToast(FindBrokerActivity.this, "语音录制失败！");
					handler.sendEmptyMessage(VOICE_FAIL);
				}
				else{
					isHaveRecord = true;
					voice_string = save_voice;
					handler.sendEmptyMessage(VOICE_SUCCESS);
				}
			}
			else{
				ToastUtil.showToast(this, "取消语音！");
				FileUtils.deleteFile(audioRecorder.getRecordPath());
				handler.sendEmptyMessage(VOICE_FAIL);
			}
		}
	}
	
	/**
	 * Copies the clip to a fixed temp file and switches audio to communication mode with the
	 * speakerphone on before playing. The completion listener switches the mode back to normal.
	 */
	void VoicePlay(){
		final String name = Environment.getExternalStorageDirectory().getAbsolutePath()+"/dongdong/out_temp.amr";

        FileUtils.copyFile(voice_string, name);
        final AudioManager audioMgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        audioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioMgr.setMicrophoneMute(false);
        audioMgr.setSpeakerphoneOn(true);
		
		// Any earlier player is released, which also stops it, before a new one replaces it.
		if(mediaPlayer!=null){
			mediaPlayer.release();
		}
			
		mediaPlayer = new MediaPlayer();
        try {
			File f1 = new File(name);
			FileInputStream fis = new FileInputStream(f1);

			// MediaPlayer allows the descriptor to be closed once setDataSource returns, so the
			// finally block closes the stream right after.
			try {
				mediaPlayer.setDataSource(fis.getFD());
			} finally {
				fis.close();
			}
			mediaPlayer.prepare();
	        mediaPlayer.start();
	        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					audioMgr.setMicrophoneMute(false);
			        audioMgr.setSpeakerphoneOn(true);
			        audioMgr.setMode(AudioManager.MODE_NORMAL);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Timer loop for one recording; it runs while the state is RECORD_ING and ends as soon as the
	 * state changes.
	 */
	private Runnable ImgThread = new Runnable() {
		
		@Override
		public void run() {		
			// Reset so that each recording counts from zero.
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					imgHandle.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						// For example, after five ticks recodeTime is about 1.0, which meets the
						// minimum length.
						recodeTime += 0.2;
						synchronized (FindBrokerActivity.class) {
							// Checked again under the lock because stopVoice may have stopped the
							// recorder during the sleep.
							if (RECODE_STATE == RECORD_ING) {
								voiceValue = audioRecorder.getVoiceLevel();
								voice_pop.setRecordTime((int)recodeTime);
								voice_pop.setVoiceLevel(voiceValue);//显示音量值
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}	
		
		// Built when this Runnable field is initialised during the activity's construction on the
		// main thread, so timeout handling runs on the main thread.
		Handler imgHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Only the first timeout message finds the state RECORD_ING. It switches the
					// state to RECODE_OUTTIME, which ends the timer loop, so later messages do
					// nothing.
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_OUTTIME;
						try {
							audioRecorder.stopRecord();
							voiceValue = 0;
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Compares against 1 directly rather than MIX_TIME. Saving is left to
						// stopVoice when the button is released.
						if(recodeTime<1){
							ToastUtil.showToast(FindBrokerActivity.this, "录音时间太短！");
							RECODE_STATE = RECORD_NO;
						}
						else{
							if(isSendRecord)
								ToastUtil.showToast(FindBrokerActivity.this, "语音最长不能超过1分钟,松开保存！");
							else
								ToastUtil.showToast(FindBrokerActivity.this, "语音最长不能超过1分钟！");
						}
						
					}
					break;
				default:
					break;
				}
			}
		};
	};
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case REQUEST_PRICE:
                // Price takes the returned value, but the label changes only when the returned
                // text is non-empty.
                if(resultCode== Activity.RESULT_OK){
					Price = data.getIntExtra("price", 0);
					String price = data.getStringExtra("price_text");
                    if(!StringUtils.isEmpty(price)){
                        tv_price.setText(price);
                    }
                }
                break;
            case REQUEST_NOTE:
                // A null or empty note puts back the placeholder and the arrow icon; otherwise the
                // note is shown with the clear button.
                if(resultCode== Activity.RESULT_OK){
                    Message = data.getStringExtra("text");
                    if(!StringUtils.isEmpty(Message)){
                        tv_note.setText(Message);
                        tv_note.setTextColor(getResources().getColor(R.color.main_text_gray));
                        imgbtn_clean_message.setVisibility(View.VISIBLE);
                        imgv_message_right.setVisibility(View.GONE);
                    }
                    else{
                        tv_note.setText("可输入文字备注");
                        tv_note.setTextColor(getResources().getColor(R.color.setting_cache_text_gray));
                        imgbtn_clean_message.setVisibility(View.GONE);
                        imgv_message_right.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case REQUEST_CODE:
                // isFinish defaults to true when it is missing. In that case the result screen
                // opens with the returned coordinates, id and count, and this screen closes. The
                // local lat and lng hide the fields, which stay unchanged.
                if(resultCode == Activity.RESULT_OK){
                    boolean isFinish = data.getBooleanExtra("isFinish",true);
                    double lat = data.getDoubleExtra("lat",0);
                    double lng = data.getDoubleExtra("lng",0);
                    int demandId = data.getIntExtra("demandId",0);
                    int count = data.getIntExtra("num",0);
                    if(isFinish){
                    	ToastUtil.startDemandResult(this,lat, lng, demandId, count, 0);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }
	
	/**
	 * Because RECODE_STATE is static, a recording still active here is marked RECORD_NO. That ends
	 * the timer loop, and a later instance starts from a state that is not RECORD_ING.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (RECODE_STATE == RECORD_ING) {
			synchronized (FindBrokerActivity.class) {
				RECODE_STATE = RECORD_NO;
				try {
					if(audioRecorder!=null)
						audioRecorder.stopRecord();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(mediaPlayer!=null&&mediaPlayer.isPlaying())
			mediaPlayer.stop();
		// Releases the player and puts the audio mode back to normal, since VoicePlay may have
		// left it in communication mode.
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer = null;
			((AudioManager)getSystemService(AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
		}
	}
	
	/**
	 * Makes the submit button usable again each time the screen returns to the front.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        bt_find_broker.setEnabled(true);
    }

	/**
	 * Volume keys always adjust the music stream, with on-screen and sound feedback, whatever
	 * audio mode VoicePlay has set. Returning true consumes them; all other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue=true;
		switch(keyCode){
			case KeyEvent.KEYCODE_VOLUME_UP:
				((AudioManager)getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				((AudioManager)getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				break;
			default:
				retValue=super.onKeyDown(keyCode, event);
				break;
		}
		return retValue;
	}
}
