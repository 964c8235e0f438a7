/*
 * Shows a contact list built from a search row, Dong entries and broker entries, and lets broker
 * entries be deleted. onResume and pull-to-refresh call LoadOption, which sends request 18; the
 * shared listener parses the reply in onCache or onComplete, replaces dongList and
 * listContactBroker and hands them to the adapter through setData. A completed request 18 also
 * goes through CacheOption, which stores the raw JSON in CacheDatabase under type 6 for the
 * logged-in user. A long press on a broker row records selectIndex and opens the dialog, whose
 * first choice sends request 8 for that broker, and a successful reply reloads the list.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.db.CacheDatabase;
import com.dortavel.dao.helper.entity.CacheEntry;
import com.dortavel.base.BaseActivity;
import com.dortavel.api.ApiClient;
import com.dortavel.entity.ContactBrokerListEntity;
import com.dortavel.entity.ContactPeopleEntity;
import com.dortavel.entity.DongEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.ContactAdapter;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.TimeUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.ActionMenuDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsActivity extends BaseActivity {

	private static final String TAG = "ContactsActivity";
	private ImageView imgbtn_back;
	private FontTextView tv_title;
	private FontTextView tv_action;
	PullToRefreshListView lv_contacts;
	private ImageView imgv_header;
	ContactPeopleEntity ContactPepple;
	ContactAdapter contactsAdapter;
	ArrayList<ContactBrokerListEntity> listContactBroker = new ArrayList<ContactBrokerListEntity>();
	ArrayList<DongEntity> dongList = new ArrayList<DongEntity>();
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	ActionMenuDialog dialog;

	String[] dialog_text = { "删除", "取消" };

	/**
	 * Index into listContactBroker chosen by the last long press; the dialog handler reads it when
	 * "删除" is picked.
	 */
	int selectIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contacts);

		InitUI();

	}

	private void InitUI() {

		imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		tv_action = (FontTextView) findViewById(R.id.tv_action);
		lv_contacts = (PullToRefreshListView) findViewById(R.id.lv_contacts);
		// onLoadMore is empty, so only pull-to-refresh is offered.
		lv_contacts.setPullLoadEnable(false);

		ContactPepple = new ContactPeopleEntity();
		contactsAdapter = new ContactAdapter(this, listContactBroker, 0,
				dongList);
		lv_contacts.setAdapter(contactsAdapter);

		imgbtn_back.setOnClickListener(clickListener);

		lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is shifted down by one; after that, row 0 opens search, rows 1
				// to dongList.size() are Dong entries and later rows are brokers, so with 2 Dong
				// entries row 3 is the first broker.
				position = position - 1;
				if (position == 0) {
					ToastUtil.openSearch(ContactsActivity.this, 1);
				} else if (position > 0 && position <= dongList.size()) {
					DongEntity dong = (DongEntity) contactsAdapter
							.getItem(position);
					ToastUtil.openChat(ContactsActivity.this, dong.DongPhone,
							dong.DongName, dong.DongPhoto, dong.DongType,
							dong.DongId, false, dong.IsCommunicate == 1, "");
					return;
				} else {
					ContactBrokerListEntity item = (ContactBrokerListEntity) contactsAdapter
							.getItem(position);
					ToastUtil.openChat(ContactsActivity.this,
							item.BrokerPhone, item.BrokerName,
							item.BrokerPhoto, 2, item.BrokerId, false, true, "");
				}

			}
		});

		lv_contacts.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {

			@Override
			public void onRefresh() {
				LoadOption(true);
			}

			@Override
			public void onLoadMore() {

			}
		});

		if (!NetworkUtil.isNetworkAvailable(this)) {
			lv_contacts.setPullLoadEnable(false);
		}
		dialog = new ActionMenuDialog(this, dialog_text, R.style.notitle_dialog);
		dialog.setOnItemSelectListener(new ActionMenuDialog.OnItemSelectListener() {

			@Override
			public void selectItem(int index) {
				switch (index) {
				case 0:
					ContactOperate(
							listContactBroker.get(selectIndex).BrokerId);
					dialog.dismiss();
					break;
				case 1:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});

		lv_contacts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				position = position - 1;
				// only broker rows, which follow the header and the Dong rows, can be deleted
				if (position > dongList.size()) {
					// For example, with 3 Dong entries, shifted row 5 gives selectIndex 5 - 3 - 1
					// = 1, the second broker.
					selectIndex = position - dongList.size() - 1;
					dialog.show();
				}
				// Returning true consumes the long press, so a normal item click does not follow
				// it.
				return true;
			}
		});

		InitData();
	}

	private void InitData() {
		tv_title.setText(R.string.contact);
	}

	/**
	 * One listener serves both requests and branches on the request code in arg1.
	 */
	private RequestListener listener = new RequestListener() {

		@Override
		public void onException(BaseException arg0, int arg1) {
			LogUtil.log("ContactsActivity_onException", arg0.getMessage());
			NetworkUtil.showNetworkError(ContactsActivity.this);
			lv_contacts.stopLoading();
		}

		@Override
		public void onCache(String arg0, int arg1) {

			// Cached replies for request 18 update the adapter just like fresh ones, but are not
			// written back to the database.
			switch (arg1) {
			case 18:
				LogUtil.log("dongdong", "cache");
				JsonResponse<ContactPeopleEntity, String> contact_Response = (JsonResponse<ContactPeopleEntity, String>) new Gson()
						.fromJson(arg0,
								new TypeToken<JsonResponse<ContactPeopleEntity, String>>() {
								}.getType());

				if (contact_Response.StatsCode == 200) {
					ContactPepple = contact_Response.Data;
					// The fields are replaced by the lists from the response; the adapter only
					// sees them through setData, not through the lists given to its constructor.
					dongList = ContactPepple.DongList;
					listContactBroker = ContactPepple.BrokerList;
					contactsAdapter.setData(listContactBroker,
							ContactPepple.FreeExpertCount, dongList);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel() {
			LogUtil.log("ContactsActivity_onCancel", "onCancel");
		}

		@Override
		public void onComplete(String arg0, int arg1) {
			LogUtil.log("ContactsActivity_onComplete", arg0);
			JsonResponse<String, String> mResponse;
			switch (arg1) {
			case 8:
				mResponse = (JsonResponse<String, String>) new Gson()
						.fromJson(arg0,
								new TypeToken<JsonResponse<String, String>>() {
								}.getType());
				if (mResponse.StatsCode == 200) {
					ToastUtil.showToast(ContactsActivity.this, "删除成功");
					// After a successful delete, the list is reloaded from the server instead of
					// removing the row locally.
					LoadOption(true);
				}
				break;
			case 18:
				CacheOption(arg0);
				break;
			default:
				break;
			}
			// The refresh indicator is stopped after every completion, whatever the request code
			// or status.
			lv_contacts.stopLoading();
		}

	};

	final void LoadOption(boolean ifLoading) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Sends the screen height inherited from BaseActivity as the "height" parameter.
		map.put("height", screenHeight);
		ApiClient
				.request(getApplicationContext(),
						18, map, listener,
						ifLoading);

	}

	final void ContactOperate(int pBrokerId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// BrokerId is sent as a string, while OperateType stays an integer.
		map.put("BrokerId", String.valueOf(pBrokerId));
		map.put("OperateType", 2);
		ApiClient.request(getApplicationContext(), 8,
				map, listener, true);
	}

	final void CacheOption(String cacheTxt) {
		JsonResponse<ContactPeopleEntity, String> mResponse = (JsonResponse<ContactPeopleEntity, String>) new Gson()
				.fromJson(cacheTxt,
						new TypeToken<JsonResponse<ContactPeopleEntity, String>>() {
						}.getType());
		if (mResponse.StatsCode == 200) {
			ContactPepple = mResponse.Data;
			listContactBroker = ContactPepple.BrokerList;
			dongList = ContactPepple.DongList;
			contactsAdapter.setData(listContactBroker,
					ContactPepple.FreeExpertCount, dongList);

			CacheEntry cache = new CacheEntry();
			CacheDatabase cdb = new CacheDatabase(getApplicationContext());
			// Looks up the stored entry of type 6 for the current user; a null result fails
			// instanceof, so a new entry is inserted instead of updated, leaving one entry per
			// user either way.
			cache = cdb.query(6,
					getLoginUser().getUserId());
			if (cache instanceof CacheEntry) {
				cache.setType(6);
				cache.setUserId(getLoginUser().getUserId());
				cache.setData(cacheTxt);
				cache.setPageName("ContactsActivity");
				cache.setTime(TimeUtil.now());
				cdb.update(cache);
			} else {
				cache = new CacheEntry();
				cache.setType(6);
				cache.setUserId(getLoginUser().getUserId());
				cache.setData(cacheTxt);
				cache.setPageName("ContactsActivity");
				cache.setTime(TimeUtil.now());
				cdb.insert(cache);
			}
			// Closes the database after the single update or insert.
			cdb.close();

		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Reloads each time the screen returns to the foreground, passing false where
		// pull-to-refresh and delete pass true.
		LoadOption(false);

	}

}
