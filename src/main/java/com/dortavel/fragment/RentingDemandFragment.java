/*
 * Lists the user's rent demands in a pull-to-refresh list loaded page by page, and lets the user
 * delete or revoke one. requestList sends the current page number. loadCallback then either
 * replaces demandList (when refreshing) or appends to it, and turns load-more off when a page
 * returns fewer than 20 rows. A delete or revoke starts from an action sheet or from refresh(),
 * goes through a confirm dialog and then an API call. The call's callback applies the result to
 * demandList at the index saved in deletePosition or revokePosition. selectedPosition is shared by
 * all of these paths, so a confirm acts on the row chosen most recently. All three observers are
 * cancelled in onDestroy.
 */
package com.dortavel.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.RentDemandApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandListEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonToken;
import com.dortavel.entity.QuickMatchingDemand;
import com.dortavel.module.DemandListAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.EmptyTips;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 租房需求列表
 */
public class RentingDemandFragment extends BaseFragment {

	private com.dortavel.common.widget.ActionSheetDialog deleteDialog;

	private com.dortavel.common.widget.ActionSheetDialog operationDialog;
	/**
	 * The select listeners compare against these exact labels, so renaming one means changing the
	 * matching equals check as well.
	 */
	private String[] operationItems = { "撤销", "删除", "取消" };
	private String[] deleteItems = { "删除", "取消" };

	private DemandListAdapter adapter;
	private PullToRefreshListView listView;
	private View emptyView;
	LoadingView loadingView;
	
	private int page;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_demand_list, null);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions are one higher than demandList indices: position 0 is skipped and
			// position 1 maps to index 0.
			if (demandList.size() > 0 && position > 0) {
				DemandListEntity demand = demandList.get(position - 1);
				if (demand != null) {
					// The location id passed is AreaId when it is non-zero, otherwise XZQId.
					IntentNavigator.startMatchLoad(getActivity(), 2, demand.DemandId,
							demand.AreaId != 0 ? demand.AreaId : demand.XZQId,
							demand.Price, demand.PriceFrom, demand.PriceTo, demand.Huxing, demand.XZQId,
							demand.AreaId, demand.XZQName, demand.AreaName, false);
					// Clears the unread markers locally and redraws the row; no request is sent
					// for this.
					demand.UnReadCount = 0;
					demand.NewHouseSourceIds = "";
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Replaced by a new list on refresh and appended to on load-more; setDemands passes the
	 * current reference to the adapter.
	 */
	private ArrayList<DemandListEntity> demandList = new ArrayList<DemandListEntity>();

	private PullToRefreshListView.RefreshLoadListener refreshListener = new PullToRefreshListView.RefreshLoadListener() {
		@Override
		public void onRefresh() {
			// refreshing tells loadCallback whether to replace or append rows, and tells onError
			// whether to roll back page.
			refreshing = true;
			page = 0;
			requestList();
		}

		@Override
		public void onLoadMore() {
			refreshing = false;
			// page is advanced before the request; onError subtracts one again, so a failed
			// load-more retries the same page (2 becomes 3, fails, goes back to 2).
			page += 1;
			requestList();
		}
	};

	private boolean refreshing = true;

	/**
	 * demandList index of the row chosen last by long-click or refresh(); the confirm dialogs read
	 * it when the user confirms, not when they open.
	 */
	public int selectedPosition = -1;
	/**
	 * -1 means no delete is waiting for a response.
	 */
	private int deletePosition = -1;
	private int revokePosition = -1;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
		loadData();
	}

	private void initViews(View mainView) {
		initDialogs();


		listView = (PullToRefreshListView) mainView.findViewById(R.id.lv_demand_list);
		emptyView = mainView.findViewById(R.id.llyt_empty);
		((TextView)mainView.findViewById(R.id.tv_empty_info)).setText(EmptyTips.getEmptyHint(31));
		// The loading view stays visible until the first response arrives, and is shown again with
		// a retry button after a load error.
		loadingView = (LoadingView) mainView.findViewById(R.id.pro_view);
		// Retry restarts from page 0 and replaces the list.
		loadingView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
			
			@Override
			public void btnClick(int mode) {
				refreshing = true;
				page = 0;
				requestList();
			}
		});
		listView.setmListViewListener(refreshListener);
		adapter = new DemandListAdapter(this, demandList, 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (demandList.size() > 0 && position > 0) {
					DemandListEntity demand = (DemandListEntity) adapter.getItem(position - 1);

					// Saves the index for deleteItemSelectListener, which reads it after the user
					// picks an action.
					selectedPosition = position - 1;
					// Dismisses first so that repeated long-clicks always end with one freshly
					// shown sheet.
					if (deleteDialog.isShowing()) {
						deleteDialog.dismiss();
					}
					deleteDialog.show();
				}
				// Returning true consumes the long press, so the item click does not also fire;
				// this happens even when the header row is long-pressed.
				return true;
			}
		});
	}

	private StringObserver loadCallback = new StringObserver() {

		// The TypeToken keeps JsonResponse's generic arguments available at runtime, so Gson can
		// fill Data as QuickMatchingDemand.
		private Type type = new TypeToken<JsonResponse<QuickMatchingDemand, String>>() {
		}.getType();

		@Override
		public void onNext(String object) {
			handleList(object);
		}

		@Override
		public void onError(Throwable e) {
			// Once the fragment is detached, getActivity and the views can no longer be used, so
			// the error is dropped.
			if (!isAdded()) {
				return;
			}
			if (!refreshing) {
				page -= 1;
			}
			listView.stopLoadMore();
			listView.stopRefresh();
			NetworkUtils.showNetworkError(getActivity());
			loadingView.setVisibility(View.VISIBLE);
			// Mode 37 shows the retry state; its button reloads from page 0.
			loadingView.setMode(37);
		}
		
		public void handleList(String response) {
			if (!isAdded()) {
				return;
			}
			loadingView.setVisibility(View.GONE);
			JsonResponse<QuickMatchingDemand, String> bean = new Gson().fromJson(response, type);
			// Any other status, or a missing Data or list, leaves demandList unchanged, but the
			// spinners are still stopped below.
			if (bean.StatsCode == 200 && bean.Data != null && bean.Data.RentDemandList != null) {
				if (refreshing) {
					demandList = bean.Data.RentDemandList;
				} else {
					demandList.addAll(bean.Data.RentDemandList);
				}

				adapter.setDemands(demandList);
				// The empty view is attached only after a successful load, so it does not show
				// while the first request is pending.
				listView.setEmptyView(emptyView);
				// A full page is treated as 20 rows: 12 rows means the end was reached and
				// load-more is turned off, while exactly 20 leaves it on.
				if (bean.Data.RentDemandList.size() < 20) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
			}

			listView.stopLoadMore();
			listView.stopRefresh();
		}
	};

	private StringObserver deleteCallback = new StringObserver() {

		private Type type = new TypeToken<JsonToken>() {
		}.getType();

		@Override
		public void onNext(String object) {
			handleDelete(object);
		}

		@Override
		public void onError(Throwable e) {
			if (!isAdded()) {
				return;
			}
			
			listView.stopLoadMore();
			listView.stopRefresh();
			try {
				// If the string resource is missing, the original network exception e is printed
				// instead of showing a toast.
				IntentNavigator.showToast(getActivity(), getActivity().getResources().getString(com.dortavel.nimim.R.string.check_your_network_connection));
			} catch (Resources.NotFoundException e1) {
				e.printStackTrace();
			}
		}

		
		public void handleDelete(String response) {
			if (!isAdded()) {
				return;
			}
			JsonToken bean = new Gson().fromJson(response, type);
			if (bean.StatsCode == 200) {
				if (deletePosition != -1) {
					// Removes by index, so the row must still be at deletePosition when the
					// response arrives.
					demandList.remove(deletePosition);
					deletePosition = -1;
					adapter.setDemands(demandList);

					// When the last loaded row is removed, reloading from page 0 lets rows the
					// server still has refill the list.
					if (demandList.isEmpty()) {
						page = 0;
						refreshing = true;
						requestList();
					}
				}
				IntentNavigator.showToast(getActivity(), "删除成功");
			} else {
				IntentNavigator.showToast(getActivity(), bean.Message);
			}

		}
	};

	private StringObserver revokeCallback = new StringObserver() {

		private Type type = new TypeToken<JsonToken>() {
		}.getType();

		@Override
		public void onNext(String object) {
			handleRevoke(object);
		}

		@Override
		public void onError(Throwable e) {
			if (!isAdded()) {
				return;
			}

			listView.stopLoadMore();
			listView.stopRefresh();
			try {
				IntentNavigator.showToast(getActivity(), getActivity().getResources().getString(com.dortavel.nimim.R.string.check_your_network_connection));
			} catch (Resources.NotFoundException e1) {
				e.printStackTrace();
			}
		}

		
		public void handleRevoke(String response) {
			if (!isAdded()) {
				return;
			}
			JsonToken bean = new Gson().fromJson(response, type);
			if (bean.StatsCode == 200) {
				// Checks the saved index against the current list size before marking the row.
				if (revokePosition != -1 && revokePosition < demandList.size()) {
					DemandListEntity entity = demandList.get(revokePosition);
					// Revoking keeps the row and only marks it inactive, so the adapter draws it
					// in its inactive state.
					entity.IsActive = false;
					revokePosition = -1;
					adapter.setDemands(demandList);
				}
				IntentNavigator.showToast(getActivity(), "撤销成功");
			} else {
				IntentNavigator.showToast(getActivity(), bean.Message);
			}

		}
	};

	private com.dortavel.common.widget.ActionSheetDialog.OnItemSelectListener deleteItemSelectListener = new com.dortavel.common.widget.ActionSheetDialog.OnItemSelectListener() {

		@Override
		public void selectItem(int position, String item) {
			if (deleteDialog.isShowing()) {
				deleteDialog.dismiss();
			}
			// Only "删除" does anything; "取消" just closes the sheet.
			if (item.equals("删除")) {
				if (selectedPosition != -1) {
					showDeleteConfirm("确认删除该条需求？\n删除后不可恢复");
				}
			}
		}
	};

	private com.dortavel.common.widget.ActionSheetDialog.OnItemSelectListener operationItemSelectListener = new com.dortavel.common.widget.ActionSheetDialog.OnItemSelectListener() {

		@Override
		public void selectItem(int position, String item) {
			if (operationDialog.isShowing()) {
				operationDialog.dismiss();
			}
			// Delete and revoke both use the row in selectedPosition, and each opens its own
			// confirm dialog.
			if (item.equals("删除")) {
				if (selectedPosition != -1) {
					showDeleteConfirm("确认删除该条需求？\n删除后不可恢复");
				}
			} else if (item.equals("撤销")) {
				if (selectedPosition != -1) {
					showRevokeConfirm("撤销后将不会收到该条需求的更新提醒和经纪人响应");
				}
			}
		}
	};

	private void initDialogs() {
		deleteDialog = new com.dortavel.common.widget.ActionSheetDialog(getActivity(), deleteItems, com.dortavel.common.R.style.notitle_dialog);

		operationDialog = new com.dortavel.common.widget.ActionSheetDialog(getActivity(), operationItems, com.dortavel.common.R.style.notitle_dialog);

		deleteDialog.setOnItemSelectListener(deleteItemSelectListener);
		operationDialog.setOnItemSelectListener(operationItemSelectListener);
	}

	private void loadData() {
		requestList();
	}

	private void requestList() {
		RentDemandApi.getRentDemandList(page, loadCallback);
	}


	@Override
	public void refresh(Object... params) {
		super.refresh(params);
		// params[0] is the action code and params[1] the row index, both parsed from their string
		// form; a missing or non-numeric value throws.
		int do_what = Integer.parseInt(params[0].toString());
		int pos = Integer.parseInt(params[1].toString());

		// Codes other than 997 and 999 are ignored; the row index is also stored only for those
		// two.
		switch (do_what) {
		case 997: // 删除
			selectedPosition = pos;
			if (selectedPosition != -1) {
				showDeleteConfirm("确认删除该条需求？\n删除后不可恢复");
			}
			break;

		case 999: // 撤销
			selectedPosition = pos;
			if (selectedPosition != -1) {
				showRevokeConfirm("撤销后将不会收到该条需求的更新提醒和经纪人响应");
			}
			break;
		}

	}

	private void showRevokeConfirm(String msg) {

		final CommonDialog dialog = new CommonDialog(getActivity()).setContent(msg);
		dialog.setListener(new CommonDialog.OnCommonDialogListener() {
			@Override
			public void clickSure() {
				if (dialog != null) {
					dialog.dismiss();
				}
				// Uses selectedPosition as it is when Sure is tapped, so a row chosen between
				// opening and confirming replaces the original one.
				revokeDemand(demandList.get(selectedPosition).DemandId, selectedPosition);
			}

			@Override
			public void clickCancel() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	private void showDeleteConfirm(String msg) {

		final CommonDialog dialog = new CommonDialog(getActivity()).setContent(msg);
		dialog.setListener(new CommonDialog.OnCommonDialogListener() {
			
			@Override
			public void clickSure() {
				if (dialog != null) {
					dialog.dismiss();
				}
				// Sends the id and the index of the same row, so the callback can remove it
				// without searching the list.
				deleteDemand(demandList.get(selectedPosition).DemandId, selectedPosition);
			}
			
			@Override
			public void clickCancel() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * 撤销租房需求
	 */
	protected void revokeDemand(int demandId, int revokeIndex) {

		Logger2.debug("RentingDemandFragment", "撤销" + "demandId:" + demandId + ">>>" + "revokeIndex:" + revokeIndex);

		// Saved before the request so revokeCallback knows which row to mark.
		revokePosition = revokeIndex;
		RentDemandApi.revokeRentDemand(demandId, revokeCallback);
	}

	/**
	 * 删除租房需求
	 */
	protected void deleteDemand(int demandId, int deleteIndex) {

		Logger2.debug("RentingDemandFragment", "删除" + "demandId:" + demandId + ">>>" + "revokeIndex:" + deleteIndex);

		// Saved before the request, because deleteCallback uses this index to remove the row.
		deletePosition = deleteIndex;
		RentDemandApi.deleteRentDemand(demandId, deleteCallback);		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the three observers so that no response or error handler runs after the fragment
		// is destroyed.
		loadCallback.cancel();
		deleteCallback.cancel();
		revokeCallback.cancel();
	}
}
