/*
 * Runs a one-to-one chat screen. It loads paged history for one conversation from the local chat
 * database into mData, which a ChatAdapter shows in a pull-to-refresh list. The user can send
 * text, gallery or camera images, and voice clips recorded with a press-and-hold button. Each new
 * outgoing message is stored locally with state 4, appended to mData and queued as a send task for
 * PostService. Broadcasts registered in onCreate bring back delivery status, incoming messages,
 * finished voice downloads and blacklist errors. Adapter callbacks reach refresh as numeric codes
 * plus an item position. onPause writes the draft text or the last message back to the
 * conversation record.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dortavel.db.BlackListDbHelper;
import com.dortavel.db.ChatDbHelper;
import com.dortavel.db.ChatSendDbHelper;
import com.dortavel.model.ChatMessage;
import com.dortavel.bean.ChatRecord;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.db.GalleryPicker;
import com.dortavel.model.ChatSendTask;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.entity.Chat_BookingHouse;
import com.dortavel.entity.IsCanBookingEntity;
import com.dortavel.entity.Chat_Demand;
import com.dortavel.entity.Chat_Img;
import com.dortavel.entity.Chat_Message;
import com.dortavel.entity.Chat_OpenHouse;
import com.dortavel.entity.Chat_Voice;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.util.ImageUtils2;
import com.dortavel.util.StatusTipHelper;
import com.dortavel.common.util.StringUtils;
import com.dortavel.utils.DateUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.AudioRecorder;
import com.dortavel.util.DensityUtil;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.BookingChecker;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.api.BookingHouseApi;
import com.dortavel.net.StringObserver;
import com.dortavel.module.ChatAdapter;
import com.dortavel.service.AppContext;
import com.dortavel.service.DownLoadAudioService;
import com.dortavel.service.PostService;
import com.dortavel.widget.ChatAudioRecordMicView;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.dortavel.widget.ListDialog;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Activity for a single conversation; the peer is identified by UserYou and UserId taken from the
 * launching intent.
 */
public class ChatActivity2 extends BaseActivity {
	private final String TAG = "ChatActivity";
	
	/**
	 * Created and registered in onCreate, unregistered in onDestroy.
	 */
	ChatReceiver chatReceiver;
	
	/**
	 * Voice recording states: RECORD_ING on press, RECORD_OUTTIME when the timer hits the limit,
	 * RECORD_ED once the release is handled, RECORD_NO after a too-short or cancelled clip.
	 */
	static int RECORD_NO = 0;
    static int RECORD_ING = 1;
    private  static int RECORD_ED = 2;
    static int RECORD_OUTTIME = 3;
    
    /**
     * Static, so it outlives a single activity instance; the back key resets it to 0 before
     * finishing.
     */
    static int RECORD_STATE = 0;
    static int voiceValue = 0;
    
    AudioRecorder audioRecorder;
    /**
     * Minimum clip length in seconds; recordUpHand rejects any clip whose recordTime is below it,
     * for example 0.5.
     */
    private  static int MIX_TIME = 1;
    /**
     * Upper limit in seconds; the timer starts a visible countdown at MAX_TIME - 10, which is 50
     * seconds.
     */
    static int MAX_TIME = 60;
    /**
     * Grows by 0.5 on each 500 ms timer tick, so it approximates elapsed seconds; recordDownHand
     * resets it to 0.
     */
    static float recordTime = 0;
    /**
     * Only posts one message that starts the uiHandler timer; the ticks themselves run on the main
     * thread.
     */
    private Thread recordThread;
    
    AudioManager am;
    
    private ImageButton imgbtn_back;
	private FontTextView tv_title;
	private ImageButton imgbtn_info;
	
	PullToRefreshListView lv_chat;
	private LinearLayout llyt_bottom_bar;	
	ImageButton imgbtn_voice;
	ImageButton imgbtn_keyboard;
	EditText et_chat_content;
    Button bt_recording;	
    Button bt_send;	
    ImageButton imgbtn_add;  //显示图库选择UI
    
    View mMicUIView;
    ChatAudioRecordMicView arm_volume;  //录音时声音级别数值的控件
    ImageView imgv_volume;
    ImageView imgv_rec_cancel;
    TextView tv_voice_tip;
    TextView tv_voice_lasttime;
    boolean isRecordUpHand = false;
    
    /**
     * After each release it is replaced by a new instance, so later playback or recording code
     * never touches a released player.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    
    /**
     * Decides on release whether the clip is sent or deleted; the finger position in
     * ontouchListener keeps it up to date.
     */
    boolean isSendRecord = false;
    
    
    boolean isShowKeyBoard = false;  //标记键盘UI是否出现
    boolean isShowPhotoUI = false;   //标记图库选择UI是否出现
    
    LinearLayout llyt_photo; //选择图片
    private LinearLayout llyt_photos; //从相册选取
    private LinearLayout llyt_take_photos; //拍照
    private RelativeLayout rlyt_chat;
    
    /**
     * Chat account of the peer; an empty value makes the activity show a toast and finish.
     */
    String UserYou = "";
    private String YourName = "";
    private String YourHead = "";
    /**
     * Drives visibility: types 0, 5 and 6 hide the info button, types 4 and 6 hide the voice
     * button, and 0, 5 and 6 also block profile opening in refresh.
     */
    int userType = 0;
    int UserId = 0;
    SensorEventListener acceleromererListener;
    Sensor acceleromererSensor;
    SensorManager sm;
    
    public StatusTipHelper mStatusTipUtil;
    FontTextView tv_status_tip;
    ProgressBar pro_login_status;
    
    Handler uiHandler;
    
    /**
     * Backing list for the adapter; LoadData replaces it with the page read from the database, and
     * sends or receives append to it.
     */
    private LinkedList<ChatMessage> mData =  new LinkedList<ChatMessage>();
    ChatAdapter adapter = null;
    /**
     * Most recent outgoing message built by sendText or recordUpHand.
     */
    private ChatMessage entity = null;
    InputMethodManager imm = null; //隐藏、显示键盘类实例
   
    /**
     * Filled by getSelectGallery and emptied only by the next pick, so SendImageMsg sends whatever
     * it currently holds.
     */
    private LinkedList<ImageItem> imgData =  new LinkedList<ImageItem>();
    private LinkedList<ChatMessage> imgmsgData =  new LinkedList<ChatMessage>();
    
    private int uploadimg_count = 0;
    
    /**
     * Tracks which recording tip is on screen during a drag, so move events only redraw the tip
     * when the zone changes.
     */
    boolean bShowViewTip = false;
    /**
     * PageIndex is 1-based and grows as the user pulls for older pages; allPage is the page count
     * LoadData computes from the stored total.
     */
    int PageIndex = 1;
    int PageSize = 15;
    int allPage = 0;
    /**
     * Incremented for every message appended in this session and passed to each paged query in
     * LoadData.
     */
    int newMessageSize = 0;
    LinkedList<ChatMessage> temp_chat = new LinkedList<ChatMessage>();
    

    /**
     * Position of the item whose adapter callback was last handled; the booking callbacks read it
     * after their asynchronous check returns.
     */
    int index = 0;
    
    ListDialog dialog; 
    private boolean isCustomer = false;
    private boolean IsCommunicate = true;
    private String[] dialog_text = { "复制" };
    
	/**
	 * When non-empty, initData adds a banner above the message list.
	 */
	private String DemandInfo = "";
	/**
	 * Set by the launching intent; cleared before sayHi runs, so the greeting goes out only once
	 * per intent.
	 */
	private boolean sayHi = false;
	/**
	 * Holds the dialog currently shown, so repeated blacklist checks do not stack several dialogs.
	 */
	private ConfirmDialog blackDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        setContentView(R.layout.activity_chat);
         
        // The receiver listens for five actions; ChatReceiver.onReceive branches on each one.
        chatReceiver = new ChatReceiver();
        IntentFilter filter = new IntentFilter("action_chat");
        filter.addAction("action_booking_house");
        filter.addAction("action_chat_send");
        filter.addAction("action_download_voice");
        filter.addAction("action_black");
        registerReceiver(chatReceiver, filter);
         
        am=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        
        sm = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        // Despite the field names, this is the proximity sensor; its listener is registered only
        // while a clip plays without a wired headset.
        acceleromererSensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        acceleromererListener = new SensorEventListener(){
          public void onAccuracyChanged(Sensor sensor, int accuracy){
            if (sensor.getType() == Sensor.TYPE_PROXIMITY && accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE){
              return;
            }
          }
          
          public void onSensorChanged(SensorEvent event) {
        	  float proxVal = event.values[0];
        	     // A reading at or beyond the sensor's maximum range means nothing is near, so
        	     // audio goes to the speaker; a closer reading switches to in-call mode for the
        	     // earpiece.
        	     if (proxVal >= event.sensor.getMaximumRange()) {
        	       am.setSpeakerphoneOn(true);
        	       am.setMode(AudioManager.MODE_NORMAL);
        	       am.setSpeakerphoneOn(true);
        	     } 
        	     else {
        	       am.setMode(AudioManager.MODE_IN_CALL);
        	    }
          }
         };
        
        // initUI looks up views, then calls initData, which reads the intent and loads the first
        // page.
        initUI();
    }

	/**
	 * Runs when the activity is reused with a new intent. It re-reads the same extras as initData,
	 * applies the same visibility rules and reloads from page one; unlike initData, it adds no
	 * demand banner and restores no draft.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			if (intent != null) {
				UserYou = intent.getStringExtra("UserYou");
				YourName = intent.getStringExtra("YourName");
				YourHead = intent.getStringExtra("YourHead");
				userType = intent.getIntExtra("UserType", 0);
				UserId = intent.getIntExtra("UserId", 0);
				isCustomer = intent.getBooleanExtra("isCustomer", false);
				IsCommunicate = intent.getBooleanExtra(
						"IsCommunicate", true);
				
				DemandInfo = intent.getStringExtra("DemandInfo");
				sayHi = intent.getBooleanExtra("sayHi", false);				
			}

			if (userType == 0 || userType == 5 || userType == 6) {
				imgbtn_info.setVisibility(View.INVISIBLE);
			}
            if ((userType == 4) || (userType == 6)) {
            	imgbtn_voice.setVisibility(View.GONE);
            }
            if (!IsCommunicate) {
            	llyt_bottom_bar.setVisibility(View.GONE);
            }
            // Paging state is reset before LoadData so that values from the previous conversation
            // do not carry into this one.
            mData.clear();
            PageIndex = 1;
    	    allPage = 0;
    	    newMessageSize = 0;
    	    
            if (UserYou.length() <= 0) {
            	ToastUtil.show(this, "该用户未注册聊天帐号！");
            	finish();
            }

            tv_title.setText(YourName);
            
			if (sayHi) {
		    	sayHi = false;
				sayHi();
		     }
            
		    // Any exception in this method is only printed, so a failure leaves the previous list
		    // on screen.
		    LoadData();
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
   /**
    * Repeats the blacklist check on every resume and publishes the current peer in
    * AppContext.currentlyChatUser; onPause sets it back to "0".
    */
   @Override
	protected void onResume() {
		super.onResume();
		blackDialogForCheck(UserId);
		AppContext.currentlyChatUser = UserYou;
		
        //关闭通知栏通知
  		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
  		// Cancels the status-bar notification posted under id 1989.
  		manager.cancel(1989); 
  		
  		// The flag is set outside this class after a gallery pick. It is cleared before the images
  		// are read and sent, so a later resume does not send them a second time.
  		if (AppContext.isSendImage) {
  			if (isShowPhotoUI) {
  				isShowPhotoUI = false;
  				llyt_photo.setVisibility(View.GONE);
  				isShowKeyBoard = true;            				
  			}
           AppContext.isSendImage = false; //相册选择事件执行过
           
           getSelectGallery();
           SendImageMsg();
           
  		}
	}
    
   /**
    * Looks up every view, wires the shared click and touch listeners, creates the timer handler
    * and status tip helper, and finishes with initData.
    */
   void initUI() {
    	imgbtn_back = (ImageButton)findViewById(R.id.imgbtn_back);
    	tv_title = (FontTextView)findViewById(R.id.tv_title);
		imgbtn_info =(ImageButton)findViewById(R.id.imgbtn_info);
		lv_chat = (PullToRefreshListView)findViewById(R.id.lv_chat);
    	llyt_bottom_bar = (LinearLayout)findViewById(R.id.llyt_bottom_bar);
    	imgbtn_voice = (ImageButton)findViewById(R.id.imgbtn_voice);
    	imgbtn_keyboard = (ImageButton)findViewById(R.id.imgbtn_keyboard);
    	et_chat_content = (EditText)findViewById(R.id.et_chat_content);
    	bt_recording = (Button)findViewById(R.id.bt_recording);
    	bt_send = (Button)findViewById(R.id.bt_send);
    	imgbtn_add = (ImageButton)findViewById(R.id.imgbtn_add);
    	mMicUIView = findViewById(R.id.include_rcd);
    	arm_volume = (ChatAudioRecordMicView)findViewById(R.id.arm_volume);
    	imgv_volume = (ImageView)findViewById(R.id.imgv_volume);
    	imgv_rec_cancel = (ImageView)findViewById(R.id.imgv_rec_cancel);
    	tv_voice_tip = (TextView)findViewById(R.id.tv_voice_tip);
    	tv_voice_lasttime = (TextView)findViewById(R.id.tv_voice_lasttime);
    	
    	llyt_photo = (LinearLayout)findViewById(R.id.llyt_photo);
        llyt_photos = (LinearLayout)findViewById(R.id.llyt_photos);
        llyt_take_photos = (LinearLayout)findViewById(R.id.llyt_take_photos);
        rlyt_chat = (RelativeLayout)findViewById(R.id.rlyt_chat);
        
    	imgbtn_add.setOnClickListener(clickListener);
    	imgbtn_back.setOnClickListener(clickListener);
    	imgbtn_info.setOnClickListener(clickListener);
    	imgbtn_keyboard.setOnClickListener(clickListener);
    	imgbtn_voice.setOnClickListener(clickListener);
    	bt_send.setOnClickListener(clickListener);
    	llyt_photos.setOnClickListener(clickListener);
        llyt_take_photos.setOnClickListener(clickListener);
        
        // Press-and-hold recording: down starts, moving up switches between send and cancel, and
        // release finishes.
        bt_recording.setOnTouchListener(ontouchListener); 
        
        // Pull-down loads older pages; pull-up loading is off because new messages are appended
        // directly.
        lv_chat.setPullRefreshEnable(true);
        lv_chat.setPullLoadEnable(false);
        lv_chat.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
			@Override
			public void onRefresh() {
				// After a 300 ms delay, either loads the next older page or disables pulling. For
				// example, with allPage 3 two pulls load pages 2 and 3, and a third pull finds 3 <
				// 3 false and turns the pull off.
				uiHandler.postDelayed(new Runnable() {
					public void run() {
						// 还有更多页时加载下一页
						if (PageIndex < allPage) {
							lv_chat.setPullRefreshEnable(true);
							PageIndex++;
							LoadData();
						} else {
							lv_chat.setPullRefreshEnable(false);
						}
						lv_chat.stopRefresh();
					}
				}, 300L);
			}

			@Override
			public void onLoadMore() {
		    }
        });
        
        et_chat_content.addTextChangedListener(ontextWatch);

		// Touching the input scrolls to the last message and closes the photo panel; returning
		// false lets the EditText still take focus and the caret.
		et_chat_content.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				lv_chat.setSelectionFromTop(mData.size(), 0);
				
				if (isShowPhotoUI) {
				   llyt_photo.setVisibility(View.GONE);
				   isShowPhotoUI = false;				
				}
				
				return false;
			}
		});
		
    	// Handles only message 1234, the recording tick, which reschedules itself every 500 ms
    	// while recording continues.
    	uiHandler = new Handler() {
			public void handleMessage(Message msg) {

				try {
					if (msg.what == 1234) { // 录音时间控制

						try {
							// Tick trace: below 50 seconds it just reschedules. From 50 to 60 it
							// hides the volume views and shows the remaining whole seconds, for
							// example 60 - 52.5 shows 7. At 60.5 it stops the recording as timed
							// out.
							recordTime += 0.5;

							if ((recordTime < (MAX_TIME - 10))) {
								uiHandler.sendEmptyMessageDelayed(1234, 500L);
							} else if ((60 - recordTime) >= 0) {
								arm_volume.setVisibility(View.GONE);
								
								imgv_volume.setVisibility(View.GONE);
								imgv_rec_cancel.setVisibility(View.GONE);
								tv_voice_tip.setVisibility(View.GONE);
								tv_voice_lasttime.setVisibility(View.VISIBLE);
								tv_voice_lasttime.setText(""
										+ (int) (60 - recordTime));

								uiHandler.sendEmptyMessageDelayed(1234, 500L);
							} else {
								// 录音超时，结束录音
								audioRecorder.stop();
								// The timeout sets RECORD_OUTTIME and calls recordUpHand itself;
								// when the finger lifts later, the state is already RECORD_ED and
								// the release does nothing.
								RECORD_STATE = RECORD_OUTTIME;
								recordUpHand();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}	
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
        
 		// The helper is started here, stopped in onStop and destroyed in onDestroy.
 		try {
 			tv_status_tip = (FontTextView) findViewById(R.id.tv_nologin_tip);
 			pro_login_status = (ProgressBar) findViewById(R.id.pro_login_status);
 			mStatusTipUtil = new StatusTipHelper(this, tv_status_tip);
 			mStatusTipUtil.start();
 		} catch (Exception e1) {
 			e1.printStackTrace();
 		}
        
        initData();
    }
    
    /**
     * Reads the peer from the launch intent, restores any saved draft, applies visibility rules,
     * may add the demand banner and send the greeting, loads the first page, then requests
     * downloads for every voice message stored in this conversation.
     */
    void initData() {
    	imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
    	
    	Intent intent = getIntent();
    	if (intent.getExtras() != null) {
			UserYou = intent.getStringExtra("UserYou");
			YourName = intent.getStringExtra("YourName");
			YourHead = intent.getStringExtra("YourHead");
			userType = intent.getIntExtra("UserType", 0);
			UserId = intent.getIntExtra("UserId", 0);
			isCustomer = intent.getBooleanExtra("isCustomer", false);
			IsCommunicate = intent.getBooleanExtra(
					"IsCommunicate", true);
			DemandInfo = intent.getStringExtra("DemandInfo");
			sayHi = intent.getBooleanExtra("sayHi", false);
    	}
    	
    	blackDialogForCheck(UserId);
    	
    	ChatDbHelper cdb = new ChatDbHelper(getApplicationContext());
		// A stored record for this peer carries the draft that onPause saved when the input was
		// non-empty.
		ChatRecord session = cdb.getRecord(UserId);
		if (session != null) {
			et_chat_content.setText(session.getContent());
		}
		cdb.close();
		
		// Puts the caret after the restored draft instead of at position 0.
		CharSequence text = et_chat_content.getText();
		if ((text instanceof Spannable)) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
    	
		if (userType == 0 ||
				userType == 5 ||
				userType == 6) {
			imgbtn_info.setVisibility(View.INVISIBLE);
		}
        if ((userType == 4) || (userType == 6)) {
        	imgbtn_voice.setVisibility(View.GONE);
        }
        if (!IsCommunicate) {
        	llyt_bottom_bar.setVisibility(View.GONE);
        }
        // Finishing here does not stop the rest of the method, so the later steps still run on the
        // empty peer before the activity closes.
        if (TextUtils.isEmpty(UserYou) || UserYou.length() <= 0) {
        	ToastUtil.show(this, "该用户未注册聊天帐号！");
        	finish();
        }
        tv_title.setText(YourName);
        
        // The banner gets view id 1 so the list can be laid out BELOW it. That replaces the list's
        // layout params, so the list always starts under the banner.
        if (!(StringUtils.isEmpty(DemandInfo)))
		 {
			FontTextView demandTipView = new FontTextView(this);
			demandTipView.setText("根据需求："+DemandInfo+"经纪人已选择匹配房源敲门推荐，想了解更多房源，您可以在消息框回复");
             demandTipView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
             demandTipView.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
             demandTipView.setTextSize(12.0F);
             demandTipView.setId(1);
			demandTipView.setBackgroundResource(R.drawable.bg_chat_demand_tips);
			RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			tipParams.setMargins(DensityUtil.dip2px(getApplicationContext(), 15.0F),DensityUtil.dip2px(getApplicationContext(), 10.0F), 
					DensityUtil.dip2px(getApplicationContext(), 15.0F), 0);
			tipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlyt_chat.addView(demandTipView, tipParams);
			
             RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			listParams.addRule(RelativeLayout.BELOW, demandTipView.getId());
			lv_chat.setLayoutParams(listParams);
		}
        
        if (sayHi) {
        	sayHi = false;
			sayHi();
        }
        
        LoadData();
        
        // Every type 2 (voice) message is parsed and handed to StartDownLoadVoice, which reuses an
        // existing ChatAudio row for the voice id when one exists.
        ChatDbHelper cdb2 = new ChatDbHelper(getApplicationContext());
		ArrayList<ChatMessage> msglist = cdb2.getAllMessages(String.valueOf(user.getUserId()),UserYou);
		int msgcount = msglist.size();
		for (int i = 0; i < msgcount; i++) {
			ChatMessage cmessage = msglist.get(i);
			if (cmessage.getType() == 2) {
				com.google.gson.Gson gson = new com.google.gson.Gson();
				Type type = new TypeToken<Chat_Voice>() {
				}.getType();
				Chat_Voice cv = (Chat_Voice) gson.fromJson(cmessage.getContent(), type);

				StartDownLoadVoice(cv.voiceId, cmessage.getId());
			}
		}
		cdb2.close();
		
    }
    
    private void getSelectGallery() {
        // Reads the current gallery selection into imgData, replacing the previous list.
        GalleryPicker ddh = new GalleryPicker(this);
        imgData = ddh.pick(1);
        ddh.close();
    }
    
	/**
	 * Builds one type 1 outgoing message per picked image, storing the URL-encoded local path as
	 * the original and the measured size as the thumbnail size. The batch is inserted in one call
	 * and then each message is queued through sendMsg.
	 */
	private void SendImageMsg() {
		if (imgData.size() > 0) {
			uploadimg_count = imgData.size();

			imgmsgData.clear();
			ArrayList<ChatMessage> newData = new ArrayList<ChatMessage>();
			for (int i = 0; i < uploadimg_count; i++) {
				ChatMessage msg = new ChatMessage();
				msg.setUserId(String.valueOf(user.getUserId()));
				msg.setToPhone(UserYou);
				msg.setToName(YourName);
				msg.setToHead(YourHead);
				msg.setDirection(1);
				msg.setType(1);

				try {
					Chat_Img ci = new Chat_Img();
					ci.thumbnail = "";
					// playChatVoice and ItemClickFunction read this field back, so the path is
					// stored URL-encoded, for example spaces become plus signs.
					ci.original = URLEncoder.encode(imgData.get(i).getPath(), "utf-8");

					int[] imgwh = ImageUtils2.getImageSize(imgData.get(i).getPath());
					ci.thumbnailWidth = imgwh[0];
					ci.thumbnailHeight = imgwh[1];

					com.google.gson.Gson gson = new com.google.gson.Gson();
					msg.setContent(gson.toJson(ci));

					msg.setTime(DateUtil.now());
					// Direction 1 marks outgoing, read state 1 means already read, and state 4 is
					// the pending state that the send-status broadcast later changes.
					msg.setState(4);
					msg.setToUserType(userType);
					msg.setToUserId(UserId);
					msg.setToName(YourName);
					msg.setReadState(1);
					msg.setTimestamp("0");

					mData.add(msg);
					imgmsgData.add(msg);

					newMessageSize++;
					newData.add(msg);

				} catch (Exception e) {
				}

				// Runs once per image, so the list refreshes and scrolls as each message is added.
				getData();
			}

			ChatDbHelper cdb = new ChatDbHelper(
					getApplicationContext());
			cdb.insertMessages(newData);
			cdb.close();

			for (int i = 0; i < newData.size(); i++) {
				sendMsg(newData.get(i));
			}
			newData.clear();
		}
	}
    
    /**
     * Sends a fixed greeting through the normal text path, so it is stored and queued like a typed
     * message.
     */
    private void sayHi() {
		sendText("你好，很高兴与你聊天");
	}
    
    /**
     * Entry point for adapter callbacks. params[0] is an action code and params[1] is the item
     * position, stored in index for later callbacks. A third param is read only by code 990, as a
     * resource id to toast, defaulting to 0.
     */
    @Override
	public void refresh(Object... params) {
    	int what = Integer.parseInt(params[0].toString());
    	index = Integer.parseInt(params[1].toString());
    	switch (what) {
    	case 990:
    		int value = 0;
			try {
				if (params.length > 2) {
					value = Integer.parseInt(params[2].toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    		ToastUtils.showRes(this, value);
    	    break;
		case 999:
			ItemClickFunction(index);
			break;
		case 994:
			searchMore(index);
			break;
		case 995:
			playDemandVoice(index);
			break;
		case 996:
			ItemLongClickFunction(index);
			break;
		case 997:
			// Code 997 resends a stored message: it is put back into state 4 and queued again
			// without a new database insert.
			mData.get(index).setState(4);
			getData();
			sendMsg(mData.get(index));
			break;
		case 998:
			// Code 998 opens the peer's profile and 988 opens the signed-in user's own; both do
			// nothing for peer types 0, 5 and 6.
			if (userType != 0 && userType != 5 && userType != 6) {
				ToastUtil.openUser(this, UserId, userType, false);
			}
			break;
		case 988:
			if (userType != 0 && userType != 5 && userType != 6) {
				ToastUtil.openUser(this, user.getUserId(), user.getUserType(), false);
			}
			break;
			
		case 989:
			showSeeHouseDetails(index);
			break;
		// Codes 991 to 993 parse the message as a house card, show a loading dialog and run a
		// booking check. 993 continues to house details, 992 to a complaint, and 991 to the
		// viewing booking callback.
		case 991:
		case 992:
		case 993:
			try {
				ChatMessage msg = mData.get(index);
				com.google.gson.Gson gson = new com.google.gson.Gson();
				Type type = new TypeToken<Chat_OpenHouse>() {
				}.getType();
				if (msg != null && msg instanceof ChatMessage) {
					Chat_OpenHouse inst = (Chat_OpenHouse) gson
							.fromJson(msg.getContent(), type);

					createLoadingDialog(ChatActivity2.this, "加载中...");
					BookingChecker hah = new BookingChecker(
							ChatActivity2.this);

					if (what == 993) {
						hah.checkBooking(msg.getToUserId(), inst.sourceId,
								inst.sourceType, onIsActiveListenerFromHouseDetails);
					} else if (what == 992) {
						hah.checkBooking(msg.getToUserId(), inst.sourceId,
								inst.sourceType, onIsActiveListenerFromComplaint);
						
					} else {
						hah.checkBooking(msg.getToUserId(), inst.sourceId,
								inst.sourceType,
								onIsCanBookingListener);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	
    /**
     * Marks the item at index with state 5 and persists it; the house-details booking callback
     * calls this when the check returns ErrorStatus 5.
     */
    final void updateChatStatus() {
    	ChatMessage cmessage = mData.get(index);
    	cmessage.setState(5);
    	
    	ChatDbHelper cdb = new ChatDbHelper(this);
    	cdb.updateMessage(cmessage);
    	cdb.close();
    }
    
    /**
     * Starts a recording: stops any clip that is playing, shows the microphone overlay, starts a
     * new AudioRecorder and kicks off the 500 ms timer through recordThread.
     */
    final void recordDownHand() {
    	Log.d("DEBUG", ">>> recordDownHand");
    	RECORD_STATE = RECORD_ING;
    	recordTime = 0;
    	
    	// Playback and recording must not overlap, so a playing clip is released and the adapter
    	// is told to clear its playing indicator.
    	if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        	mediaPlayer.release();
        	mediaPlayer = new MediaPlayer();
        	
        	adapter.stopPlaying();
        }

    	isSendRecord = true;
		// Restores the default tip text if the flag was left set by an earlier drag.
		if (bShowViewTip) {
			tv_voice_tip.setText(getResources().getString(
					R.string.up_to_cancel));
			tv_voice_tip.setTextColor(Color.WHITE);
			tv_voice_tip.setVisibility(View.VISIBLE);
			tv_voice_lasttime.setVisibility(View.GONE);
			bShowViewTip = false;
		}
		
		mMicUIView.setVisibility(View.VISIBLE);
		arm_volume.setVisibility(View.VISIBLE);
		imgv_volume.setVisibility(View.VISIBLE);
		tv_voice_tip.setVisibility(View.VISIBLE);
		tv_voice_lasttime.setVisibility(View.GONE);
		imgv_rec_cancel.setVisibility(View.GONE);

		// If the recorder fails to start, the exception is only printed and the overlay and timer
		// still run.
		try {
			audioRecorder = new AudioRecorder();
			audioRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// 录音计时线程
		recordThread = new Thread(ImgThread); 
		recordThread.start();
		
    }
    
    /**
     * Finishes a recording only when the state is RECORD_ING or RECORD_OUTTIME; both branches save
     * the clip, build a type 2 message, insert it, append it and queue it, or delete the file when
     * isSendRecord is false.
     */
    final void recordUpHand() {
    	Log.d("DEBUG", ">>> recordUpHand");
    	if (RECORD_STATE == RECORD_ING) {
    		RECORD_STATE = RECORD_ED;
    		
    		mMicUIView.setVisibility(View.GONE);
    		bt_recording.setVisibility(View.VISIBLE);
    		bt_recording.setText(getResources().getString(
					R.string.press_to_speaking));
			try {
				audioRecorder.stop();
    			voiceValue = 0;
    			
    			// recordTime counts in half seconds, so a quick tap that reached only 0.5 falls
    			// below MIX_TIME and is dropped with a toast.
    			if (recordTime < MIX_TIME) {
    				ToastUtil.show(this, "录音时间太短！");   	   				
    				
    				RECORD_STATE = RECORD_NO;
    			} else {
    				if (isSendRecord) { //发送
    	    			// saveAudio returns the path the clip is kept under; a null or empty
    	    			// result aborts without adding a message.
    	    			String tempPath = FileUtils.saveAudio(audioRecorder.getFilePath());
    	    			
    	    			if ((tempPath == null) || (tempPath.length() == 0)) {
    	    				ToastUtil.show(this, "语音发送失败！");
    	    				return;
    	    			}
    	    			
    	    			entity = new ChatMessage(String.valueOf(user.getUserId()), 1,
    	    					tempPath, DateUtil.now());
    	    			
    	    			entity.setType(2);
    	    			entity.setReadState(1);
    	    			entity.setVoiceState(1);
    	    			
    	    			Chat_Voice cmd = new Chat_Voice();
    	    			// Length is truncated to whole seconds, for example 7.5 becomes 7.
    	    			cmd.length = (int) recordTime;
    	    			cmd.voice = URLEncoder.encode(tempPath);
    	    			cmd.voiceId = "0";
    	    			
    	    			com.google.gson.Gson gson = new com.google.gson.Gson();
    	    			entity.setContent(gson.toJson(cmd));
    	    			
    	    			entity.setState(4);
    	    			ChatDbHelper dbHelper = new ChatDbHelper(this);

    	    			entity.setToPhone(UserYou);
    					entity.setToHead(YourHead);
    	    			entity.setToUserType(userType);
    	    			entity.setToUserId(UserId);
    	    			entity.setToName(YourName);
    	    			entity.setTimestamp("0");

    	    			// The returned row id becomes the message id, which sendMsg hands to the
    	    			// send task and the status broadcast later matches on.
    	    			int messageId = dbHelper.insertMessage(entity);
    	    			dbHelper.close();

    	    			entity.setId(messageId);
    	    			newMessageSize++;
    	    			mData.add(entity);
    	    			
    	    			getData();
    	    			
    	    			sendMsg(entity);
    	    			
    					
    				} else { //取消发送
    					// A cancelled clip is deleted from disk, and no message is created.
    					ToastUtil.show(this, "取消发送！");
    					
    					FileUtils.deleteFile(audioRecorder.getFilePath());
    					
    				}
    				
        		}
			   
			  } catch (Exception e) {
				  e.printStackTrace();
			  }

    	} else if (RECORD_STATE == RECORD_OUTTIME) {
    		// Reached only after the timer stopped the recorder at the time limit, so
    		// audioRecorder.stop is not called again here.
    		RECORD_STATE = RECORD_ED;
    		
    		mMicUIView.setVisibility(View.GONE);
    		bt_recording.setVisibility(View.VISIBLE);
    		bt_recording.setText(getResources().getString(
					R.string.press_to_speaking));
    		
    		if (isSendRecord) { //发送
				String tempPath = FileUtils.saveAudio(audioRecorder.getFilePath());
    			
    			if ((tempPath == null) || (tempPath.length() == 0)) {
    				ToastUtil.show(this, "语音发送失败！");
    				return;
    			}
    			
    			entity = new ChatMessage(String.valueOf(user.getUserId()), 1,
    					tempPath, DateUtil.now());
    			
    			entity.setType(2);
    			entity.setReadState(1);
    			
    			Chat_Voice cmd = new Chat_Voice();
    			cmd.length = (int) recordTime;
    			cmd.voice = URLEncoder.encode(tempPath);
    			cmd.voiceId = "0";
    			
    			com.google.gson.Gson gson = new com.google.gson.Gson();
    			entity.setContent(gson.toJson(cmd));
    			
    			entity.setState(4);
    			ChatDbHelper dbHelper = new ChatDbHelper(this);

    			entity.setToPhone(UserYou);
				entity.setToHead(YourHead);
    			entity.setToUserType(userType);
    			entity.setToUserId(UserId);
    			entity.setToName(YourName);
    			entity.setTimestamp("0");

    			int messageId = dbHelper.insertMessage(entity);
    			dbHelper.close();

    			entity.setId(messageId);
    			newMessageSize++;
    			mData.add(entity);
    			
    			getData();
    			
    			sendMsg(entity);
			   } else { //取消发送
				ToastUtil.show(this, "取消发送！");
				FileUtils.deleteFile(audioRecorder.getFilePath());
			  }   
    	}

    }
    
	/**
	 * Posts message 1 to mHandler after 200 ms, which scrolls to the last row.
	 */
	final void chatViewScroll2Bottom() {
		mHandler.sendEmptyMessageDelayed(1, 200L);
	}
		
    /**
     * Toggles the photo panel; showing it hides the soft keyboard, and hiding it forces the
     * keyboard back, with isShowKeyBoard kept opposite to isShowPhotoUI.
     */
    final void ShowHidePhotoUI(View view) {
    	if (isShowPhotoUI) {
    		isShowPhotoUI = false;
            llyt_photo.setVisibility(View.GONE);                
            
    		isShowKeyBoard = true;
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    	} else {
    		isShowPhotoUI = true;    		
            llyt_photo.setVisibility(View.VISIBLE);
                        
    		isShowKeyBoard = false;    		
    	    imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏软件盘  
    	}
    }
	
    /**
     * Message 1 scrolls the list to its end; no other message does anything.
     */
    Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			case 1: {
				lv_chat.setSelectionFromTop(mData.size(), 0);
				lv_chat.setSelection(mData.size());
				break;
			}
			}
		}
	};
    
    /**
     * An empty string is rejected with a toast. Otherwise the input is cleared, the message is
     * stored, appended and queued, and any exception shows a send-failed toast.
     */
    final void sendText(String chatText) {
		if (chatText.length() > 0) {
			entity = new ChatMessage(String.valueOf(user.getUserId()), 1,
					chatText, DateUtil
							.now());
			try {
				et_chat_content.setText("");
				
				entity.setState(4);

				// sqlite
				ChatDbHelper dbHelper = new ChatDbHelper(this);

				entity.setToUserType(userType);// 会话框对方用户类型
				entity.setToUserId(UserId);
				entity.setToPhone(UserYou);
				entity.setToHead(YourHead);
				entity.setToName(YourName);
				entity.setReadState(1);
				entity.setTimestamp("0");
				// insertMessage supplies the id that the send task and the status broadcast rely
				// on, so it must run before sendMsg.
				int messageId = dbHelper.insertMessage(entity);
				dbHelper.close();

				entity.setId(messageId);
				newMessageSize++;

				mData.add(entity);

				getData();
				sendMsg(entity);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(this, "发送失败！");
			}
		} else {
			ToastUtil.show(this, "聊天内容不能为空！");
		}
	}
    
    /**
     * Only onTextChanged acts: non-empty text swaps the add button for the send button, and
     * clearing the text swaps them back.
     */
    private TextWatcher ontextWatch = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() > 0) {
				imgbtn_add.setVisibility(View.GONE);				
				bt_send.setVisibility(View.VISIBLE);
			} else {
				imgbtn_add.setVisibility(View.VISIBLE);
				bt_send.setVisibility(View.GONE);
			}
		}
	};
	
    /**
     * Shared click handler for the bottom bar, header and photo panel; any exception thrown by a
     * branch is printed and swallowed.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {

				case R.id.bt_send:
					sendText(et_chat_content.getText().toString());
					break;
					
				case R.id.imgbtn_back:
					finish();
					break;	
					
				case R.id.imgbtn_info:
					ToastUtil.openUser(ChatActivity2.this, UserId, userType, false);
					
					break;	
					
				// Returns from voice mode to text input. ShowHidePhotoUI flips the panel and
				// isShowKeyBoard first, and the keyboard is then shown or hidden from the flag it
				// just set.
				case R.id.imgbtn_keyboard: {
					// 显示或隐藏图库选择UI
					llyt_bottom_bar.setVisibility(View.VISIBLE);
					bt_recording.setVisibility(View.GONE);
					et_chat_content.setVisibility(View.VISIBLE);
					imgbtn_keyboard.setVisibility(View.GONE);
					

					if (isShowPhotoUI) {
						ShowHidePhotoUI(v);

					} else {
						ShowHidePhotoUI(v);

					}

					if (!isShowKeyBoard) {
						isShowKeyBoard = true;

						imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
						
					} 
					else {
						isShowKeyBoard = false;

						imm.hideSoftInputFromWindow(v.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏软件盘
					}
					
					chatViewScroll2Bottom();
					
				}
					break;
					
				// With the keyboard open, the panel toggle uses the input view's window token so
				// the keyboard can be hidden; otherwise it just toggles the panel.
				case R.id.imgbtn_add: {
					// 显示或隐藏图库选择UI
					llyt_bottom_bar.setVisibility(View.VISIBLE);
					bt_recording.setVisibility(View.GONE);
					imgbtn_keyboard.setVisibility(View.GONE);

					if (isShowKeyBoard) {
						ShowHidePhotoUI(et_chat_content);
						recordTime = 0;
						
					} else {
						if (isShowPhotoUI) {
							ShowHidePhotoUI(v);
						} else {
							ShowHidePhotoUI(v);
						}
					}
					
					chatViewScroll2Bottom();
				}
					break;
					
				// Switches to voice mode and closes whichever of the panel or the keyboard is
				// open.
				case R.id.imgbtn_voice: {
					// 切换到语音输入
					llyt_bottom_bar.setVisibility(View.VISIBLE);
					imgbtn_voice.setVisibility(View.GONE);
					bt_recording.setVisibility(View.VISIBLE);
					imgbtn_keyboard.setVisibility(View.VISIBLE);

					if (isShowPhotoUI) {
						ShowHidePhotoUI(v);
					} 
					else {
						if (isShowKeyBoard) {

							ShowHidePhotoUI(et_chat_content);
						}
					}

					recordTime = 0;
					
					chatViewScroll2Bottom();
				}
					break;
				// Opens the image picker with request code 0.
				case R.id.llyt_photos: {
					// 从相册选取
					ImageUtils2.pickImage(ChatActivity2.this, 0);
				}
					break;
				// Creates an empty jpg in the app's image folder on external storage, named by the
				// current millisecond time, and asks the camera app to write into it under request
				// code 3.
				case R.id.llyt_take_photos: {
					// 拍照选取
					String filePath = "";
					// Without an SD card, a toast is shown and nothing is launched.
					if (FileUtils.hasSdCard()) {
						filePath = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/dongdong/image/";
					} else {
						ToastUtil.show(ChatActivity2.this, "存储卡不存在！");
						return;
					}

					File tempFile = new File(filePath);
					if (!tempFile.exists()) {
						tempFile.mkdirs();
					}

					try {
						tempFile = new File(filePath,
								String.valueOf(System.currentTimeMillis())
										+ ".jpg");

						if (tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();

						Log.d("DEBUG", ">>> image path : " + tempFile.toString());

						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The file is passed as a content URI from FileUtils.getUriForFile rather
						// than a raw file path.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(ChatActivity2.this, tempFile));

						startActivityForResult(intent, 3);
					} catch (Exception ex) {
						// 捕获如用户没有权限访问SD等异常
						Toast.makeText(
								ChatActivity2.this,
								ChatActivity2.this
										.getString(R.string.alert_exception_1),
								Toast.LENGTH_LONG).show();
						ex.printStackTrace();
					}

				}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Touch handler for the record button. Y is relative to the button, so negative values mean
	 * the finger has moved above it, and 20 px above is the cancel threshold.
	 */
	private View.OnTouchListener ontouchListener = new View.OnTouchListener() {		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				recordDownHand();
				break;
			// ACTION_CANCEL is treated like a release. For example, a release at Y = -10 goes to
			// recordUpHand, while Y = -35 discards the clip on the spot.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if ((int) event.getY() > -20) {
					uiHandler.removeMessages(1234);
					recordUpHand();
				} else {
					// The discard path stops the timer and recorder, deletes the file and resets
					// the state without calling recordUpHand.
					uiHandler.removeMessages(1234);
					
					audioRecorder.stop();
					FileUtils.deleteFile(audioRecorder.getFilePath());
					audioRecorder = null;
					mMicUIView.setVisibility(View.GONE);
					RECORD_STATE = RECORD_NO;
				}
				break;

			default:
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// At or below the button top the send tip is shown. Between 0 and -20 it is
					// shown only if not already on screen. Higher up, the cancel tip replaces it
					// and isSendRecord becomes false.
					int Y = (int) event.getY();
					// 根据手指移动位置切换发送、取消提示
					if (Y >= 0) {
						imgv_volume.setVisibility(View.VISIBLE);
						imgv_rec_cancel.setVisibility(View.GONE);					
						tv_voice_tip.setText(getResources().getString(
								R.string.up_to_cancel));
						tv_voice_tip.setTextColor(Color.WHITE);
						bShowViewTip = true;
						isSendRecord = true;
					} else if (Y > -20) {
						if (!bShowViewTip) {
							imgv_volume.setVisibility(View.VISIBLE);
							imgv_rec_cancel.setVisibility(View.GONE);
							tv_voice_tip.setText(getResources().getString(
									R.string.up_to_cancel));
							tv_voice_tip.setTextColor(Color.WHITE);
							bShowViewTip = true;
							isSendRecord = true;
						}
					} else {
						if (bShowViewTip) {
							imgv_volume.setVisibility(View.GONE);
							imgv_rec_cancel.setVisibility(View.VISIBLE);
							tv_voice_tip.setText(getResources().getString(
									R.string.up_to_send));
							tv_voice_tip.setTextColor(Color.RED);
							bShowViewTip = false;
							isSendRecord = false;
						}
					}
				}
				break;
			}
				// Returning false lets the button's own touch handling run, so it keeps receiving
				// the move and up events.
				return false;
			}
	};
	
    /**
     * Creates the adapter on first use, later only swaps in mData and notifies, and always scrolls
     * to the end; it must be called after LoadData replaces mData.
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
     * Click on an item: images (type 1) open the viewer with the stored original path and message
     * id, and voice (type 2) plays; other types do nothing.
     */
    private void ItemClickFunction(int index) {
    	ChatMessage chatMessage = mData.get(index);
    	com.google.gson.Gson gson = new com.google.gson.Gson();
    	
    	if (chatMessage != null && chatMessage instanceof ChatMessage) {
			switch (chatMessage.getType()) {
			case 1: {
				Type type = new TypeToken<Chat_Img>() {
				}.getType();
				Chat_Img cImg = (Chat_Img) gson.fromJson(chatMessage.getContent(), type);
		        
				ToastUtil.openImage(this, cImg.original, chatMessage.getId());
			}
				break;
		    case 2 : {
		    	playChatVoice(chatMessage, index);
		    }
		    	break;
		    default: 
		    	
		    	break;
			}
    	}
    	
    }
    
    /**
     * Long press: text (type 0) offers copying to the clipboard, and images (type 1) with a
     * non-empty original offer saving to the gallery.
     */
    private void ItemLongClickFunction(int index) {
    	final ChatMessage chatMessage = mData.get(index);
    	com.google.gson.Gson gson = new com.google.gson.Gson();
    	
    	if (chatMessage != null && chatMessage instanceof ChatMessage) {
			switch (chatMessage.getType()) {
			case 0: { //text
				dialog_text = new String[] { "复制", "取消" };
				dialog = new ListDialog(this, dialog_text,
						R.style.notitle_dialog);
				dialog.setListDialogListener(new ListDialog.ListDialogListener(){
					@Override
					public void onClick(int position) {
						if (position == 0) {
							if ((chatMessage != null)
									&& ((chatMessage instanceof ChatMessage))){
								// 复制到剪切板
							    try {
								    android.text.ClipboardManager clip = (android.text.ClipboardManager)getSystemService(android.content.Context.CLIPBOARD_SERVICE);
								    clip.setText(chatMessage.getContent());
								    ToastUtil.show(ChatActivity2.this, "已经保存到剪切板");
							    } catch (Exception e) {
								  e.printStackTrace();
							    }
							}
						}
					}
				});
				dialog.show();
			}
				break;
			case 1: {
				//保存到相册
			     Type type = new TypeToken<Chat_Img>() {
			     }.getType();
				 final Chat_Img chatImg = (Chat_Img) new com.google.gson.Gson().fromJson(chatMessage.getContent(), type);
				 if (!StringUtils.isEmpty(chatImg.original)) {
					dialog_text = new String[] { "保存图片", "取消" };
					dialog = new ListDialog(this, dialog_text,
							R.style.notitle_dialog);
					dialog.setListDialogListener(new ListDialog.ListDialogListener(){
						@Override
						public void onClick(int position) {
							if (position == 0) {
								String filePath = chatImg.original;

								if (FileUtils.hasSdCard()) {
									filePath = filePath.replace("http://",
											"");
									filePath = filePath.replace("/res.view", "");
									filePath = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath()
											+ "/dongdong/"
											+ filePath;

									File tempFile = new File(filePath);
									if (tempFile.exists()) {
										Bitmap bitmap = BitmapFactory
												.decodeFile(filePath);
										saveImageToGallery(bitmap);
									}

								} else {
									ToastUtil.show(ChatActivity2.this, "存储卡不存在！");
								}
							}
						}
					});
					dialog.show();
				}
			}
				break;
		    default: 
		    	
		    	break;
			}
    	}   	
    }

    
    /**
     * Plays a voice message. It resolves a playable source, marks the message read, decodes the
     * source into the shared out_temp.amr file and plays it, routing audio by headset or
     * proximity.
     */
    private void playChatVoice(final ChatMessage chatMessage, final int index) {
    	com.google.gson.Gson gson = new com.google.gson.Gson();
		Type type = new TypeToken<Chat_Voice>() {
		}.getType();

		final Chat_Voice cv = (Chat_Voice) gson.fromJson(chatMessage.getContent(), type);
		// An empty voice field means the audio must come from a download: it is requested when the
		// voice state is 0 or no local path is recorded yet, and the method returns early in those
		// cases.
		if (StringUtils.isEmpty(cv.voice)) {
			if (chatMessage.getVoiceState() == 0) {
				StartDownLoadVoice(cv.voiceId, chatMessage.getId());
				return;
			}

			com.dortavel.database.ChatAudioDao chatAudioDao = new com.dortavel.database.ChatAudioDao(getApplicationContext());
			com.dortavel.model.ChatAudio chatAudio = chatAudioDao.queryByVoiceId(cv.voiceId);
			chatAudioDao.close();

			if (StringUtils.isEmpty(chatAudio.getLocalPath())) {
				StartDownLoadVoice(cv.voiceId, chatMessage.getId());
				return;
			}
			cv.voice = chatAudio.getLocalPath();

		} else if (chatMessage.getDirection() == 2) {
			// Incoming non-empty voice values are URL-encoded here because the decode step below
			// always URL-decodes before writing the temp file.
			try {
				cv.voice = URLEncoder.encode(cv.voice, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// Read state 0 means unread; the item is set to 1 in memory and in the database before
		// playback.
		if (chatMessage.getReadState() == 0) {
			mData.get(index).setReadState(1);
			adapter.notifyDataSetChanged();

			ChatDbHelper cdb = new ChatDbHelper(
					ChatActivity2.this);
			cdb.updateMessage(mData.get(index));
			cdb.close();

		}

		// playDemandVoice writes the same temp file, so starting one clip overwrites the other's
		// audio.
		String out_temp_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/dongdong/out_temp.amr";

		try {
			FileUtils.decodeToFile(URLDecoder.decode(cv.voice, "utf-8"), out_temp_path);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Any previous player is stopped and released first, so at most one clip plays at a time.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				adapter.stopPlaying();
			}
			mediaPlayer.release();
		}

		mediaPlayer = new MediaPlayer();
		
		// With a wired headset, the mode is normal and the speakerphone on; without one, the
		// proximity listener is registered at rate 3 (SENSOR_DELAY_NORMAL).
		if (am.isWiredHeadsetOn()) {
            am.setMode(AudioManager.MODE_NORMAL);
            am.setMicrophoneMute(false);
            am.setSpeakerphoneOn(true);
        } else {
            sm.registerListener(acceleromererListener, acceleromererSensor, 3);
        }
		
		try {
			String url = "file://" + out_temp_path;

			File f = new File(out_temp_path);
			FileInputStream inp = new FileInputStream(f);

			// MediaPlayer reads through the file descriptor, and the stream is closed only after
			// setDataSource has taken it.
			mediaPlayer.setDataSource(inp.getFD());
			inp.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
			
			adapter.startPlaying();
				
			// On completion the player is released and replaced, and the proximity listener is
			// removed if it was registered.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						mp.release();
						adapter.stopPlaying();
						
						mediaPlayer = new MediaPlayer();
						if (am.isWiredHeadsetOn()) {
				            am.setMode(AudioManager.MODE_NORMAL);
				            am.setMicrophoneMute(false);
				            am.setSpeakerphoneOn(true);
				        } else {
				            if (sm != null) {
				            	sm.unregisterListener(acceleromererListener, acceleromererSensor);
				            }
				        }
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
						
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Finds the ChatAudio row for the voice id or inserts a new one with an empty local path and
     * this message id, then starts DownLoadAudioService with that row id.
     */
    private void StartDownLoadVoice(String voiceId, int chatID) {
		com.dortavel.database.ChatAudioDao chatAudioDao = new com.dortavel.database.ChatAudioDao(
				getApplicationContext());

		com.dortavel.model.ChatAudio chatAudio = chatAudioDao
				.queryByVoiceId(voiceId);
		if (chatAudio == null) {
			chatAudio = new com.dortavel.model.ChatAudio();
			chatAudio.setMsgId(chatID);
			chatAudio.setLocalPath("");
			chatAudio.setVoiceId(voiceId);

			chatAudio
					.setSessionId(String.valueOf(user.getUserId()));
			chatAudio.setUserYou(UserYou);

			int i = chatAudioDao.insert(chatAudio);
			chatAudio.setId(i);
		}

		chatAudioDao.close();

		// The action_download_voice broadcast handled in ChatReceiver later sets the message's
		// voice state to 1.
		Intent intent = new Intent();
		intent.setClass(ChatActivity2.this, DownLoadAudioService.class);
		intent.putExtra("ChatAudioId", chatAudio.getId());
		startService(intent);
	}
    
    /**
     * Plays the voice attached to a demand card; unlike playChatVoice, it passes cd.voice to
     * decodeToFile without any URL decoding.
     */
    void playDemandVoice(final int index) {
    	ChatMessage chatMessage = mData.get(index);
    	com.google.gson.Gson gson = new com.google.gson.Gson();
    	String out_temp_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/dongdong/out_temp.amr";
    	
    	Type type = new TypeToken<Chat_Demand>() {
    	}.getType();
    	Chat_Demand cd = (Chat_Demand) gson
				.fromJson(chatMessage.getContent(), type);
    	
    	FileUtils.decodeToFile(cd.voice, out_temp_path);
    	
    	if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				adapter.stopPlaying();
			}
			mediaPlayer.release();
		}

		mediaPlayer = new MediaPlayer();
		
		if (am.isWiredHeadsetOn()) {
            am.setMode(AudioManager.MODE_NORMAL);
            am.setMicrophoneMute(false);
            am.setSpeakerphoneOn(true);
        } else {
            sm.registerListener(acceleromererListener, acceleromererSensor, 3);
        }
		
		try {
			String url = "file://" + out_temp_path;

			File f = new File(out_temp_path);
			FileInputStream inp = new FileInputStream(f);

			mediaPlayer.setDataSource(inp.getFD());
			inp.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
			
			adapter.startPlaying();
				
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						mp.release();
						adapter.stopPlaying();
						
						mediaPlayer = new MediaPlayer();
						if (am.isWiredHeadsetOn()) {
				            am.setMode(AudioManager.MODE_NORMAL);
				            am.setMicrophoneMute(false);
				            am.setSpeakerphoneOn(true);
				        } else {
				            if (sm != null) {
				            	sm.unregisterListener(acceleromererListener, acceleromererSensor);
				            }
				        }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
						
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Opens the Link field of a type Chat_Message card.
     */
    void searchMore(int index) {
    	ChatMessage chatMessage = mData.get(index);
    	com.google.gson.Gson gson = new com.google.gson.Gson();
    	
    	Type type = new TypeToken<Chat_Message>() {
    	}.getType();
    	if (chatMessage != null && chatMessage instanceof ChatMessage) {
			Chat_Message cm = (Chat_Message) gson.fromJson(
					chatMessage.getContent(), type);
			
			ToastUtil.openUrl(this, cm.Link);
    	}
    }
          
    /**
     * Opens house details only when the card has a source URL; source types below 3 use mode 2 and
     * the rest use 4, for example type 2 gives 2 and type 5 gives 4.
     */
    void showHouseDetails(int index) {
    	ChatMessage chatMessage = mData.get(index);
    	com.google.gson.Gson gson = new com.google.gson.Gson();
    	
    	Type type = new TypeToken<Chat_OpenHouse>() {
    	}.getType();
    	if (chatMessage != null && chatMessage instanceof ChatMessage) {
			Chat_OpenHouse inst = (Chat_OpenHouse) gson.fromJson(
					chatMessage.getContent(), type);
			
			if (!StringUtils.isEmpty(inst.houseSourceUrl)) {
				if (inst.sourceType < 3) {
					ToastUtil.openSourceDetail(ChatActivity2.this,
							inst.houseSourceUrl, inst.sourceId,
							inst.projectName, UserYou, UserId, 2);
				} else {
					ToastUtil.openSourceDetail(ChatActivity2.this,
							inst.houseSourceUrl, inst.sourceId,
							inst.projectName, UserYou, UserId, 4);
				}

			}
    	}
    }
    
    /**
     * Opens the complaint screen for the peer and the card's source id.
     */
    void showComplaint(int index) {
    	ChatMessage chatMessage = mData.get(index);
    	com.google.gson.Gson gson = new com.google.gson.Gson();
    	
    	Type type = new TypeToken<Chat_OpenHouse>() {
    	}.getType();
    	if (chatMessage != null && chatMessage instanceof ChatMessage) {
			Chat_OpenHouse inst = (Chat_OpenHouse) gson.fromJson(
					chatMessage.getContent(), type);
			
			ToastUtil.showComplaint(this, UserId, inst.sourceId);
    	}
    }
    
    /**
     * Same mapping as showHouseDetails, but reads a Chat_BookingHouse card and its sourceUrl
     * field.
     */
    void showSeeHouseDetails(int index) {
    	ChatMessage chatMessage = mData.get(index);
    	com.google.gson.Gson gson = new com.google.gson.Gson();
    	
    	Type type = new TypeToken<Chat_BookingHouse>() {
    	}.getType();
    	if (chatMessage != null && chatMessage instanceof ChatMessage) {
    		
			Chat_BookingHouse inst = (Chat_BookingHouse) gson.fromJson(
					chatMessage.getContent(), type);
			
			if (!TextUtils.isEmpty(inst.sourceUrl)) {
				if (inst.sourceType < 3) {
					ToastUtil.openSourceDetail(ChatActivity2.this,
							inst.sourceUrl,
							inst.sourceId, inst.projectName,
							UserYou, UserId, 2);
				} else {
					ToastUtil.openSourceDetail(ChatActivity2.this,
							inst.sourceUrl,
							inst.sourceId, inst.projectName,
							UserYou, UserId, 4);

				}

			}	
    	}
    	
    }
    
    /**
     * Source types 1 and 2 open the viewing list with 0; any other type opens it with 1.
     */
    final void showSeeHouses(int index) {
    	ChatMessage chatMessage = mData.get(index);
    	com.google.gson.Gson gson = new com.google.gson.Gson();
    	
    	Type type = new TypeToken<Chat_OpenHouse>() {
    	}.getType();
    	if (chatMessage != null && chatMessage instanceof ChatMessage) {
    		
			Chat_OpenHouse inst = (Chat_OpenHouse) gson.fromJson(
					chatMessage.getContent(), type);
			
			if (inst.sourceType == 1 || inst.sourceType == 2) {
				IntentNavigator.startSeeHouses(this, inst.sourceId, 0);
			} else {
				IntentNavigator.startSeeHouses(this, inst.sourceId, 1);
			}
    	}
	}
    
    /**
     * Sends request 703 with the source id and type; the listener below only dismisses the loading
     * dialog.
     */
    public void getHouseDetails(int sourceId, int sourceType) {
		HashMap<String, Object> nhashMap = new HashMap<String, Object>();
		nhashMap.put("SourceId", sourceId);
		nhashMap.put("SourceType", sourceType);

		ApiRequest.request(
				getApplicationContext(),
				703, nhashMap,
				getSourceByIdListener, false);
	}
	
	
	private RequestListener getSourceByIdListener = new RequestListener() {
		@Override
		public void onException(BaseException e, int act) {
			cancleLoadingDialog();
		}

		@Override
		public void onComplete(String date, int act) {
			try {
				cancleLoadingDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCancel() {
		}

	};
            
    /**
     * Writes the bitmap to a new timestamped file in the app image folder, then asks the media
     * scanner to index it so the gallery can show it.
     */
    public void saveImageToGallery(Bitmap bmp) {
		String file = "pic_" + System.currentTimeMillis() + ".jpg";

		File sfile = new File(FileUtils.getRootPath() + "/dongdong/image/", file);
		if (sfile.exists()) {
			sfile.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(sfile);
			// PNG is lossless, so the quality value 100 is ignored even though the file name ends
			// in .jpg.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

			ToastUtil.show(this, "保存成功！");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUtil.show(this, "保存失败！");
			return;
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.show(this, "保存失败！");
			try {
				out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return;
		}

		// Reached only after a successful write; both failure paths return before the scan
		// request.
		this.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
						+ FileUtils.getRootPath() + "/dongdong/image/"
						+ file)));
	}
    
    /**
     * Reads the total count for this conversation, derives the page count, replaces mData with the
     * requested page and refreshes the list. getData runs even when the database step throws.
     */
    private void LoadData() {
		try {
    	
	    	ChatDbHelper cdb = new ChatDbHelper(this);
			int count = cdb.getMessageCount(String.valueOf(user.getUserId()), UserYou);
			// Ceiling division: 31 messages with PageSize 15 give (31 + 14) / 15 = 3 pages, and 0
			// messages give 0.
			allPage = (count + PageSize - 1) / PageSize;
	
			mData = cdb.getMessages(String.valueOf(user.getUserId()), UserYou,
					PageIndex, PageSize, count,
					newMessageSize);
			
			// When the first loaded message is type 9 and the helper reports a pending system
			// message, request 508 is sent.
			if (mData.size() > 0
					&& mData.get(0).getType() == 9) {
				if (cdb.hasSystemMessage(String.valueOf(user.getUserId()))) {
					updataMessage();
				}
			}
			cdb.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		
		getData();
	}
    
	/**
	 * Customer conversations are queued as task type 3 and all others as type 1; the rest of the
	 * path is the same.
	 */
	private void sendMsg(ChatMessage msg) {
		if (isCustomer) {
			sendToCustomer(msg);
		} else {
			sendToUser(msg);
		}
	}
	
	/**
	 * Stores a send task whose content is the message id as text, then starts PostService with the
	 * task row id in the serviceId extra.
	 */
	public void sendToCustomer(ChatMessage msg) {
		ChatSendDbHelper cdb = new ChatSendDbHelper(getApplicationContext()); 
		ChatSendTask cst = new ChatSendTask();
		cst.setContent(msg.getId()+"");
		cst.setType(3);
		
		int cstid = cdb.insert(cst);
		cdb.close();
		
		Intent msgIntent = new Intent();
        msgIntent.setClass(this, PostService.class);
        msgIntent.putExtra("serviceId", cstid);
        startService(msgIntent);
      
	}
	
	public void sendToUser(ChatMessage msg) {
		ChatSendDbHelper cdb = new ChatSendDbHelper(getApplicationContext()); 
		ChatSendTask cst = new ChatSendTask();
		cst.setContent(msg.getId()+"");
		cst.setType(1);
		
		int cstid = cdb.insert(cst);
		cdb.close();
		
		Intent msgIntent = new Intent();
        msgIntent.setClass(this, PostService.class);
        msgIntent.putExtra("serviceId", cstid);
        startService(msgIntent);
	}

	
	/**
	 * Runs on recordThread and only posts to imgHandle, which was created on the main thread, so
	 * the timer start happens there.
	 */
	private Runnable ImgThread = new Runnable(){
	       public void run(){
	    	   Message m = imgHandle.obtainMessage();
	    	   imgHandle.sendMessage(m);
	       }
	};
	
	
	/**
	 * Starts the uiHandler tick chain with an immediate 1234, so recordTime reaches 0.5 right
	 * after recording starts.
	 */
	Handler imgHandle = new Handler(){
	    public void handleMessage(Message msg) {
	       uiHandler.sendEmptyMessage(1234);
	           
	    }
	};

    /**
     * Sends request 508 with no parameters, handled by ChatIgnoredRequestListener.
     */
    private void updataMessage() {
		ApiRequest.request(getApplicationContext(), 508,
				null, new ChatIgnoredRequestListener(this), false);
	}
	
	private BookingChecker.BookingCallback onIsCanBookingListener = new ChatViewingBookingCallback(this);

	private BookingChecker.BookingCallback onIsActiveListenerFromComplaint = new ChatComplaintBookingCallback(this);

	/**
	 * ErrorStatus 5 marks the item at index with state 5 and refreshes the list instead of opening
	 * details; any other status opens house details.
	 */
	private BookingChecker.BookingCallback onIsActiveListenerFromHouseDetails = new BookingChecker.BookingCallback() {
		@Override
		public void onError() {
			cancleLoadingDialog();
		}

		@Override
		public void onSuccess(IsCanBookingEntity entity) {
			cancleLoadingDialog();
			if (entity.ErrorStatus == 5) {
				updateChatStatus();
				adapter.notifyDataSetChanged();
				return;
			}
			showHouseDetails(index);
		}
	};
	
	/**
	 * Clears the current-peer marker and updates the conversation record with the unread count. It
	 * then stores either the draft or the last message, removing the record when the conversation
	 * is empty, and stops playback.
	 */
	@Override
    protected void onPause() {
        super.onPause();

        AppContext.currentlyChatUser = "0";
        ChatDbHelper cdb = new ChatDbHelper(getApplicationContext());
		// When a record exists, its state becomes the unread count, and an action_chatmain
		// broadcast is sent.
		ChatRecord session = cdb.findRecordByUserYou(UserYou);
		if (session != null) {
			int k = cdb.getUnreadCount(String.valueOf(user.getUserId()), UserYou);
			session.setState(k);
			cdb.updateRecord(session);
			Intent intent = new Intent();
			intent.setAction("action_chatmain");
			sendBroadcast(intent);
		}

		// A non-blank draft is saved with send state -1, reusing the existing record id when there
		// is one and inserting a new record otherwise.
		if (et_chat_content.getText().toString().trim().length() > 0) {
			ChatRecord chatsession = new ChatRecord();
			chatsession.setUnreadCount(session == null ? 0 : session.getUnreadCount());
			chatsession.setTime(DateUtil.now());
			chatsession.setContent(et_chat_content.getText().toString());
			chatsession.setSendState(-1);
			chatsession.setState(0);
			chatsession.setUserPhone(String.valueOf(user.getUserId()));
			chatsession.setUserId(UserId);
			chatsession.setUserType(userType);
			chatsession.setUserYou(UserYou);
			chatsession.setUserHead(YourHead);
			chatsession.setUserName(YourName);
			if (session != null) {
				chatsession.setId(session.getId());
				cdb.updateRecord(chatsession);
			} else {
				cdb.insertRecord(chatsession);
			}

		} else {
			// With no draft, the record mirrors the last message in mData; if mData is empty, the
			// record is deleted.
			ChatRecord chatsession = cdb.getRecord(UserId);
			if (chatsession != null) {

				if (mData.size() > 0) {
					ChatMessage cmessage = mData.get(mData.size() - 1);
					chatsession.setTime(cmessage.getTime());
					chatsession.setContent(cmessage.getContent());
					chatsession.setSendState(cmessage.getType());
					chatsession.setUserHead(cmessage.getToHead());
					chatsession.setUserName(cmessage.getToName());

					chatsession.setUnreadCount(chatsession.getUnreadCount());
					chatsession.setState(chatsession.getState());
					cdb.updateRecord(chatsession);
					
				} else {
					cdb.deleteRecord(UserId);
				}
			}
		}
		cdb.close();

			// A playing clip is released and replaced so it does not keep playing after the screen
			// leaves.
			try {
				  if  (mediaPlayer != null && mediaPlayer.isPlaying()) {
					   mediaPlayer.release();
					   mediaPlayer = new MediaPlayer();
					   
					   adapter.stopPlaying();
				   }		
			   } catch (Exception e) {
				  e.printStackTrace();
			   }  		
    }
    
    /**
     * Stops the status tip helper started in initUI.
     */
    @Override
    protected void onStop() {
    	super.onStop();
    	
    	if (mStatusTipUtil != null) {
 			mStatusTipUtil.stop();
 		}
    }
    
	/**
	 * Releases the player, then unregisters the receiver and the proximity listener; each failure
	 * is printed and the teardown continues.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		try {
			unregisterReceiver(chatReceiver);
			
			try {
			    sm.unregisterListener(acceleromererListener, acceleromererSensor);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mStatusTipUtil != null) {
 			    mStatusTipUtil.destroy();
 		    }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    /**
     * Handles the actions registered in onCreate; all changes go to mData and are followed by
     * getData.
     */
    class ChatReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action_chat")
					|| action.equals("action_booking_house")) {
				try {
					int chatmsgid = intent.getExtras().getInt("ChatMsgId");
					String youid = intent.getExtras().getString("UserYou");
					Log.d("XMPP", "-->>> ChatReceiver id : "+chatmsgid+" , UserYou : "+UserYou);
					// Only positive ids for the open conversation are added; messages for other
					// peers are ignored.
					if (chatmsgid > 0 && youid.equals(UserYou)) {
						ChatDbHelper cdb = new ChatDbHelper(context);
						ChatMessage msg = cdb.getMessage(chatmsgid, String.valueOf(user.getUserId()),UserYou);
						cdb.close();

						// Skips the message when its id is already the last or second-to-last
						// item, so a repeated broadcast is not shown twice. For example, with ids
						// 40 and 41 at the end, id 40 is skipped.
						if (msg != null
								&& (mData.size() == 0 || mData.getLast().getId() != chatmsgid)
								&& (mData.size() < 2 || mData
										.get(mData.size() - 2).getId() != chatmsgid)) {
							newMessageSize++;
							mData.add(msg);
							getData();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.equals("action_chat_send")) {
				int chatmsgid = intent.getExtras().getInt("ChatID");
				int status = intent.getExtras().getInt("Status");

				// Searches from the end because the sent message is usually near the bottom;
				// status 1 sets state 1, and any other status sets state 3.
				for (int i = mData.size() - 1; i >= 0; i--) {
					ChatMessage msg = mData.get(i);
					if (msg.getId() == chatmsgid) {
						if (status == 1) {
							mData.get(i).setState(1);

							// For images, the in-memory content is replaced with the row now
							// stored in the database.
							if (msg.getType() == 1) {
								ChatDbHelper cdb = new ChatDbHelper(
										getApplicationContext());
								ChatMessage entity = cdb
										.getMessage((long) chatmsgid);
								mData.get(i).setContent(entity.getContent());
								cdb.close();

							} else if (msg.getType() == 14) {
								
								// A delivered type 14 booking card also triggers sendSystemMsg for
								// its source id; the result is ignored.
								com.google.gson.Gson gson = new com.google.gson.Gson();
								Type type = new TypeToken<Chat_BookingHouse>() {
								}.getType();

								final Chat_BookingHouse csh = (Chat_BookingHouse) gson
										.fromJson(msg.getContent(), type);

								BookingHouseApi.sendSystemMsg(csh.sourceId, new StringObserver() {
									@Override
									public void onNext(String result) {
									}

									@Override
									public void onError(Throwable e) {
									}
								});

							}
						} else {
							mData.get(i).setState(3);
						}

						break;
					}
				}
				getData();

			} else if (action.equals("action_download_voice")) {
				// Marks the matching message's voice state 1 so the next tap plays it instead of
				// downloading again.
				int chatmsgid = intent.getExtras().getInt("ChatID");

				for (int i = mData.size() - 1; i >= 0; i--) {
					ChatMessage msg = mData.get(i);
					if (msg.getId() == chatmsgid) {
						mData.get(i).setVoiceState(1);
						break;
					}
				}
				getData();
			} else if (action.equals("action_black")) {
				// Shows the error text from the broadcast in the blocking dialog.
				String message = intent.getStringExtra("ERROR_MSG");
				blackDialogForCheck(message);
			}
		}
	}
    
    /**
     * 判断当前用户是否黑名单用户
     * @param uid
     */
    private void blackDialogForCheck(int uid) {
    	// Reads the blacklist for the given id and, when it is listed, shows the dialog with the
    	// black_tip2 text.
    	BlackListDbHelper ddb = new BlackListDbHelper(this);
        boolean black = ddb.isBlack(uid);
        ddb.close();
        
        if (black) {
        	blackDialogForCheck(getString(R.string.black_tip2));
        }
    }
    
    /**
     * Shows a single confirm dialog; confirming dismisses it and finishes the activity, and
     * dismissal restores the window through restoreWindow.
     */
    private void blackDialogForCheck(String message) {
    	// Returns early while a dialog is already showing, so repeated checks from onResume and
    	// broadcasts do not stack dialogs.
    	if (blackDialog != null && blackDialog.isShowing()) {
    		return;
    	}
    	final ConfirmDialog confirmDialog = new ConfirmDialog(this,
				R.style.notitle_dialog, message, "我知道了", "");
    	blackDialog = confirmDialog;
		confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onClick(int which) {
				confirmDialog.dismiss();
				
				finish();
			}
		});
		confirmDialog.setGravity(Gravity.CENTER);
		confirmDialog.show();
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				 //关闭窗体动画显示
		        confirmDialog.restoreWindow((Activity) ChatActivity2.this);
			}
		});
    }
    
	/**
	 * Returns true for home, back and the volume keys, so default handling is skipped; other keys
	 * go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			imm.hideSoftInputFromWindow(et_chat_content.getWindowToken(), 0);
			break;
		// Back resets the static recording state and hides the keyboard before finishing.
		case KeyEvent.KEYCODE_BACK:
			RECORD_STATE = 0;
			imm.hideSoftInputFromWindow(et_chat_content.getWindowToken(), 0);			
			finish();		
			break;	
		// Volume keys adjust the music stream with the system volume UI and a feedback sound,
		// whatever stream the activity would use by default.
		case KeyEvent.KEYCODE_VOLUME_UP:
	        AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
	        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	        break;
	    case KeyEvent.KEYCODE_VOLUME_DOWN:
	        AudioManager mgr = (AudioManager) this.getSystemService(AUDIO_SERVICE);
	        mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	    	break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
    
}
