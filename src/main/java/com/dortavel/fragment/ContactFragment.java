/*
 * Shows the user's contacts, brokers and a second list called dongs, in a pull-to-refresh list
 * with a delete menu and a search filter. Each onResume requests the contacts.
 * handleContactsResponse swaps in the new lists, feeds the adapter and saves the raw JSON to the
 * cache database. filterContacts narrows both lists by a literal, case-insensitive substring, and
 * refreshAdapter puts the full lists back. The contact request and deleteBroker share one
 * requestListener.
 */
package com.dortavel.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dortavel.db.CacheDatabase;
import com.dortavel.dao.helper.entity.CacheEntry;
import com.dortavel.bean.UserInfo;
import com.dortavel.base.BaseFragment;
import com.dortavel.api.ApiClient;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ContactBrokerListEntity;
import com.dortavel.entity.ContactPeopleEntity;
import com.dortavel.entity.DongEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.ContactAdapter;
import com.dortavel.db.UserCache;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.TimeUtil;
import com.dortavel.widget.ActionMenuDialog;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactFragment extends BaseFragment{
	
	
	protected int screenWidth;
	protected int screenHeight;
	
	public UserCache prefsHelper;
	public UserInfo cacheHelper;
	
	PullToRefreshListView listView;
	ContactAdapter adapter;
	ContactPeopleEntity contact;
	ActionMenuDialog menuDialog;
	ArrayList<ContactBrokerListEntity> brokers = new ArrayList<ContactBrokerListEntity>();
	ArrayList<DongEntity> dongs = new ArrayList<DongEntity>();

	// 搜索过滤后的经纪人和栋栋
	private ArrayList<ContactBrokerListEntity> filteredBrokers = new ArrayList<ContactBrokerListEntity>();
	private ArrayList<DongEntity> filteredDongs = new ArrayList<DongEntity>();

	/**
	 * Labels of the action menu dialog: delete, then cancel.
	 */
	String[] menuItems = new String[] { "删除", "取消" };
	
	int position = 0;
	private RequestListener requestListener = new ContactRequestListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		prefsHelper = new UserCache(getActivity());
		// User info is read once here and later supplies the user id for the cache entry.
		cacheHelper = prefsHelper.getUserInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_contact, null);
		
		
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_contacts);
		listView.setPullLoadEnable(false);
		contact = new ContactPeopleEntity();
		// The adapter starts with the empty lists and a count of 0 until the first response
		// arrives.
		adapter = new ContactAdapter(getActivity(), brokers, 0, dongs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ContactItemClickListener(this));
		listView.setmListViewListener(new ContactListViewListener(this));
		menuDialog = new ActionMenuDialog(getActivity(), menuItems,R.style.notitle_dialog);
		menuDialog.setMenuClickListener(new MenuItemClickListener(this));
		listView.setOnItemLongClickListener(new ContactItemLongClickListener(this));
		if (!NetworkUtil.isNetworkAvailable(this.getActivity())){
			listView.setPullLoadEnable(false);
		}
		return view;
	}
	
	void requestContacts(boolean hidedialog) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The screen height measured in onCreate is sent as the height parameter.
		map.put("height", screenHeight);
		ApiClient.request(getActivity(), 18, map, requestListener, hidedialog);
	}
	
	
	void deleteBroker(int state) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The broker id is sent as a string with OperateType 2, and this request passes true where
		// the resume load passes false.
		map.put("BrokerId", String.valueOf(state));
		map.put("OperateType", 2);
		ApiClient.request(getActivity(), 8, map, requestListener, true);
	}

	//处理所有联系人（经纪人和栋栋）的返回数据
	final void handleContactsResponse(String jsonData) {
		Gson gson = new Gson();
		JsonResponse<ContactPeopleEntity, Object> returningData = gson.fromJson(jsonData,new ContactsTypeToken(this).getType());
		if (returningData.StatsCode == 200) {
			contact = returningData.Data;
			// brokers and dongs are replaced by the response's lists, so later filtering and
			// refreshAdapter work on the latest data.
			brokers = contact.BrokerList;
			dongs = contact.DongList;
			adapter.setData(brokers, contact.FreeExpertCount, dongs);

			CacheEntry cacheEntry = new CacheEntry();
			CacheDatabase cacheDatabase = new CacheDatabase(getActivity());
			cacheEntry = cacheDatabase.getCache(6,
					this.cacheHelper.getUserId());
			// getCache may return no entry, and instanceof is false for null. A missing entry
			// therefore leads to an insert, and an existing type 6 entry for this user is updated
			// in place.
			if (cacheEntry instanceof CacheEntry) {
				cacheEntry.setType(6);
				cacheEntry.setUserId(this.cacheHelper.getUserId());
				cacheEntry.setJson(jsonData);
				cacheEntry.setPageName("ContactsActivity");
				cacheEntry.setUpdateTime(TimeUtil.getCurrentTime());
				cacheDatabase.update(cacheEntry);
			} else {
				CacheEntry entry = new CacheEntry();
				entry.setType(6);
				entry.setUserId(this.cacheHelper.getUserId());
				entry.setJson(jsonData);
				entry.setPageName("ContactsActivity");
				entry.setUpdateTime(TimeUtil.getCurrentTime());
				cacheDatabase.insert(entry);
			}
			cacheDatabase.close();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Contacts are requested on every resume, so returning to this screen fetches them again.
		requestContacts(false);
	}
	
	
	
	/**
	 * 过滤联系人
	 * 
	 * @param query 搜索关键字
	 */
	public void filterContacts(String query) {
		filteredBrokers.clear();
		filteredDongs.clear();
		
		
		if (dongs != null && dongs.size() > 0) {
			 // Pattern.quote makes the query literal, so a dot matches only a dot. An empty query
			 // matches every entry and keeps the full lists.
			 Pattern p = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
		
		for (int i = 0; i < dongs.size(); i++) {

			Matcher m = p.matcher((CharSequence) (dongs.get(i).DongName));
				if (m.find()){
					filteredDongs.add(dongs.get(i));
				}
			}
		}
		
		if (brokers != null && brokers.size() > 0) {
			 Pattern p = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);

			for (int i = 0; i < brokers.size(); i++) {

				// The name and first name are joined with no separator, so a match can span both:
				// Wang plus W gives WangW, and the query ngw is found.
				Matcher m = p.matcher((CharSequence) (brokers.get(i).BrokerName + brokers.get(i).BrokerFirstName));

				if (m.find())
					filteredBrokers.add(brokers.get(i));
			}
		}
		adapter.setData(this.filteredBrokers, contact.FreeExpertCount, this.filteredDongs);
	}
	/**
	 * 还原所有联系人
	 */
	public void refreshAdapter() {
		// Restores the lists from the last response without making a new request.
		adapter.setData(this.brokers , contact.FreeExpertCount, this.dongs);
	}

}
