/*
 * Shows a paged list of second-hand house topics that can be filtered by area and price, and lets
 * a logged-in user favorite or unfavorite a topic. onCreate registers a favorite-change receiver,
 * builds the UI and asks for page 0 with request 1202. The shared RequestListener routes each
 * response by tag: parseHouseSearchList replaces or appends to mData, then handler message 1
 * decides whether load-more stays enabled. refresh receives codes 998 and 999 to change a filter,
 * which resets paging and refetches, and code 997 to send request 1002 or 1003, with the item
 * index kept in position until the response arrives. The filter bar exists twice, as a fixed bar
 * and as a list header, and every change is applied to both copies.
 */
package com.dortavel.dongdong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.net.ApiRequest;
import com.dortavel.base.BaseActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonToken;
import com.dortavel.entity.SecondHandHouseEntity;
import com.dortavel.module.SecondHandHouseAdapter;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FilterPopupWindow;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class SecondHandHouseActivity extends BaseActivity{
	private static final String TAG = "SecondHandHouseActivity(二手房动态页面)";

	private ImageView imgbtn_back;
	private FontTextView tv_title;
	PullToRefreshListView lv_secondhand_house;
	SecondHandHouseAdapter adapter;
	private LinearLayout llyt_search;
	LinearLayout llyt_search_type;
	/**
	 * Backing list handed to the adapter; it is only cleared, appended to or edited in place,
	 * never reassigned, so notifyDataSetChanged is enough for the adapter to see changes.
	 */
	ArrayList<SecondHandHouseEntity> mData = new ArrayList<SecondHandHouseEntity>();
	
	FilterPopupWindow popupWindow;
	private LinearLayout llyt_empty;
	private View searchTypeHeader;
	private View searchHeader;

    private TopicRefreshReceiver refreshReceiver;
	
	/**
	 * AreaId, Price, ProjectName, PageIndex and PageSize are the query state sent by
	 * getHouseSearchList; PageIndex is zero-based, and page 0 replaces the list while later pages
	 * append.
	 */
	private int AreaId = 0;
	private int Price = 0;
    String ProjectName = "";
	int PageIndex = 0;
	int PageSize = 20;

    /**
     * Index of the item whose favorite request is in flight; refresh sets it and onComplete for
     * tags 1002 and 1003 updates mData at this index.
     */
    int position;
 	private Handler handler;
 	
    /**
     * Track which filter popup is open; clickListener sets at most one of them true, and
     * popupWindowDismiss clears both.
     */
    public boolean bCheckArea = false;
    public boolean bCheckPrice = false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secondhand_house);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        refreshReceiver = new TopicRefreshReceiver();
        IntentFilter filter = new IntentFilter("action_refrush_topic");
        registerReceiver(refreshReceiver, filter);
		
		// InitUI must run before the first request because the listener callbacks use
		// lv_secondhand_house, adapter and handler.
		InitUI();
		
		getHouseSearchList();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        unregisterReceiver(refreshReceiver);
	}

	private void InitUI() {
        imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		lv_secondhand_house = (PullToRefreshListView) findViewById(R.id.lv_secondhand_house);
		llyt_search_type = (LinearLayout) findViewById(R.id.llyt_search_type);
		popupWindow = new FilterPopupWindow(this);
		llyt_empty = (LinearLayout) findViewById(R.id.llyt_empty);

		// The item click handler treats list positions 0 to 2 as non-data rows, so adding or
		// removing a header here shifts its position - 3 offset.
		searchTypeHeader = View.inflate(this, R.layout.include_secondhand_house_searchtype, null);
		lv_secondhand_house.addHeaderView(searchTypeHeader);
		
		searchHeader = View.inflate(this, R.layout.include_search, null);
		lv_secondhand_house.addHeaderView(searchHeader);
		llyt_search = (LinearLayout) searchHeader.findViewById(R.id.llyt_search);
		// Pull-to-refresh stays off until the first 1202 request ends; onComplete, onException,
		// onCache and onCancel each turn it back on.
		lv_secondhand_house.setPullRefreshEnable(false);

		llyt_search.setOnClickListener(clickListener);
		imgbtn_back.setOnClickListener(clickListener);
        // Both copies of the area and price buttons share the same ids, so clicks from either copy
        // land on the same switch case in clickListener.
        llyt_search_type.findViewById(R.id.llyt_area).setOnClickListener(clickListener);
        searchTypeHeader.findViewById(R.id.llyt_area).setOnClickListener(clickListener);
		
        llyt_search_type.findViewById(R.id.llyt_fold).setOnClickListener(clickListener);
        searchTypeHeader.findViewById(R.id.llyt_fold).setOnClickListener(clickListener);
		lv_secondhand_house.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// A user id of zero or less is handled as not logged in and opens the login
            	// screen.
            	if (user.getUserId() <= 0) {
    				ToastUtil.openLogin(SecondHandHouseActivity.this);
    			} else {
    				// Skips the non-data rows; for example position 3 opens mData[0] and position
    				// 5 opens mData[2].
    				if (mData.size() > 0 && position > 2) {
    					ToastUtil.openTopicDetail(SecondHandHouseActivity.this, mData.get(position - 3).WYMC, mData.get(position - 3).TopicId);
    				}
    			}
            }
        	
        });
		
		lv_secondhand_house.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                PageIndex = 0;
                ProjectName = "";
                getHouseSearchList();
            }

            @Override
            public void onLoadMore() {
            	// Loads more only when every page so far came back full; with PageSize 20 and
            	// PageIndex 0, 20 items request page 1, while 15 items request nothing.
            	if(mData.size() >= PageSize*(PageIndex+1)) {
            		ProjectName = "";
            		PageIndex++;
            		getHouseSearchList();
            	}
            }
        });
		
		// With no network at start-up, load-more is disabled from the beginning.
		if(!NetworkUtil.isNetworkAvailable(this)) {
			lv_secondhand_house.setPullLoadEnable(false);
		}
		
		
		lv_secondhand_house.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            	// Any scroll closes an open filter popup and resets the button highlight.
            	popupWindowDismiss();
            	// Once the first list row has scrolled off, the fixed copy of the filter bar is
            	// shown; otherwise it is hidden so only the in-list copy appears.
            	if(firstVisibleItem >= 1) {
            		llyt_search_type.setVisibility(View.VISIBLE);
            	} else {
            		llyt_search_type.setVisibility(View.GONE);
            	}
            }
        });
		tv_title.setText(R.string.secondhand_house_trends);
		// Created in onCreate, so this Handler is bound to the main thread and handleMessage runs
		// there.
		handler = new Handler() {

	        @Override 
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);

	            switch(msg.what) {
	            case 1:
	            	// A short result means there are no further pages; for example PageIndex 1
	            	// with 35 items is below 40, so load-more is turned off.
	            	if(mData.size() < PageSize*(PageIndex+1)) {
	            		lv_secondhand_house.setPullLoadEnable(false);
	            	} else {
	            		lv_secondhand_house.setPullLoadEnable(true);
	            	}
	            	lv_secondhand_house.stopLoading();
	                break;
	            }
	         }
	    };

	    adapter = new SecondHandHouseAdapter(this, mData);
	    lv_secondhand_house.setAdapter(adapter);
	}
	
	/**
	 * Field initializer, so the listener already exists when InitUI attaches it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_back:
				finish();
				break;
			case R.id.llyt_search:
				if (user.getUserId() <= 0) {
    				ToastUtil.openLogin(SecondHandHouseActivity.this);
    			} else {
    				ToastUtil.openUserCenter(SecondHandHouseActivity.this);
    			}
				break;
			case R.id.llyt_area:
		        // Records a stats event, then toggles: a tap while this popup is open closes it,
		        // otherwise the popup opens and the price flag is cleared.
		        StatService.onEvent(SecondHandHouseActivity.this, "1060", "pass", 1);
		        
		        if(!bCheckArea) {
		        	// 0: area filter
		        	popupWindow.show(v, 0);
			        bCheckArea = true;
			        bCheckPrice = false;
			        setCheckBtn();
		        } else {
		        	popupWindowDismiss();
		        }
				break;
			case R.id.llyt_fold:
		        // Mirror of the area case for the price popup; it clears the area flag when it
		        // opens.
		        StatService.onEvent(SecondHandHouseActivity.this, "1061", "pass", 1);
		        
		        if(!bCheckPrice) {
		        	// 1: price filter
		        	popupWindow.show(v, 1);
			        bCheckArea = false;
			        bCheckPrice = true;
			        setCheckBtn();
		        } else {
		        	popupWindowDismiss();
		        }
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Builds the request from the current filter and paging fields; the response comes back
	 * through listener with tag 1202.
	 */
	public void getHouseSearchList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("AreaId",AreaId);
		params.put("Price", Price);
		params.put("ProjectName", ProjectName);
		params.put("PageIndex", PageIndex);
		params.put("PageSize", PageSize);
		// 1202: second-hand house search list
		ApiRequest.request(this, 1202, params, listener, false);
	}
	
	/**
	 * The loading dialog opened here is closed in every listener path for tag 1002, and also in
	 * onCancel.
	 */
	private void CollectionTopic(int TopicId) {
        this.createLoadingDialog(this, "加载中...");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("TopicId", TopicId);
		// 1002: add topic to favorites
		ApiRequest.request(this, 1002, params, listener, false);
	}
	
	/**
	 * Same as CollectionTopic but with request 1003; the response clears the favorite flag instead
	 * of setting it.
	 */
	private void CancelTopic(int TopicId) {
        this.createLoadingDialog(this, "加载中...");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("TopicId", TopicId);
		// 1003: remove topic from favorites
		ApiRequest.request(this, 1003, params, listener, false);
	}
 	
 	private RequestListener listener = new RequestListener() {
 		
		@Override
		public void onException(BaseException e, int tag) {
			LogUtil.error(TAG + "_onException", e.getMessage());
			switch (tag) {
			case 1202:
				lv_secondhand_house.setPullRefreshEnable(true);
				// Undoes the PageIndex increment from onLoadMore so the next attempt asks for the
				// same page; page 0 stays 0.
				if(PageIndex > 0) {
					PageIndex--;
				}
				lv_secondhand_house.stopLoading();
				break;
			case 1002:
                cancleLoadingDialog();
				break;
			case 1003:
                cancleLoadingDialog();
				break;
			default:
				break;
			}
			// Runs for every tag, after the per-tag cleanup.
			NetworkUtil.showNetworkError(SecondHandHouseActivity.this);
		}

		@Override
		public void onCancel() {
			LogUtil.error(TAG + "_onCancel", "onCancel");
			cancleLoadingDialog();
			// onCancel carries no tag, so it resets both the dialog and pull-to-refresh.
			lv_secondhand_house.setPullRefreshEnable(true);
		}

		@Override
		public void onComplete(String response, int tag) {
			LogUtil.error(TAG + "_onComplete", response);
			
			switch (tag) {
			case 1202:
		    	lv_secondhand_house.setPullRefreshEnable(true);
				parseHouseSearchList(response);
			break;

			case 1002: {
                cancleLoadingDialog();
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<JsonToken>() {
				}.getType();
				JsonToken data = gson.fromJson(response, type);
				// On status 200 the item at position is marked, its count goes up by one, and a
				// broadcast with TopicId and IsFavorite is sent; its action differs from the one
				// TopicRefreshReceiver listens for, so this activity does not count the change
				// twice.
				if (data.StatsCode == 200) {
					
					if(mData != null) {
						mData.get(position).IsFavorite = true;
						mData.get(position).FavoriteCount++;
						adapter.notifyDataSetChanged();
                        Intent intent = new Intent();
                        intent.putExtra("IsFavorite", mData.get(position).IsFavorite);
                        intent.putExtra("TopicId", mData.get(position).TopicId);
                        intent.setAction("action_refrush_sechouse_topic");
                        sendBroadcast(intent);
					}
				} else {
					// Any other status shows the server's Message text and leaves the item
					// unchanged.
					ToastUtil.showToast(SecondHandHouseActivity.this, data.Message);
				}
			}
			break;
			
			case 1003: {
                cancleLoadingDialog();
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<JsonToken>() {
				}.getType();
				JsonToken data = gson.fromJson(response, type);
				// Mirror of the 1002 case: clears IsFavorite, lowers FavoriteCount by one and
				// sends the same broadcast.
				if (data.StatsCode == 200) {
					if(mData != null) {
						mData.get(position).IsFavorite = false;
						mData.get(position).FavoriteCount--;
						adapter.notifyDataSetChanged();
                        Intent intent = new Intent();
                        intent.putExtra("IsFavorite", mData.get(position).IsFavorite);
                        intent.putExtra("TopicId", mData.get(position).TopicId);
                        intent.setAction("action_refrush_sechouse_topic");
                        sendBroadcast(intent);
					}
				} else {
					ToastUtil.showToast(SecondHandHouseActivity.this, data.Message);
				}
			}
			break;

			default:
				break;
			}

		}

		@Override
		public void onCache(String response, int tag) {
			LogUtil.error(TAG + "onCache", response);
			
			switch(tag) {
            case 1202:
            	// Cached responses are not parsed here; they only re-enable pull-to-refresh or
            	// close the dialog.
            	lv_secondhand_house.setPullRefreshEnable(true);
			break;
			case 1002:
                cancleLoadingDialog();
				break;
			case 1003:
                cancleLoadingDialog();
				break;
			default:
				break;
			}
		}
	};
	
	public void parseHouseSearchList(String response) {
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<JsonResponse<ArrayList<SecondHandHouseEntity>, String>>(){}.getType();
		JsonResponse<ArrayList<SecondHandHouseEntity>, String> data = gson.fromJson(response, type);
        // The dialog is closed before the status check, so it also closes on a non-200 reply.
        cancleLoadingDialog();
		if(data.StatsCode == 200) {
			if(data.Data != null) {
				// Page 0 replaces the list and sets the empty view; later pages only append, so
				// the empty view keeps its page-0 state.
				if(PageIndex == 0) {
					mData.clear();
					mData.addAll(data.Data);
					adapter.notifyDataSetChanged();
					if(mData.size() == 0) {
						llyt_empty.setVisibility(View.VISIBLE);
					} else {
						llyt_empty.setVisibility(View.GONE);
					}
				} else {
					mData.addAll(data.Data);
					adapter.notifyDataSetChanged();
				}
				// Sent after the adapter update so the load-more decision sees the new mData size.
				handler.sendEmptyMessage(1);
			} else {
				// A 200 reply with no Data stops the loading indicator and ends paging.
				lv_secondhand_house.stopLoading();
				lv_secondhand_house.setPullLoadEnable(false);
			}
		}
	}
	
	
	@Override
	public void refresh(Object... param) {
		// param[0] selects the action; toString lets it be either an Integer or a String.
		switch (Integer.parseInt(param[0].toString())) {
		case 997:
			// param[1] is the adapter index; it is stored in position so the favorite response can
			// update the same item.
			position = Integer.parseInt(param[1].toString());
			
			SecondHandHouseEntity entity = (SecondHandHouseEntity) adapter.getItem(position);
			if(!entity.IsFavorite) {
				CollectionTopic(entity.TopicId);
			} else {
				CancelTopic(entity.TopicId);
			}
			break;
		case 998:
			// Area selection: param[1] is the id and param[2] is the label; the no-limit label is
			// swapped for the default button caption.
			AreaId = Integer.parseInt(param[1].toString());
			String area = param[2].toString();
			if(area.equals("不限"))
				area = "区域";
			((FontTextView)llyt_search_type.findViewById(R.id.tv_area)).setText(area);
			((FontTextView)searchTypeHeader.findViewById(R.id.tv_area)).setText(area);
		
            // A filter change restarts from page 0 with an empty project name and scrolls the list
            // to the top.
            ProjectName = "";
			PageIndex = 0;
			getHouseSearchList();
			lv_secondhand_house.setSelection(0);
			break;
		case 999:
			// Price selection reads its arguments the other way round: param[2] is the value and
			// param[1] is the label.
			Price = Integer.parseInt(param[2].toString());
			String price = param[1].toString();
			if(price.equals("不限"))
				price = "均价";
			((FontTextView)llyt_search_type.findViewById(R.id.tv_fold)).setText(price);
			((FontTextView)searchTypeHeader.findViewById(R.id.tv_fold)).setText(price);
	
            ProjectName = "";
			PageIndex = 0;
			getHouseSearchList();
			lv_secondhand_house.setSelection(0);
			break;
			
		default:
			break;
		}
	}
	
    /**
     * Applies the two flags to both copies of the bar: the open filter gets red text and the
     * pressed arrow, the other gets gray text and the normal arrow.
     */
    public void setCheckBtn() {
    	if(bCheckArea) {

    		((FontTextView)llyt_search_type.findViewById(R.id.tv_area)).setTextColor(getResources().getColor(R.color.center_text_red));
    		((FontTextView)searchTypeHeader.findViewById(R.id.tv_area)).setTextColor(getResources().getColor(R.color.center_text_red));
    		((ImageView)llyt_search_type.findViewById(R.id.imgv_area)).setBackgroundResource(R.drawable.ic_new_house_jiantou_press);
    		((ImageView)searchTypeHeader.findViewById(R.id.imgv_area)).setBackgroundResource(R.drawable.ic_new_house_jiantou_press);
    	} else {

    		((FontTextView)llyt_search_type.findViewById(R.id.tv_area)).setTextColor(getResources().getColor(R.color.new_house_text_gray));
    		((FontTextView)searchTypeHeader.findViewById(R.id.tv_area)).setTextColor(getResources().getColor(R.color.new_house_text_gray));
    		((ImageView)llyt_search_type.findViewById(R.id.imgv_area)).setBackgroundResource(R.drawable.ic_new_house_jiantou_nor);
    		((ImageView)searchTypeHeader.findViewById(R.id.imgv_area)).setBackgroundResource(R.drawable.ic_new_house_jiantou_nor);
    	}
        
    	if(bCheckPrice) {

    		((FontTextView)llyt_search_type.findViewById(R.id.tv_fold)).setTextColor(getResources().getColor(R.color.center_text_red));
    		((FontTextView)searchTypeHeader.findViewById(R.id.tv_fold)).setTextColor(getResources().getColor(R.color.center_text_red));
    		((ImageView)llyt_search_type.findViewById(R.id.imgv_fold)).setBackgroundResource(R.drawable.ic_new_house_jiantou_press);
    		((ImageView)searchTypeHeader.findViewById(R.id.imgv_fold)).setBackgroundResource(R.drawable.ic_new_house_jiantou_press);
    	} else {

    		((FontTextView)llyt_search_type.findViewById(R.id.tv_fold)).setTextColor(getResources().getColor(R.color.new_house_text_gray));
    		((FontTextView)searchTypeHeader.findViewById(R.id.tv_fold)).setTextColor(getResources().getColor(R.color.new_house_text_gray));
    		((ImageView)llyt_search_type.findViewById(R.id.imgv_fold)).setBackgroundResource(R.drawable.ic_new_house_jiantou_nor);
    		((ImageView)searchTypeHeader.findViewById(R.id.imgv_fold)).setBackgroundResource(R.drawable.ic_new_house_jiantou_nor);
    	}
    }
    
    /**
     * Flags and colors are reset only if the popup was actually showing, so calling this on every
     * scroll costs little.
     */
    public void popupWindowDismiss() {
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
			
	        bCheckArea = false;
	        bCheckPrice = false;
	        setCheckBtn();
		}
    }

    /**
     * Keeps favorite state in line with changes broadcast elsewhere: the first item with a
     * matching TopicId gets the new flag, and its count moves by one.
     */
    class TopicRefreshReceiver extends  BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("action_refrush_topic") && mData != null) {
                // A missing TopicId extra reads as 0 and a missing IsFavorite reads as false.
                int topicId = intent.getIntExtra("TopicId", 0);
                boolean isFav = intent.getBooleanExtra("IsFavorite", false);
                for(int i=0; i<mData.size(); i++) {
                    if(topicId == mData.get(i).TopicId) {
                        mData.get(i).IsFavorite = isFav;
                        if(isFav) {
                            mData.get(i).FavoriteCount++;
                        } else {
                            mData.get(i).FavoriteCount--;
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        }
    }
}
