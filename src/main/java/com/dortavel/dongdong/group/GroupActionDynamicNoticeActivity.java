/*
 * Shows the notice messages of one P2P account, passed as the "account" extra, where "jz_action"
 * selects group dynamic notices and any other value selects group activity notices. InitData reads
 * the account and binds the adapter to the shared mData list. It then loads history and registers
 * an observer that inserts newly received messages from that account at the front. Both paths
 * change mData and post to handler, which refreshes the adapter. Tapping a row opens a detail
 * screen by attachment id, and onDestroy unregisters the observer.
 */
package com.dortavel.dongdong.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.dortavel.base.BaseActivity;
import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.GroupActionNoticeAttachment;
import com.dortavel.im.attachment.GroupDynamicAttachment2;
import com.dortavel.module.group.NotifyMessageAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态通知，活动通知
 */
public class GroupActionDynamicNoticeActivity extends BaseActivity {

	private ImageButton imgbtn_back;
	private FontTextView tv_title;
	private ListView lv_notice;
	private Handler handler;
	/**
	 * Maximum number of history messages fetched by the single query in LoadData.
	 */
	private int limit = 1000;
	private NotifyMessageAdapter mAdapter;
	/**
	 * Backing list shared with the adapter, so changing it and then notifying the adapter is how
	 * the list view updates.
	 */
	private ArrayList<IMMessage> mData = new ArrayList<>();
	/**
	 * Stays empty until InitData reads the extra; it is used as the session id for the history
	 * query and the unread reset, and to filter incoming senders.
	 */
	private String account = "";
	private View view;
	// 接收消息的监听，销毁时注销同一个实例
	private Observer<List<IMMessage>> receiveObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_action_dynamic_notice);
		InitUI();
		InitData();
	}

	private void InitUI() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		lv_notice = (ListView) findViewById(R.id.lv_notice);
		// This empty header shifts every list position one past its mData index.
		view = new View(this);
		// 添加顶部view
		lv_notice.addHeaderView(view);

		imgbtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Created in onCreate on the main thread, so each posted message refreshes the adapter on
		// the UI thread; the message content is ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mAdapter.notifyDataSetChanged();
			}
		};

		lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mData == null || mData.isEmpty())
					return;
				// 有一个顶部view，，所以position需先减一
				if (position > 0 && position <= mData.size()) {
					IMMessage message = mData.get(position - 1);
					if (account.equals("jz_action")) {
						// 动态；群动态通知
						GroupDynamicAttachment2 attachment = (GroupDynamicAttachment2) message.getAttachment();
						// Only positive ids open a detail screen; zero or negative ids are
						// ignored.
						if (attachment.getId() > 0)
							IntentNavigator.startGroupDynamicDetail(GroupActionDynamicNoticeActivity.this, attachment.getId());
					}
					else {
						// 活动
						GroupActionNoticeAttachment attachment = (GroupActionNoticeAttachment) message.getAttachment();
						if (attachment.getId() > 0)
							IntentNavigator.startGroupPromotionDetails(GroupActionDynamicNoticeActivity.this, attachment.getId());
					}
				}
			}
		});
	}

	private void InitData() {
		if (getIntent().getExtras() != null) {
			account = getIntent().getStringExtra("account");
		}

		if (account.equals("jz_action")) {
			tv_title.setText("群动态通知");
		}
		else {
			tv_title.setText("群活动通知");
		}

		// The adapter must exist before LoadData and the observer run, because both end in handler
		// calling mAdapter.notifyDataSetChanged.
		mAdapter = new NotifyMessageAdapter(this, mData);
		lv_notice.setAdapter(mAdapter);

		LoadData();

		receiveObserver = new Observer<List<IMMessage>>() {
			@Override
			public void onEvent(List<IMMessage> imMessages) {
				// Each message's sender is checked; only matching messages are prepended.
				List<IMMessage> matched = new ArrayList<>();
				for (IMMessage m : imMessages) {
					if (m.getFromAccount() != null && m.getFromAccount().equals(account))
						matched.add(m);
				}
				if (matched.size() > 0){
					mData.addAll(0, matched);
					handler.sendEmptyMessage(1);
				}
			}
		};
		// Passing true registers the observer; onDestroy passes the same instance with false to
		// remove it.
		NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, true);

		// 清除未消息计数
		NIMClient.getService(MsgService.class).clearUnreadCount(account, SessionTypeEnum.P2P);
	}

	private void LoadData() {
		// The empty message at the current time acts as the anchor, and QUERY_OLD reads backward
		// from it.
		IMMessage anchor = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, System.currentTimeMillis());

		NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, limit, false).setCallback(new RequestCallback<List<IMMessage>>() {
			@Override
			public void onSuccess(List<IMMessage> imMessages) {
				// Clearing first replaces the whole list with the query result.
				mData.clear();
				mData.addAll(imMessages);
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onFailed(int i) {

			}

			@Override
			public void onException(Throwable throwable) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The observer is null only if the activity is destroyed before InitData assigns it.
		if (receiveObserver != null) {
			NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, false);
		}
	}
}
