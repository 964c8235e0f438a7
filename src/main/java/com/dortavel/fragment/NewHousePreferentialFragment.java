/*
 * Shows a list of NewHouseEntity items in a PullToRefreshListView and fetches them once, through
 * ApiRequest with code 705, the first time the fragment is resumed or made visible while needLoad
 * is still set. The root view is inflated once and reused when the view is recreated, so listView,
 * loadView, the adapter and the entities list it wraps all persist. A call to refresh with code
 * 999 and a row position opens a dialog showing that entity's Phone, and separate listener classes
 * handle its buttons. The pending 705 request is cancelled in onDestroy.
 */
package com.dortavel.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.base.BaseFragment;
import com.dortavel.net.ApiRequest;
import com.dortavel.dongdong.R;
import com.dortavel.entity.NewHouseEntity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.UserManager;
import com.dortavel.module.PreferentialAdapter;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;

public class NewHousePreferentialFragment extends BaseFragment {
    private View rootView;
    PullToRefreshListView listView;
    PreferentialAdapter adapter;
    ArrayList<NewHouseEntity> entities = new ArrayList<NewHouseEntity>();
    private LoadingView loadView;
    private boolean needLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a second onCreateView the cached view may still sit in its old parent, and adding a
        // view that already has a parent throws, so it is detached first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_new_house_preferential, container, false);

            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored user id of 0 keeps the LoadingView shown in mode 17 over the list. The check
        // runs on every resume, so the overlay follows later changes to the stored user.
        if (new UserManager(getActivity()).getUser().getUserId() == 0) {
            loadView.setVisibility(View.VISIBLE);
            loadView.setMode(17);
        } else {
            loadView.setVisibility(View.GONE);
        }
        // Both this and setUserVisibleHint can start the load; whichever runs first while visible
        // clears needLoad, so the list is fetched only once per fragment instance.
        if (getUserVisibleHint() && needLoad) {
            needLoad = false;
            this.loadData(false);
        }
    }

    private void initViews() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_new_house);
        loadView = (LoadingView) rootView.findViewById(R.id.pro_view);
        listView.setPullRefreshEnable(false);
        listView.setmListViewListener(new PreferentialRefreshListener(this));
        listView.setOnItemClickListener(new PreferentialItemClickListener(this));
        adapter = new PreferentialAdapter(this, entities);
        listView.setAdapter(adapter);
    }

    void loadData(boolean isShowProgress) {
        // The application context is passed rather than the activity. isShowProgress is handed
        // through to ApiRequest unchanged.
        ApiRequest.request(getActivity().getApplicationContext(), 705, null, new PreferentialLoadCallback(this), isShowProgress);
    }

    @Override
    public void refresh(Object... params) {
        super.refresh(params);
        // Both params are parsed before the switch, so every call needs at least two numeric
        // entries, even for codes other than 999. position must index entities.
        int messageCode = Integer.parseInt(params[0].toString());
        final int position = Integer.parseInt(params[1].toString());
        switch (messageCode) {
            case 999:
                showCallDialog(entities.get(position).Phone);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiRequest.cancel(705);
    }

    private void showCallDialog(final String onClickNo) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.alertdialog_callphone, null);
        AlertDialog.Builder shareDialog = new AlertDialog.Builder(getActivity());
        shareDialog.setView(dialogView);
        shareDialog.setCancelable(false);
        final AlertDialog callDialog = shareDialog.create();
        callDialog.setCanceledOnTouchOutside(true);
        FontTextView tvCallPhone = (FontTextView) dialogView.findViewById(R.id.tv_callphone_detail);
        FontTextView tvCancel = (FontTextView) dialogView.findViewById(R.id.tv_cancel);
        FontTextView tvPhoneNo = (FontTextView) dialogView.findViewById(R.id.tv_telphone_num);
        tvPhoneNo.setText(onClickNo);
        callDialog.show();
        tvCallPhone.setOnClickListener(new CallPhoneClickListener(this, onClickNo, callDialog));
        tvCancel.setOnClickListener(new CallPhoneCancelListener(this, callDialog));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the fragment is attached, when getActivity() is
        // null and loadData would fail; in that case needLoad stays set and onResume performs the
        // load.
        if (isVisibleToUser && needLoad && getActivity() != null) {
            needLoad = false;
            this.loadData(false);
        }
    }
}
