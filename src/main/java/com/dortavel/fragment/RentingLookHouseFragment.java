/*
 * Lists the user's rental viewing appointments in a pull-to-refresh list and lets the user revoke
 * a row's demand after confirming. onViewCreated binds the list and fetches the first page with
 * code 1602. Both list and revoke responses go to a single AppointmentRequestCallback that holds
 * this fragment. A revoke starts from refresh(999, row), which stores the row in revokeIndex and
 * shows a confirmation dialog; its positive button sends code 1608.
 */
package com.dortavel.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavel.base.BaseFragment;
import com.dortavel.net.ApiRequest;
import com.dortavel.dongdong.R;
import com.dortavel.entity.AppointmentListEntity;
import com.dortavel.util.LogUtil;
import com.dortavel.module.AppointmentAdapter;
import com.dortavel.widget.ConfirmDialog2;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 租房约看列表
 */
public class RentingLookHouseFragment extends BaseFragment {
	PullToRefreshListView listView;
	View emptyView;
	AppointmentAdapter adapter;
	ArrayList<AppointmentListEntity> appointments = new ArrayList<AppointmentListEntity>();
	/**
	 * Sent as PageIndex, and starts at 0 as the field default.
	 */
	int pageIndex;
	/**
	 * Copy of revokeIndex taken when a revoke request is sent, because revokeIndex itself changes
	 * on the next refresh(999, ...).
	 */
	int lastRevokeIndex;
	private PullToRefreshListView.RefreshLoadListener refreshListener=new AppointmentRefreshListener(this);
	boolean canLoadMore=true;
	private RequestListener requestListener=new AppointmentRequestCallback(this);
	/**
	 * -1 means no row is chosen, and refresh skips the dialog for that value.
	 */
	int revokeIndex=-1;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_hirehouse, null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		requestHouseList();
	}

	private void initViews(View view) {
		listView=(PullToRefreshListView)view.findViewById(R.id.plv_list);
		emptyView=view.findViewById(R.id.llyt_empty);

		listView.setmListViewListener(refreshListener);
		// The adapter gets this fragment, the appointments list and the flag 1.
		adapter=new AppointmentAdapter(this, appointments,1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AppointmentItemClickListener(this));
	}

	final void requestHouseList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("PageIndex", pageIndex);
		params.put("PageSize", 20);
		ApiRequest.request(getActivity(), 1602, params, requestListener, false);
	}

	@Override
	public void refresh(Object... objects) {
		super.refresh(objects);
		int index=1,id=1;
		// Needs at least two arguments whose text parses as an int, or the array access or
		// parseInt throws. For refresh(999, 4), revokeIndex becomes 4, and confirming revokes
		// appointments.get(4).DemandId.
		index=Integer.parseInt((objects[0]).toString());
		id=Integer.parseInt((objects[1]).toString());
		switch(index){
		case 999:
			revokeIndex=id;
			if(revokeIndex!=-1){
				showConfirmDialog("确认删除该条需求？\n删除后不可恢复");
				dialog.show();
			}
			break;
		}
	}

	public ConfirmDialog2 dialog;

	private void showConfirmDialog(String text) {
		ConfirmDialog2.Builder builder = new ConfirmDialog2.Builder(getActivity());
		builder.setTitle(text).setPositiveButton(getString(R.string.sure), 
		        dialogClickListener).setNegativeButton(getString(R.string.cancel),
		                dialogClickListener);
		dialog = builder.create();
		// A new dialog is built on each call, and its message view is hidden, so the text passed
		// in shows only as the title.
		TextView messageText=(TextView)dialog.findViewById(R.id.message);
		messageText.setVisibility(View.GONE);
	}
	
	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

        //参数i为所点击按钮的id
        @Override
        public void onClick(DialogInterface dialog, int i) {
            // Both buttons share this listener, and only the positive one acts.
            switch (i) {
                case DialogInterface.BUTTON_POSITIVE: {
                        revokeDemand(appointments.get(revokeIndex).DemandId, revokeIndex);
                    break;
                }
            }
        }
    };

	protected void revokeDemand(int id,int position) {
		LogUtil.d("RentingLookHouseFragment", "删除demandId:"+id+">>>revokeIndex:"+revokeIndex);
		lastRevokeIndex=revokeIndex;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DemandId", id);
		// Sent through the same requestListener as the list pages, so one callback receives both
		// kinds of response.
		ApiRequest.request(getActivity(), 1608, params, requestListener, false);
	}

	
}
