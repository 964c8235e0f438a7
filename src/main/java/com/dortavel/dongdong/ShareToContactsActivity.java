/*
 * Shows the user's locally stored contacts as a selectable list, filters them by nickname, and
 * sends the chosen ones to the server as receivers of a share. InitUI runs InitData first, which
 * binds the adapter to the still-empty mData, and then LoadData, which fills the list from the
 * chat database. All visibility and button-text changes go through the handler: message 0 shows
 * the list, 1 hides it, and 2 relabels the confirm button with the selected count. Confirm
 * snapshots the adapter's selection into select, a dialog asks again, and its right button posts
 * request 66.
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
import com.dortavel.bean.ChatRecord;
import com.dortavel.base.BaseActivity;
import com.dortavel.api.ApiClient;
import com.dortavel.entity.ChatsEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.ContactsAdapter;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.StringUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.ConfirmDialog2;
import com.dortavel.widget.FontTextView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Pattern;

/**
 * 分享到经纪人通讯录页面
 */
public class ShareToContactsActivity extends BaseActivity {
    private static final String TAG = "ShareToContactsActivity";
    /**
     * Selected-contact count, written by refresh when it receives 999 and read only by handler
     * case 2.
     */
    int count;
    /**
     * ---------------------------------------------------------------------
     * 控件变量区域
     * ---------------------------------------------------------------------
     */
    private ImageView imgbtn_back;
    private FontTextView tv_title;
    FontTextView tv_action;

    EditText edt_keyword;
    LinearLayout llyt_search_click;
    ListView lv_share_contacts;
    ContactsAdapter mAdapter;
    /**
     * Full contact list. LoadData assigns a new list here rather than filling this one, so the
     * adapter built over the original list must be handed the new one through setData.
     */
    LinkedList<ChatsEntity> mData = new LinkedList<ChatsEntity>();
    /**
     * Reused buffer for search results, cleared at the start of every searchData call.
     */
    private LinkedList<ChatsEntity> searchContactBroker = new LinkedList<ChatsEntity>();
    /**
     * Snapshot of the adapter's selection taken when confirm is tapped. shareToContacts builds the
     * receiver string from it.
     */
    LinkedList<ChatsEntity> select=new LinkedList<ChatsEntity>();
    /**
     * ---------------------------------------------------------------------
     * 变量区域
     * ---------------------------------------------------------------------
     */
    private int SourceId = 0;

    /**
     * ---------------------------------------------------------------------
     * 控件逻辑控制变量区域
     * ---------------------------------------------------------------------
     */
    /** 确认分享给他们吗对话框 **/
    ConfirmDialog2 shareToDialog;
    /**
     * ---------------------------------------------------------------------
     * 逻辑控制处理器，对几种情况作处理
     * ---------------------------------------------------------------------
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages 0 and 1 come from LoadData, afterTextChanged and searchData, and message 2
            // comes from refresh. Any other what value is ignored.
            switch (msg.what) {
                case 0:
                    // 显示通讯录经纪人
                    lv_share_contacts.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // 显示没有记录
                    lv_share_contacts.setVisibility(View.GONE);
                    break;
                case 2:
                    // For example, 3 selected gives "确定(3)". Zero falls back to the plain label,
                    // so the count never shows as "(0)".
                    if(count>0)
                    tv_action.setText("确定(" + count + ")");
                    else
                        tv_action.setText("确定");
                    break;
            }

        }
    };

    /**
     * ---------------------------------------------------------------------
     * 以下为一些监听器，如点击监听器，文本改变监听器等
     * ---------------------------------------------------------------------
     */
    /** 请求监听器，请求成功或者失败会监听在这个 **/
    private RequestListener listener = new RequestListener() {
        @Override
        public void onException(BaseException arg0, int what) {
            LogUtil.log(TAG + "_onException", arg0.getMessage());
            NetworkUtil.showErrorTip(ShareToContactsActivity.this);
        }

        @Override
        public void onCancel() {
            LogUtil.log(TAG + "_onCancel", "onCancel");
        }

        @Override
        public void onComplete(String json, int what) {
            LogUtil.log(TAG + "onComplete", json);
            switch (what) {
                // 66 is the request id that shareToContacts sends. Responses for other ids are
                // ignored.
                case 66:
                    Gson gson = new Gson();
                    Type type = new TypeToken<JsonResponse<String, String>>() {
                    }.getType();
                    JsonResponse<String, String> resultData = gson.fromJson(json, type);
                    // Both branches finish the activity, so the screen closes whether or not the
                    // share succeeded. Only the toast differs.
                    if (resultData.StatsCode == 200) {
                        ToastUtil.showToast(ShareToContactsActivity.this, "分享成功");
                        finish();
                    } else {
                        ToastUtil.showToast(ShareToContactsActivity.this, "分享失败");
                        finish();
                    }
                    break;

            }

        }

        @Override
        public void onCache(String json, int what) {
        }
    };

    @Override
    public void refresh(Object... args) {
        super.refresh(args);
        // args[0] must be present and its string must parse as an int, or Integer.parseInt throws.
        // Only 999 triggers a recount from the adapter.
        if (Integer.parseInt(args[0].toString()) == 999) {
            count=mAdapter.getSelectedCount();
            handler.sendEmptyMessage(2);
        }
    }
    /** 点击监听器，用于响应各种按钮的点击事件 **/
    private View.OnClickListener clickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.imgbtn_back:
		finish();
		break;
		// Swaps the search placeholder for the edit box, gives it focus, then toggles the soft
		// keyboard open.
		case R.id.llyt_search_click:
		    llyt_search_click.setVisibility(View.GONE);
		    edt_keyword.setVisibility(View.VISIBLE);
		    edt_keyword.setFocusable(true);
		    edt_keyword.setFocusableInTouchMode(true);
		    edt_keyword.requestFocus();
		    showKeyboard(ShareToContactsActivity.this);
		    break;
		case R.id.tv_action:
		    // An empty selection toasts and returns before any dialog is built.
		    select=mAdapter.getSelected();
		    if(select.size()<=0){
			    ToastUtil.showToast(ShareToContactsActivity.this, "请选择至少一个经纪人！");
			    return;
		    }
		    // A fresh dialog is built on every tap. Its right button calls shareToContacts, which
		    // reads the select list just taken.
		    InitDialog();
		    shareToDialog.show();
		    break;
	
		}
	
	   }
    };
    /**
     * ---------------------------------------------------------------------
     * 以下为所有回掉函数，如生命周期方法，异步处理方法等
     * ---------------------------------------------------------------------
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_share_contacts);
	InitUI();
    }

    /**
     * ---------------------------------------------------------------------
     * 以下为初始化控件,数据等方法
     * ---------------------------------------------------------------------
     */

    // 初始化UI控件
    private void InitUI() {
	// 初始化控件
	imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
	tv_title = (FontTextView) findViewById(R.id.tv_title);
	tv_action = (FontTextView) findViewById(R.id.tv_action);
        edt_keyword = (EditText) findViewById(R.id.edt_keyword);
        llyt_search_click = (LinearLayout) findViewById(R.id.llyt_search_click);
	// 设置事件
	imgbtn_back.setOnClickListener(clickListener);
	tv_action.setOnClickListener(clickListener);
        llyt_search_click.setOnClickListener(clickListener);

	lv_share_contacts = (ListView) findViewById(R.id.lv_share_contacts);
	lv_share_contacts.setEnabled(false);
        edt_keyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //这是文本框改变之后 会执行的动作
                if (edt_keyword.getText().toString().equals("")) {
                    mAdapter.updateData(mData);
                    if (mData.size() > 0) {
                        handler.sendEmptyMessage(0);
                    } else {
                        // 显示没有记录
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    searchData(edt_keyword.getText().toString());
                }
            }
        });
	// 初始化变量数据
	InitData();
        // Without a phone number nothing is loaded and no handler message is sent, so the list
        // keeps its layout defaults.
        if (!StringUtil.isEmpty(user.getPhone())) {
                    LoadData();
                }

    }

    // 初始化变量数据
    private void InitData() {
	tv_title.setText(R.string.contact);
	tv_action.setText(R.string.sure);
	tv_action.setVisibility(View.VISIBLE);
	// SourceId stays 0 when there are no extras or the key is absent.
	if (getIntent().getExtras() != null) {
	    SourceId = getIntent().getIntExtra("SourceId", 0);
	}
	mAdapter = new ContactsAdapter(this, mData);
	lv_share_contacts.setAdapter(mAdapter);
    }

    private void LoadData() {
        ChatDbHelper db = new ChatDbHelper(ShareToContactsActivity.this);
        mData = db.queryContacts(user.getPhone());
        // With no stored contacts for this phone, contacts are built from chat records. Each chat
        // entity is copied into a ChatRecord, with unread and message counts taken from the
        // database, and then inserted.
        if (mData.size() == 0) {
            // 通讯录为空时，用聊天记录生成通讯录
            LinkedList<ChatsEntity> data = db.queryChats(user.getPhone());
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    ChatRecord record = new ChatRecord();
                    ChatsEntity entity = data.get(i);
                    record.setOwnerPhone(user.getPhone());
                    record.setUnreadCount(db.getUnreadCount(user.getPhone(), entity.UserPhone));
                    record.setDate(entity.Date);
                    record.setLastMsg(entity.LastMsg);
                    record.setLastMsgType(entity.LastMsgType);
                    record.setMessageCount(db.getMessageCount(user.getPhone(), entity.UserPhone));
                    record.setUserId(entity.UserId);
                    record.setUserType(entity.UserType);
                    record.setUserPhone(entity.UserPhone);
                    record.setImageHead(entity.ImageHead);
                    record.setNickName(entity.NickName);
                    db.insertContact(record);
                }
                // Re-queried so that mData holds the rows as stored. If there were no chats
                // either, mData stays empty and message 1 is sent below.
                mData = db.queryContacts(user.getPhone());
            }
        }
        mAdapter.setData(mData, false);
        // Closed only after every query and insert in this method is done.
        db.close();
        if (mData.size() > 0) {
            handler.sendEmptyMessage(0);
        } else {
            // 显示没有记录
            handler.sendEmptyMessage(1);
        }
    }

    /** 初始化确认分享对话框 **/
    final void InitDialog() {
	shareToDialog = new ConfirmDialog2(ShareToContactsActivity.this,
		R.style.notitle_dialog, "确定分享吗？", "取消", "分享");
	shareToDialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {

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

    protected void shareToContacts() {
	// An empty selection sends nothing.
	if(select.size()>0){
	    // 接收人格式：手机号|用户类型|用户ID，多个以逗号分隔
	    StringBuilder strReceive = new StringBuilder();
        // Each receiver is written as phone|type|id followed by a comma, so the builder always
        // ends with one extra comma.
        for (int i = 0; i < select.size(); i++) {
            ChatsEntity shareToUser = select.get(i);
            strReceive.append(shareToUser.UserPhone + "|" + shareToUser.UserType
                                + "|" + shareToUser.UserId + ",");
                    }
            // Drops that trailing comma. For example, "a|2|7,b|1|9," becomes "a|2|7,b|1|9". The
            // size check above guarantees at least one character is there to delete.
            strReceive.deleteCharAt(strReceive.length()-1);
            HashMap<String, Object> map = new HashMap<String, Object>();
	    map.put("SourceId", SourceId);
	    map.put("Receive", strReceive);
	    ApiClient.request(getApplicationContext(),
		    66, map, listener, true);
	}
    }

    public void searchData(String keyword) {
        searchContactBroker.clear();
        // Returns after clearing without updating the adapter or sending a message, so the list
        // keeps what it last showed.
        if (mData == null || mData.size() <= 0) {
            return;
        }

        // Pattern.quote makes characters such as "." or "(" match literally. With CASE_INSENSITIVE
        // and find(), a keyword matches anywhere in the nickname: "li" matches "Alice".
        Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < mData.size(); i++) {
            if (pattern.matcher(mData.get(i).NickName).find()) {
                searchContactBroker.add(mData.get(i));
            }
        }

        mAdapter.updateData(searchContactBroker);
        if (searchContactBroker.size() > 0) {
            // 显示搜索结果列表
            handler.sendEmptyMessage(0);
        } else {
            // 显示无搜索结果提示
            handler.sendEmptyMessage(1);
        }
    }

    public void showKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than shows, so calling it while the keyboard is already up hides it.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
