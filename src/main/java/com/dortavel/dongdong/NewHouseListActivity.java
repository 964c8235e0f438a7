/*
 * Shows a pull-to-refresh list of new-house entries loaded from the API, and opens a consultation
 * or a call dialog for a chosen entry. onCreate binds the views, then initData attaches
 * PreferentialAdapter to the shared mData list and starts the first request. Pull-down refresh
 * runs getData again. The response callback changes mData in place and notifies the adapter, so
 * the activity and the adapter always read one list instance. refresh(type, position) from the
 * base class shows the call dialog when the type is 999, and onDestroy cancels the request that
 * getData sends.
 */
package com.dortavel.dongdong;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.api.ApiClient;
import com.dortavel.base.BaseActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.NewHouseEntity;
import com.dortavel.module.PreferentialAdapter;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;

/**
 * 新房优惠机构列表页面<br>
 */
public class NewHouseListActivity extends BaseActivity {
	PullToRefreshListView lv_new_house;
	private ImageButton imgbtn_back;
	private FontTextView tv_title;

	PreferentialAdapter mAdapter;
	/**
	 * This is the list handed to the adapter, so it must be changed with clear and addAll, never
	 * reassigned, or the adapter keeps showing the old list.
	 */
	ArrayList<NewHouseEntity> mData = new ArrayList<NewHouseEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_house);
		initUI();
		initData();
	}

	private void initUI() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		lv_new_house = (PullToRefreshListView) findViewById(R.id.lv_new_house);

		// Load-more is switched off, so onLoadMore below is never needed and every fetch replaces
		// the whole list.
		lv_new_house.setPullLoadEnable(false);
		lv_new_house.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh passes true and the first load passes false; getData forwards
				// the flag as the last argument of ApiClient.request.
				getData(true);
			}

			@Override
			public void onLoadMore() {
			}
		});
		lv_new_house.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉刷新头部，位置需减一
				NewHouseEntity entity = mData.get(position - 1);
				ToastUtil.openConsultation(NewHouseListActivity.this, entity.Url, entity.BolId, entity.HouseName, entity.Phone,
						entity.BolCsPhone, entity.BolCsId, entity.BolCsType, entity.BolCsName, entity.BolCsHeadImg);
			}
		});

		imgbtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewHouseListActivity.this.finish();
			}
		});
	}

	void initData() {
		tv_title.setText("新房优惠");
		mAdapter = new PreferentialAdapter(this, mData);
		lv_new_house.setAdapter(mAdapter);
		getData(false);
	}

	void getData(boolean isRefresh) {
		// Command id 46 is the same id that onDestroy cancels; no request parameters are sent.
		ApiClient.request(getApplicationContext(), 46, null, new RequestListener() {

			@Override
			public void onException(BaseException e, int commandId) {
				NetworkUtil.showError(NewHouseListActivity.this);
				// Both the error path and the completion path stop the refresh header, so its
				// state is reset whether the request fails or succeeds.
				lv_new_house.stopRefresh();
			}

			@Override
			public void onComplete(String result, int commandId) {
				LogUtil.debug("_onComplete", result);
				// The anonymous TypeToken subclass keeps the generic type at runtime, so Gson
				// builds NewHouseEntity objects inside Data.
				JsonResponse<ArrayList<NewHouseEntity>, String> jsonResponse = (new Gson()).fromJson(result,
						new TypeToken<JsonResponse<ArrayList<NewHouseEntity>, String>>() {
						}.getType());
				// On a status other than 200 the server Message is shown and the rows already on
				// screen are kept.
				if (jsonResponse.StatsCode != 200) {
					ToastUtil.showToast(NewHouseListActivity.this, jsonResponse.Message);
					lv_new_house.stopRefresh();
				} else {
					mData.clear();
					mData.addAll(jsonResponse.Data);
					mAdapter.notifyDataSetChanged();
					lv_new_house.stopRefresh();
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onCache(String cache, int commandId) {
			}
		}, isRefresh);
	}

	@Override
	public void refresh(Object... params) {
		super.refresh(params);
		// Both arguments go through toString before parsing, so a caller may pass Integer or
		// String; for example ("999", "3") shows the dialog for mData.get(3).Phone.
		int type = Integer.parseInt(params[0].toString());
		int pos = Integer.parseInt(params[1].toString());
		switch (type) {
		case 999:
			showCallPhoneAlertDialog(mData.get(pos).Phone);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApiClient.cancel(46);// 取消发送请求
	}

	private void showCallPhoneAlertDialog(final String phone) {
		View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_callphone, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setCancelable(false);

		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);

		FontTextView tv_callphone_detail = (FontTextView) view.findViewById(R.id.tv_callphone_detail);
		FontTextView tv_cancel = (FontTextView) view.findViewById(R.id.tv_cancel);
		FontTextView tv_telphone_num = (FontTextView) view.findViewById(R.id.tv_telphone_num);
		// The number is shown in the dialog and captured by the call listener below.
		tv_telphone_num.setText(phone);

		dialog.show();

		tv_callphone_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.callPhone(NewHouseListActivity.this, phone);
				// The call is started first, then the dialog is closed only if it is still
				// showing.
				if (dialog.isShowing()) dialog.dismiss();
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) dialog.dismiss();
			}
		});
	}
}
