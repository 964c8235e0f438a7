/*
 * Lists the user's second-hand house viewing appointments and loads them lazily: the first page
 * (code 605) is requested only the first time the fragment becomes visible to the user.
 * onCreateView binds the list with pull-to-refresh off, and also turns pull-load off if there is
 * no network at that moment. Revoking a demand works as in the rental list. refresh(999, row)
 * stores the row and shows a confirmation, and the positive button sends code 615 with a
 * RevokeCallback that is given the row position.
 */
package com.dortavel.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.base.BaseFragment;
import com.dortavel.net.ApiRequest;
import com.dortavel.dongdong.R;
import com.dortavel.entity.AppointmentListEntity;
import com.dortavel.util.NetworkUtil;
import com.dortavel.module.AppointmentAdapter;
import com.dortavel.widget.ConfirmDialog2;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class SecondHandHouseLookHouseFragment extends BaseFragment {
	PullToRefreshListView listView;
	LinearLayout emptyLayout;
	private View rootView;
	AppointmentAdapter adapter;
	Handler handler;
	ArrayList<AppointmentListEntity> appointments = new ArrayList<AppointmentListEntity>();
	/**
	 * Paging state sent with every list request, as PageIndex and PageSize.
	 */
	int pageIndex = 0;
	int pageSize = 20;
	public int revokeIndex=-1;
	public ConfirmDialog2 dialog;
	/**
	 * Stays true until the first visible load, so that load happens only once.
	 */
	private boolean shouldLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint({ "HandlerLeak", "InflateParams" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_appointment_list, null);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.llyt_empty);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_appointment_list);
		// Only loading more is driven by the list gesture; pulling down to refresh is disabled.
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(new SecondHandItemClickListener(this));
		listView.setmListViewListener(new SecondHandRefreshListener(this));
		// Checked only once, here; if the device is offline at creation, pull-load stays off for
		// this view.
		if (!NetworkUtil.isConnected(getActivity())) 
			listView.setPullLoadEnable(false);
		
		handler = new SecondHandHandler(this);
		bindAdapter();
		return rootView;
	}

	void bindAdapter() {
		// The adapter gets this fragment, the appointments list and the flag 0.
		adapter = new AppointmentAdapter(this, appointments,0);
		listView.setAdapter(adapter);
	}

	void requestAppointments(int from) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("PageIndex", pageIndex);
		params.put("PageSize", pageSize);
		// Uses the application context; from is passed to AppointmentListCallback along with this
		// fragment, and the first visible load passes 1.
		ApiRequest.request(getActivity().getApplicationContext(), 605, params,
		        new AppointmentListCallback(this, from), false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	void revokeDemand(int id, int position) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DemandId", id);
		// RevokeCallback receives the row position along with this fragment.
		ApiRequest.request(getActivity().getApplicationContext(), 615, params, new RevokeCallback(this, position), false);
	}
	
	@Override
	public void refresh(Object... objects){
		super.refresh(objects);
		int index=1,id=1;
		// Same contract as the rental list: two int-parsable arguments, with the action code first
		// and the row index second; 999 is the only action handled.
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
	
	private void showConfirmDialog(String text) {
		ConfirmDialog2.Builder builder = new ConfirmDialog2.Builder(getActivity());
		builder.setTitle(text).setPositiveButton(getString(R.string.sure), 
        dialogClickListener).setNegativeButton(getString(R.string.cancel),
                dialogClickListener);
		// Rebuilt on each call, with the given text as its title and the message view hidden.
		dialog = builder.create();
		TextView messageText=(TextView)dialog.findViewById(R.id.message);
		messageText.setVisibility(View.GONE);
	}
	
	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

        //参数i为所点击按钮的id
        @Override
        public void onClick(DialogInterface dialog, int i) {
            // Only the positive button revokes, using the row that the latest refresh(999, ...)
            // stored in revokeIndex.
            switch (i) {
                case DialogInterface.BUTTON_POSITIVE: {
                        revokeDemand(appointments.get(revokeIndex).DemandId, revokeIndex);
                    break;
                }
            }
        }
    };
    
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The first call with true sends requestAppointments(1) and clears shouldLoad; later
		// calls, true or false, send nothing.
		super.setUserVisibleHint(isVisibleToUser);
		// 首次对用户可见时才发送请求
		if (isVisibleToUser && shouldLoad) {
			requestAppointments(1);
			shouldLoad = false;
		}
	}

}
