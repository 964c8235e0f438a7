/*
 * Lets the user pick friends and share with them a house listing that arrives as JSON in the
 * "jsonData" extra. On create the listing is parsed, and if the user has an account the friend
 * list is requested; both cached and live responses are parsed, sorted and shown, and only live
 * ones are stored locally. A keyword box filters the shown list by name, and the adapter reports
 * selection changes through refresh so the confirm button can show a count. Confirming opens a
 * dialog, then sends the chosen friends and the listing ids to the server; on success a chat
 * message carrying the returned listing is written to the local chat database for each chosen
 * friend, and the screen closes.
 */
package com.dortavel.dongdong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.db.ChatDbHelper;
import com.dortavel.dao.MessageDao;
import com.dortavel.model.ChatMessage;
import com.dortavel.bean.MessageRecord;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.entity.Chat_Building;
import com.dortavel.entity.FriendDongEntity;
import com.dortavel.entity.FriendDongListResponse;
import com.dortavel.entity.FriendEntity;
import com.dortavel.entity.HouseDetailsEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.utils.DateUtil;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.module.FriendAdapter2;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.ConfirmDialog;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareToFriendActivity extends BaseActivity {
    private static final String TAG = "ShareToContactsActivity";
	private ImageView imgbtn_back;
	private FontTextView tv_title;
	FontTextView tv_action;
	ListView lv_friend;
	FriendAdapter2 mAdapter;
	/**
	 * Full friend list; friendListOption replaces this reference rather than filling it, so the
	 * adapter must be handed the new list through updateData.
	 */
	LinkedList<FriendEntity> mData = new LinkedList<FriendEntity>();
	/**
	 * Reused buffer for filter results, cleared at the start of every search.
	 */
	private LinkedList<FriendEntity> searchData=new LinkedList<FriendEntity>();
	/**
	 * Snapshot of the chosen friends taken when confirm is tapped; shareToContacts builds the
	 * request from it and sendHouseSource reads it again after the server answers.
	 */
	LinkedList<FriendEntity> select = new LinkedList<FriendEntity>();
	LinearLayout llyt_search_click;
	EditText edt_keyword;
	ConfirmDialog shareToDialog;
	/**
	 * Stays null when no "jsonData" extra is given, and then shareToContacts sends nothing.
	 */
	private HouseDetailsEntity source_entity=null;
	/**
	 * Selected-friend count, written by refresh and read by message 2 of the handler.
	 */
	int  count;
	private String  HouseData;
	public UserPhotoUtil mUserPhotoUtil;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		// Message 0 shows the list and redraws it, 1 hides the list when there is nothing to show,
		// and 2 rewrites the confirm label, so a count of 3 gives "确定(3)" and 0 gives plain "确定".
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lv_friend.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
				break;
			case 1:
				lv_friend.setVisibility(View.GONE);
				break;
			case 2:	
				if(count>0){
					tv_action.setText("确定"+"(" + count + ")");	
				}else{
					tv_action.setText("确定");
				}			
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_contacts);
		InitUI();
	}

	private void InitUI() {
		imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		tv_action = (FontTextView) findViewById(R.id.tv_action);
		edt_keyword = (EditText) findViewById(R.id.edt_keyword);
		llyt_search_click = (LinearLayout) findViewById(R.id.llyt_search_click);
		imgbtn_back.setOnClickListener(clickListener);
		tv_action.setOnClickListener(clickListener);
		llyt_search_click.setOnClickListener(clickListener);
		lv_friend = (ListView) this.findViewById(R.id.lv_share_contacts);
		edt_keyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty keyword restores the full list instead of running a search.
				if (edt_keyword.getText().toString().equals("")) {
					mAdapter.setData(mData);
					if (mData.size() > 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				}else{
					searchData(edt_keyword.getText().toString());
				}
			}
		});
		// InitData must run before LoadData, because friendListOption uses mAdapter and
		// mUserPhotoUtil, which are created there.
		InitData();
        if (!StringUtils.isEmpty(user.getAccount())) {
            LoadData();
        }
	}
	private void InitData()
	{
		tv_title.setText(R.string.recent_contacts);
		tv_action.setText(R.string.sure);
		tv_action.setVisibility(View.VISIBLE);
		
		if(getIntent().getExtras()!=null){
			HouseData=getIntent().getStringExtra("jsonData");
			if(!StringUtils.isEmpty(HouseData)){			
				Gson gson = new Gson();
				Type type = new TypeToken<HouseDetailsEntity>() {
				}.getType();
				source_entity  = gson.fromJson(HouseData, type);
			}
		}
		mUserPhotoUtil = new UserPhotoUtil(this, mGetUserPhotoListener);
		mAdapter = new FriendAdapter2(this, mData, mUserPhotoUtil);
        lv_friend.setAdapter(mAdapter);
	}
    private void LoadData() {
        this.getFriendList(false);
    }
    private void getFriendList(final boolean saveToDb) {
        // Cached data is handled only for request code 1512 and is never saved; a completed
        // response is always parsed with save set, and any parse error there is caught and
        // printed.
        ApiRequest.send(this, 1512, null, new RequestListener() {
            @Override
            public void onCache(String s, int i) {
                if (i == 1512) {
                    friendListOption(s, false);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(String s, int i) {
                try {
                    friendListOption(s, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(BaseException e, int i) {
                NetworkUtil.showRequestError(ShareToFriendActivity.this);
            }
        }, saveToDb);
    }
    /**
     * Parses the wrapped response; on status 200 with a non-null FriendList, the list is sorted by
     * FriendEntity's natural order, shown or hidden by size, and its photos are requested. A null
     * FriendList changes nothing, and any other status shows the request error.
     */
    final void friendListOption(String json, boolean save) {
        Gson gson = new Gson();
        Type type = new TypeToken<JsonResponse<FriendDongListResponse<List<FriendDongEntity>, LinkedList<FriendEntity>>, String>>() {
        }.getType();
        JsonResponse<FriendDongListResponse<List<FriendDongEntity>, LinkedList<FriendEntity>>, String> response = gson.fromJson(json, type);
        if (response.StatsCode == 200) {
            if (response.Data.FriendList != null) {
                mData = response.Data.FriendList;            
               Collections.sort(mData);         
               mAdapter.updateData(mData);
               if (mData.size() > 0) {
                   handler.sendEmptyMessage(0);
               } else {
                   handler.sendEmptyMessage(1);
               }
               mUserPhotoUtil.loadPhotos(response.Data.FriendList);
                if (save) {
                    // cache the friend list response locally as record type 32
                    MessageRecord record = new MessageRecord();
                    MessageDao messageDao = new MessageDao(this);
                    record = messageDao.query(32, user.getUserId());
                    // The query yields no record the first time, so instanceof is false and a new
                    // record is inserted; afterwards the same record is updated, keeping one
                    // cached copy per user.
                    if (record instanceof MessageRecord) {
                    	record.setType(32);
                        record.setUserId(user.getUserId());
                        record.setContent(json);
                        record.setSource(TAG);
                        record.setTime(DateUtil.now());
                        messageDao.update(record);
                    } else {
                        record = new MessageRecord();
                        record.setType(32);
                        record.setUserId(user.getUserId());
                        record.setContent(json);
                        record.setSource(TAG);
                        record.setTime(DateUtil.now());
                        messageDao.insert(record);
                    }
                    messageDao.close();
                }
            }
        } else {
            NetworkUtil.showRequestError(this);
        }
    }

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_back:
				finish();
				break;
			case R.id.llyt_search_click:
				llyt_search_click.setVisibility(View.GONE);				
				edt_keyword.setVisibility(View.VISIBLE);
				edt_keyword.setFocusable(true);
				edt_keyword.setFocusableInTouchMode(true);
				edt_keyword.requestFocus();
				showKeyboard(ShareToFriendActivity.this);				
				break;
			case R.id.tv_action:
				 // Copies the adapter's current selection so later changes in the list cannot
				 // alter the recipients of this share.
				 select  = mAdapter.getSelectedFriends();
                 // With nothing chosen, a toast is shown and no dialog opens.
                 if (select.size() <= 0) {
                    ToastUtil.show(ShareToFriendActivity.this, "请选择至少一个经纪人！");
                    break;
                }                
                // A new dialog is built on every confirm tap.
                InitDialog();
				shareToDialog.show();
				break;
			default:
				break;
			}
		}
	};
	private UserPhotoUtil.UserPhotoListener mGetUserPhotoListener = new UserPhotoUtil.UserPhotoListener() {
		@Override
		public void OnGetUserPhotoNoResult() {
		}

		@Override
		public void OnGetUserPhoto(int index) {
			// A photo arrived, so mData is pushed to the adapter again to redraw the rows.
			mAdapter.updateData(mData);
		}
	};
	final void InitDialog() {
		shareToDialog = new ConfirmDialog(this, R.style.notitle_dialog, "确定分享吗？",
				"取消", "分享");
		shareToDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
		@Override
		public void ClickRight() {
			shareToContacts();
			shareToDialog.dismiss();
		}

			@Override
			public void ClickLeft() {
				shareToDialog.dismiss();
			}
		});
	}
    private RequestListener listener = new RequestListener() {
        @Override
        public void onCache(String s, int i) {
        }

        @Override
        public void onCancel() {
            LogUtil.e("ShareToContactsActivity_onCancel", "onCancel");
        }

        @Override
        public void onComplete(String s, int i) {
   			LogUtil.e("ShareToContactsActivityonComplete", s);
   			// Only request code 712 is handled, and the activity finishes after either the success
   			// or the failure toast.
   			switch (i) {
			case 712:
				Gson gson = new Gson();
				Type type = new TypeToken<JsonResponse<ShareReslutMessage, String>>() {
				}.getType();
				JsonResponse<ShareReslutMessage, String> result = gson.fromJson(s, type);
				if(result.StatsCode ==200)
				{
					Type dataType = new TypeToken<Chat_Building>() {	}.getType();
					// HouseMessage is itself a JSON string nested inside the response, so it takes
					// a second parse into Chat_Building.
					Chat_Building chat_Building = gson.fromJson(result.Data.HouseMessage,dataType);
				    sendHouseSource(chat_Building,result.Data.Timestamp);
				    ToastUtil.show(ShareToFriendActivity.this, "分享成功");
				}else{
					ToastUtil.show(ShareToFriendActivity.this, "分享失败");
				}
				finish();
				break;

			default:
				break;
			}
        }

        @Override
        public void onException(BaseException e, int i) {
    		LogUtil.e("ShareToContactsActivity_onException", e.getMessage());
    		NetworkUtil.showNetworkException(ShareToFriendActivity.this);
        }

    };
	
	protected void shareToContacts() {
		if(select.size()>0){
			StringBuilder stringBuilder=new StringBuilder();
			for (int i = 0; i <select.size(); i++) {
				FriendEntity entity=select.get(i);
				// Each friend becomes phone|userType|id followed by a comma, so two friends give
				// "p1|2|10,p2|1|11," before the trailing comma is cut.
				stringBuilder.append(entity.FriendPhone+"|"+entity.FriendUserType+"|"+entity.FriendId+",");
			}
			// The size check above means at least one entry was appended, so there is always a
			// final comma to remove.
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
			if(source_entity!=null){
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("SourceId", source_entity.SourceId);
				params.put("Receive", stringBuilder);
				params.put("SourceType", source_entity.SourceType);
		        ApiRequest.send(getApplicationContext(), 712, params, listener, true);
			}
		}
		
	}
	/**
	 * Gson fills these fields by name from the response Data object.
	 */
	public class ShareReslutMessage {
		String HouseMessage;
		long   Timestamp;
	}
	/**
	 * Keeps every friend whose FriendName contains the keyword, ignoring case; when mData is null
	 * or empty the list shown stays as it was.
	 */
	public void searchData(String text) {
		searchData.clear();
		if (mData != null && mData.size() > 0) {
			// the keyword is matched literally, not as a regular expression
			Pattern p = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
			for(int i=0;i<mData.size();i++){
				 Matcher matcher = p.matcher(mData.get(i).FriendName);
		        if (matcher.find() ) {
		        	searchData.add(mData.get(i));
				}
			}
			mAdapter.setData(searchData);
			if (searchData.size() > 0) {
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}
			
		}
	}
	public void showKeyboard(Context mContext) {
	    InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // toggleSoftInput flips the keyboard state, so it opens the keyboard only if it is
	    // currently hidden.
	    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] must be present and parse as an integer, or this throws.
		int RequestCode = Integer.parseInt(param[0].toString());
		// 999: the selection in the friend list changed
		if (RequestCode == 999) {
			count=mAdapter.getSelectedCount();
			handler.sendEmptyMessage(2);
		}
	}

	private void setTitle() {
		LinkedList<FriendEntity> datas = new LinkedList<FriendEntity>();
		if (mData.size() != 0) {
			FriendEntity obj1 = new FriendEntity();
			obj1.FriendId = -1;
			obj1.FriendName = "";
			obj1.Pyszm = mData.get(0).Pyszm;
			datas.add(obj1);
			datas.add(mData.get(0));
		}
		for (int i = 0; i < mData.size() - 1; i++) {
			if (mData.get(i).Pyszm.equals(mData.get(i + 1).Pyszm)) {
				datas.add(mData.get(i + 1));
			} else {
				FriendEntity obj = new FriendEntity();
				obj.Pyszm = mData.get(i + 1).Pyszm;
				obj.FriendId = -1;
				obj.FriendName = "";
				datas.add(obj);
				datas.add(mData.get(i + 1));
			}
		}
		mData.clear();
		mData.addAll(datas);

	}
	 /*发送楼盘简介*/
	final void sendHouseSource(Chat_Building chat_Building, long timeStamp) {
		// Writes one chat message per chosen friend with the listing JSON as content, the server
		// timestamp as text and the local time, opening and closing a ChatDbHelper for each
		// friend.
		if(select.size()>0){
			for (int i = 0; i < select.size(); i++) {
				FriendEntity obj= select.get(i);
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setMessageType(1);
				chatMessage.setChatType(3);
				chatMessage.setContentType(1);
				chatMessage.setSendStatus(1);
				chatMessage.setPhone(obj.FriendPhone);
				chatMessage.setUserId(user.getUserId());
				chatMessage.setName(obj.FriendName);
				// The stored photo URL is looked up by the friend's id and user type.
				String Photo = mUserPhotoUtil.getPhotoUrl(obj.FriendId, obj.FriendUserType);
				chatMessage.setPhoto(Photo);
				chat_Building.sourceUrl = chat_Building.sourceUrl;
				String content = new Gson().toJson(chat_Building);
				chatMessage.setContent(content);
				ChatDbHelper chatDbHelper = new ChatDbHelper(this);
				chatMessage.setUserType(obj.FriendUserType);
				chatMessage.setFriendId(obj.FriendId);
				chatMessage.setTime(DateUtil.now());
				chatMessage.setTimestamp(timeStamp + "");
				int id = chatDbHelper.insert(chatMessage);
				chatDbHelper.close();
				chatMessage.setId(id);
			}
		
		}
	}

}
