/*
 * Shows the brokers who responded to one demand, identified by the demandId intent extra, together
 * with that demand's summary and an optional voice clip. onCreate prepares a voice folder, binds
 * views and a Handler, then starts two requests: the demand details and a paged broker list.
 * Network callbacks parse the JSON, update mData or write the voice file, and post a message code;
 * the Handler then changes the views. After the details arrive, the Handler fetches the voice
 * clip, which is cached as an .amr file per demand. Playing switches audio to speakerphone in
 * communication mode until the clip finishes or the screen is destroyed.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.ApiClient;
import com.dortavel.base.BaseActivity;
import com.dortavel.entity.DemandEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonResponseBroker;
import com.dortavel.entity.ResponseBrokerEntity;
import com.dortavel.module.BrokerListAdapter;
import com.dortavel.common.util.file.FileUtil;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.StringUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ResponseBrokerActivity extends BaseActivity {
	private ImageButton imgbtn_back;// 返回
	FontTextView tv_demand_message;// 简短的需求
	FontTextView tv_demand_more;// 更多需求
	LinearLayout llyt_demand_more;// 更多需求
	Button bt_play_voice;// 播放语音
	ImageButton imgbtn_message_open;// 是否显示更多
	PullToRefreshListView lv_response_broker;// 经纪人列表
	BrokerListAdapter mAdapter;
	/**
	 * Backs mAdapter directly: getBrokerList replaces or extends this list and then calls
	 * notifyDataSetChanged, and item clicks read brokers from it.
	 */
	ArrayList<ResponseBrokerEntity> mData = new ArrayList<ResponseBrokerEntity>();
	private FontTextView tv_title;
	Handler handler;
	/**
	 * Message codes the Handler switches on; network callbacks send them so that view changes
	 * happen inside handleMessage.
	 */
	private final int GETBASEDATA_SUCCESS = 1,// 获取基础数据的状态
			GETVOICE_SUCCESS = 2,// 获取语音的状态
			GETVOICE_FAIL = 3,// 获取语音的状态
			GETDATA_SUCCESS = 4,// 获取列表数据的状态
			GETDATA_FAIL = 5;// 获取列表数据的状态
	DemandEntity demand;
	String voicePath = "";
	/**
	 * Set once the clip file for DemandId is on disk, either found by getVoiceData or written by
	 * saveVoice; the play button checks it before playing.
	 */
	boolean isExistsVoice = false;
	boolean isShowMore = false;// 是否显示更多内容
	private MediaPlayer mediaPlayer = null;// 播放语音

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_response_broker);
		// Created up front so saveVoice has a directory to write into.
		voicePath = FileUtil.getRootPath() + "/dongdong/demandVoice/";// 语音存储的路径
		File file = new File(voicePath);
		if (!file.exists())
			file.mkdirs();
		// initUI must run first: it creates handler and finds the views that the requests started
		// by initData later use.
		initUI();
		initData();

	}

	/**
	 * DemandId stays 0 when the intent has no extras. PageIndex counts pages from 0 and is sent
	 * as-is with each broker request.
	 */
	int DemandId = 0, PageIndex = 0, PageSize = 20;
	private int select_BrokerId = 0;

	void initUI() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		tv_demand_message = (FontTextView) findViewById(R.id.tv_demand_message);
		llyt_demand_more = (LinearLayout) findViewById(R.id.llyt_demand_more);
		tv_demand_more = (FontTextView) findViewById(R.id.tv_demand_more);
		bt_play_voice = (Button) findViewById(R.id.bt_play_voice);
		imgbtn_message_open = (ImageButton) findViewById(R.id.imgbtn_message_open);
		lv_response_broker = (PullToRefreshListView) findViewById(R.id.lv_response_broker);
		imgbtn_back.setOnClickListener(clickListener);
		imgbtn_message_open.setOnClickListener(clickListener);
		bt_play_voice.setOnClickListener(clickListener);
		lv_response_broker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one from the list position before indexing mData, so position 1 opens
				// the first broker. Brokers with IsCatch set open a chat with their phone, name
				// and photo; others open the broker's info screen.
				ResponseBrokerEntity brokerEntity = mData.get(position - 1);
				if (mData.get(position - 1).IsCatch) {
					ToastUtil.openChat(ResponseBrokerActivity.this, brokerEntity.BrokerPhone, brokerEntity.BrokerName, brokerEntity.BrokerPhoto, 2,
							brokerEntity.BrokerId, false, true, "");
				} else {
					ToastUtil.openBrokerInfo(ResponseBrokerActivity.this, brokerEntity.BrokerId);
				}
			}
		});
		lv_response_broker.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {

			@Override
			public void onRefresh() {
				// Refresh resets to page 0 and uses loadType 1, so the list is replaced rather
				// than appended.
				PageIndex = 0;
				getBrokerList(1);
			}

			@Override
			public void onLoadMore() {
				// Load more advances the page before requesting; if the request fails, onException
				// steps it back.
				PageIndex++;
				getBrokerList(2);
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GETBASEDATA_SUCCESS:// 获取基础数据成功
					tv_demand_message.setText(demand.AreaName + "/" + demand.Price + "/" + demand.Huxing);
					// The expand button is hidden only when there is neither text nor voice;
					// VoiceLength is parsed as an integer, so a value of 0 counts as no voice.
					if (StringUtil.isEmpty(demand.MsgContent) && Integer.parseInt(demand.VoiceLength) == 0) {// 没有语音，也没有文字消息
						imgbtn_message_open.setVisibility(View.GONE);
					}
					if (StringUtil.isEmpty(demand.MsgContent)) {// 没有更多需求，隐藏
						tv_demand_more.setVisibility(View.GONE);
					} else {
						tv_demand_more.setText(demand.MsgContent);
					}
					bt_play_voice.setText(demand.VoiceLength + "\u201d");
					// The voice request starts only here, after the details have arrived and the
					// button text is set.
					getVoiceData(DemandId);
					break;
				case GETVOICE_FAIL:
					bt_play_voice.setVisibility(View.GONE);
					break;
				case GETDATA_SUCCESS:
					// Load more stays enabled only while every requested page came back full. With
					// PageSize 20 and PageIndex 1 the list must hold 40 entries; 35 means the last
					// page was short, so further loading is turned off.
					if (mData.size() < PageSize * (PageIndex + 1)) {// 已全部显示
						lv_response_broker.setPullLoadEnable(false);
					} else {
						lv_response_broker.setPullLoadEnable(true);
					}
					lv_response_broker.stopLoading();
					break;
				case GETDATA_FAIL:
					// Stops the loading indicator and disables load more; a later refresh can
					// still request page 0.
					lv_response_broker.stopLoading();
					lv_response_broker.setPullLoadEnable(false);
					break;

				default:
					break;
				}
			}

		};
	}

	void initData() {
		tv_title.setText("\u54cd\u5e94\u7ecf\u7eaa\u4eba");
		if (getIntent().getExtras() != null) {
			DemandId = getIntent().getIntExtra("demandId", 0);
		}
		mAdapter = new BrokerListAdapter(ResponseBrokerActivity.this, mData);
		lv_response_broker.setAdapter(mAdapter);
		// Both requests start at once, and their results arrive independently.
		getBaseData();
		getBrokerList(1);
	}

	/**
	 * 获取经纪人列表 type 1 下拉刷新 2加载更多
	 * 
	 * @param loadType
	 */
	void getBrokerList(final int loadType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DemandID", DemandId);
		params.put("PageIndex", PageIndex);
		params.put("PageSize", PageSize);
		ApiClient.request(ResponseBrokerActivity.this.getApplicationContext(), 55, params,
				new RequestListener() {

					@Override
					public void onException(BaseException e, int id) {
						NetworkUtil.handleError(ResponseBrokerActivity.this);
						// Undoes the increment made by onLoadMore, so the next load more asks for
						// the same page again.
						if (loadType == 2) {
							PageIndex--;
						}
						handler.sendEmptyMessage(GETDATA_FAIL);
					}

					@Override
					public void onComplete(String jsonData, int id) {
						LogUtil.log("dongdong", jsonData);
						Gson gson = new Gson();
						Type type = new TypeToken<JsonResponse<JsonResponseBroker, String>>() {
						}.getType();
						JsonResponse<JsonResponseBroker, String> jsonResponse = gson.fromJson(jsonData, type);
						// Only StatsCode 200 with a non-null Data changes mData; any other
						// response ends loading through GETDATA_FAIL without touching the list.
						if (jsonResponse.StatsCode == 200) {
							if (jsonResponse.Data != null) {
								// loadType 1 replaces the list, while loadType 2 appends the new
								// page after the existing entries.
								if (loadType == 1) {
									mData.clear();
									mData.addAll(jsonResponse.Data.List);
								} else if (loadType == 2) {
									mData.addAll(jsonResponse.Data.List);
								}
								mAdapter.notifyDataSetChanged();
								handler.sendEmptyMessage(GETDATA_SUCCESS);
							} else {
								handler.sendEmptyMessage(GETDATA_FAIL);
							}

						} else {
							handler.sendEmptyMessage(GETDATA_FAIL);
						}
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onCache(String cacheData, int id) {

					}
				}, false);
	}

	void getBaseData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DemandId", DemandId);
		ApiClient.request(getApplicationContext(), 35, params, listener, false);
	}

	void getVoiceData(int demandID) {
		// The clip is cached per demand, for example demand 7 is stored as 7.amr under voicePath.
		// If that file already exists, no request is made and playback is enabled at once.
		String path = voicePath + "/" + demandID + ".amr";
		File file = new File(path);
		if (file.exists()) {// 文件已存在
			isExistsVoice = true;
		} else {// 文件不存在
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("DemandId", DemandId);
			ApiClient.request(getApplicationContext(), 34, params, listener, false);
		}
	}

	/**
	 * 保存语音
	 */
	final void saveVoice(String base64, int demandId) {
		// Hands the voice data from the server to FileUtil.saveFile at the same path that
		// getVoiceData and playVoice build.
		FileUtil.saveFile(base64, voicePath + "/" + demandId + ".amr");
		isExistsVoice = true;
	}

	private RequestListener listener = new RequestListener() {
		@Override
		public void onException(BaseException e, int msgWhat) {
			LogUtil.log("getBaseData_onException", e.toString());
			// Only a failed voice request hides the play button; other failures just go to
			// NetworkUtil.handleError.
			switch (msgWhat) {
			case 34:// 获取语音
				handler.sendEmptyMessage(GETVOICE_FAIL);
				break;
			default:
				break;
			}
			NetworkUtil.handleError(ResponseBrokerActivity.this);
		}

		@Override
		public void onComplete(String jsonData, int msgWhat) {
			LogUtil.log("dongdong", msgWhat + "jsonData" + jsonData);
			Gson gson = new Gson();
			// Branches on msgWhat using the numbers that getBaseData (35) and getVoiceData (34)
			// pass to ApiClient.request, so one listener serves both requests.
			switch (msgWhat) {
			case 35:// 获取基础数据
				Type type = new TypeToken<JsonResponse<ArrayList<DemandEntity>, String>>() {
				}.getType();
				JsonResponse<ArrayList<DemandEntity>, String> jsonResponse = gson.fromJson(jsonData, type);
				if (jsonResponse.StatsCode == 200) {
					// Only the first DemandEntity is used; a null or empty list sends no message,
					// so the summary views keep their layout text.
					if (jsonResponse.Data != null && !jsonResponse.Data.isEmpty()) {
						demand = jsonResponse.Data.get(0);
						handler.sendEmptyMessage(GETBASEDATA_SUCCESS);
					}

				} else {
					ToastUtil.show(ResponseBrokerActivity.this, jsonResponse.Message);
				}
				break;
			case 34:// 获取语音
				Type type2 = new TypeToken<JsonResponse<String, String>>() {
				}.getType();
				JsonResponse<String, String> jsonResponse2 = gson.fromJson(jsonData, type2);
				if (jsonResponse2.StatsCode == 200) {
					if (jsonResponse2.Data != null) {
						// Saved under DemandId, the activity's current demand.
						saveVoice(jsonResponse2.Data, DemandId);
						handler.sendEmptyMessage(GETVOICE_SUCCESS);
					}
				} else {
					handler.sendEmptyMessage(GETVOICE_FAIL);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onCache(String cacheData, int id) {

		}
	};

	void playVoice(int demandID) {
		String path = voicePath + "/" + demandID + ".amr";
		final AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Communication mode with the speakerphone on sends the clip to the loudspeaker; the
		// completion listener below puts the mode and speaker back.
		mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		mAudioManager.setMicrophoneMute(false);// 取消麦克风静音
		mAudioManager.setSpeakerphoneOn(true);// 打开扬声器
		// A previous player is released before a new player replaces it, so two clips
		// never sound at once.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		FileInputStream fs = null;
		try {
			File file2 = new File(path);
			// The player reads from this stream's file descriptor; the finally block closes the
			// stream whether or not preparing and starting succeeded.
			fs = new FileInputStream(file2);
			mediaPlayer.setDataSource(fs.getFD());
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()

			{
				@Override
				public void onCompletion(MediaPlayer mp) {
					mAudioManager.setMicrophoneMute(false);// 打开麦克风
					mAudioManager.setSpeakerphoneOn(false);// turn speaker off
					mAudioManager.setMode(AudioManager.MODE_NORMAL);
				}
			});
		} catch (Exception e) {
			// Failures to open, prepare or start are only printed, and no message is shown to the
			// user.
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_back:
				ResponseBrokerActivity.this.finish();
				break;
			case R.id.imgbtn_message_open:
				// isShowMore flips on each tap, swapping the icon and showing or hiding the extra
				// demand panel together.
				if (isShowMore) {
					imgbtn_message_open.setImageResource(R.drawable.ic_demand_message_close);
					isShowMore = false;
					llyt_demand_more.setVisibility(View.GONE);
				} else {
					imgbtn_message_open.setImageResource(R.drawable.ic_demand_message_open);
					isShowMore = true;
					llyt_demand_more.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.bt_play_voice:
				// Until the clip file exists, a tap only shows a toast instead of playing.
				if (isExistsVoice) {
					playVoice(DemandId);
				} else {
					ToastUtil.show(ResponseBrokerActivity.this, "\u8bed\u97f3\u6b63\u5728\u52a0\u8f7d\u4e2d");
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Audio settings are reset only when a player was created, since playVoice is the only
		// place that changes them.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setSpeakerphoneOn(false);
			am.setMode(AudioManager.MODE_NORMAL);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys adjust the music stream with sound and the on-screen volume UI, and are
		// consumed; back finishes the activity; any other key returns false, reporting it as not
		// handled here.
		boolean isOK = false;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {// 音量增加
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
			isOK = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {// 音量减小
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
			isOK = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			finish();
			isOK = true;
		}
		return isOK;
	}
}
