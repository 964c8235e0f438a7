/*
 * Shows the owner's own houses in a list and keeps that list in step with an MVP presenter.
 * createPresenter and createView hand the base class an OwnerHouseListPresenter and this activity
 * as its view. onCreate builds the views, the adapter, a broadcast receiver and two price popups,
 * then asks the presenter to load data. The presenter answers through showHouseList, removeHouse,
 * updateHousePrice and hideLoading, which edit the shared houseListEntity and refresh the adapter
 * and the empty view. Publish broadcasts trigger a fresh load, and the receiver is registered in
 * initViews and unregistered in onDestroy.
 */
package com.dortavel.ownerhouse.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortavel.base.BaseActivityNormal;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.common.util.Logger;
import com.dortavel.utils.EmptyTips;
import com.dortavel.dongdong.R;
import com.dortavel.ownerhouse.adapter.OwnerHouseAdapter;
import com.dortavel.ownerhouse.contract.OwnerHouseContract;
import com.dortavel.ownerhouse.presenter.OwnerHouseListPresenter;
import com.dortavel.ownerhouse.entity.OwnerHouseCallBackEntity;
import com.dortavel.ownerhouse.entity.OwnerHouseEntity;
import com.dortavel.ownerhouse.entity.OwnerHouseListEntity;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.LoadingDialog;

public class MyOwnerHouseListActivity extends BaseActivityNormal implements OwnerHouseContract.View {
    /**
     * Used as the log tag when PublishReceiver reports a publish broadcast.
     */
    private final String TAG = "MyOwnerHouseListActivity";

    private RecyclerView recyclerView;
    private View emptyView;
    private OwnerHouseAdapter adapter;

    private LoadingDialog loadingDialog;

    private PublishReceiver publishReceiver;
    /**
     * Holds the last entity passed to showHouseList, null included; removeHouse and
     * updateHousePrice change its HouseList in place.
     */
    OwnerHouseListEntity houseListEntity;

    TextView unitText;
    private ImageView minusImage;
    ImageView plusImage;

    PopupWindow changePricePopup;
    PopupWindow sellPricePopup;


    EditText priceEdit;
    EditText sellPriceEdit;

    /**
     * Package-visible so that the helper listener classes, which are built with this activity, can
     * read and set it.
     */
    OwnerHouseEntity selectedHouse;

    /**
     * The listener, runnable and watcher fields below are created during field initialisation,
     * before onCreate runs, so every view field is still null while their constructors run.
     */
    Handler handler = new Handler();
    private View.OnTouchListener touchListener = new KeyboardHideTouchListener(this);
    Runnable minusRunnable = new MinusRunnable(this);
    Runnable plusRunnable = new PlusRunnable(this);
    private TextWatcher priceWatcher = new PriceTextWatcher(this);

    private TextWatcher sellPriceWatcher = new SellPriceTextWatcher(this);

    private OwnerHouseAdapter.AdapterListener adapterListener = new AdapterItemListener(this);


    private View.OnClickListener clickListener = new ViewClickListener(this);

    /**
     * The base class builds the presenter through this method, and the casts to
     * OwnerHouseContract.Presenter elsewhere only hold because it always returns an
     * OwnerHouseListPresenter.
     */
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The instance is typed as MvpPresenter and then cast to the contract interface, so it must
     * implement both.
     */
    public OwnerHouseContract.Presenter newPresenter() {
        MvpPresenter presenter ;
        presenter = new OwnerHouseListPresenter();
        return (OwnerHouseContract.Presenter)presenter;
    }

    /**
     * Returns this activity, passed through getViewContract, as the view that the presenter
     * reports back to.
     */
    @Override
    public MvpView createView() {
        MvpView view;
        view = getViewContract();
        return view;
    }

    public OwnerHouseContract.View getViewContract() {
        MvpView view ;
        view = this;
        return (OwnerHouseContract.View)view;
    }

    /**
     * initViews must run before loadData so that the adapter, the empty view and the popups
     * already exist when results reach showHouseList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ownerhouse);
        initViews();
        //发起请求，并对数据进行渲染
        ((OwnerHouseContract.Presenter)getPresenter()).loadData();
    }

    /**
     * publishReceiver is set only in initViews, so the null check skips unregistering when setup
     * never reached it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (publishReceiver != null) {
            unregisterReceiver(publishReceiver);
        }
    }

    private void initViews() {
        //绑定监听
        LinearLayout sellLayout, rentLayout;
        sellLayout = (LinearLayout) findViewById(R.id.llyt_sell);
        rentLayout = (LinearLayout) findViewById(R.id.llyr_rent);

        // One shared clickListener handles clicks from the header, both layouts and every button
        // in the two popups.
        sellLayout.setOnClickListener(clickListener);
        rentLayout.setOnClickListener(clickListener);
        findViewById(R.id.imgbtn_back).setOnClickListener(clickListener);

        ((TextView)findViewById(R.id.tv_title)).setText("我是业主");
        TextView tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setText("我要贷款");
        // The action text stays hidden even though it still gets a click listener.
        tv_action.setVisibility(View.INVISIBLE);
        tv_action.setOnClickListener(clickListener);

        recyclerView = (RecyclerView)findViewById(R.id.xrlv_ownerhouse);
        emptyView = findViewById(R.id.llyt_empty);


        TextView emptyInfoText = (TextView)findViewById(R.id.tv_empty_info);
        emptyInfoText.setText(EmptyTips.getEmptyHint(41));

        //set up adapter
        adapter = new OwnerHouseAdapter(this);
        adapter.setAdapterListener(adapterListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Receives both publish actions; onDestroy undoes this registration.
        publishReceiver = new PublishReceiver();
        IntentFilter intentFilter = new IntentFilter("action_POST_ownerhouse_sell");
        intentFilter.addAction("action_POST_ownerhouse_rent");
        registerReceiver(publishReceiver, intentFilter);

        // The popups are built here, but they are only shown by the listener classes.
        setupPopupWindows();
    }


    private void setupPopupWindows() {
        initChangePricePopup();
        initSellPricePopup();
    }

    /**
     * Inflated without a parent because the PopupWindow, not the activity layout, owns this view.
     */
    private void initSellPricePopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.view_ownerhouse_sellprice, null);
        bindSellPriceViews(popupView);
        // Focusable is true so the price EditText can take keyboard input, and DimPopupWindow dims
        // the activity while the popup shows.
        sellPricePopup = new DimPopupWindow(popupView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup dismisses it.
        sellPricePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sellPricePopup.setOutsideTouchable(true);
    }

    private void initChangePricePopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.view_ownerhouse_changeprice, null);
        bindChangePriceViews(popupView);
        // Built through ChangePricePopup, which also receives this activity, unlike the plain
        // DimPopupWindow used for the sell price.
        changePricePopup = new ChangePricePopup(this, popupView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        changePricePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        changePricePopup.setOutsideTouchable(true);
    }


    /**
     * Fills unitText, minusImage, plusImage and priceEdit, which the shared listeners read later,
     * so it must run before the popup can be shown.
     */
    private void bindChangePriceViews(View popupView) {
        unitText = (TextView) popupView.findViewById(R.id.tv_unit);

        minusImage = (ImageView) popupView.findViewById(R.id.iv_jian);
        plusImage = (ImageView) popupView.findViewById(R.id.iv_jia);
        priceEdit = (EditText) popupView.findViewById(R.id.et_price);
        // priceWatcher reacts to every change of the price text, including text that the code sets
        // itself.
        priceEdit.addTextChangedListener(priceWatcher);

        TextView okButton = (TextView) popupView.findViewById(R.id.tv_ok);
        TextView cancelButton = (TextView) popupView.findViewById(R.id.tv_cancle);

        minusImage.setOnClickListener(clickListener);
        plusImage.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // The minus and plus images get touchListener as well as clickListener, so both handlers
        // see their touches.
        minusImage.setOnTouchListener(touchListener);
        plusImage.setOnTouchListener(touchListener);
    }


    /**
     * The sell popup has only one input, watched by sellPriceWatcher, and an OK button that goes
     * to the shared click listener.
     */
    private void bindSellPriceViews(View popupView) {
        sellPriceEdit = (EditText) popupView.findViewById(R.id.et_sellprice);
        sellPriceEdit.addTextChangedListener(sellPriceWatcher);

        Button button = (Button) popupView.findViewById(R.id.btn_ok);
        button.setOnClickListener(clickListener);
    }


    /**
     * Each call builds a new ConfirmDialog, and the listener is given the dialog itself so it can
     * act on it when confirmed.
     */
    private void showMessageDialog(String text) {
        ConfirmDialog dialog = new ConfirmDialog(this).setMessage(text);

        dialog.setOnConfirmListener(new DialogConfirmListener(this, dialog));

        dialog.show();
    }

    /**
     * Like showMessageDialog, but the listener also receives the house the action applies to.
     */
    private void showActionDialog(String text, OwnerHouseEntity house) {
        ConfirmDialog dialog = new ConfirmDialog(this).setMessage(text);

        dialog.setOnConfirmListener(new ActionConfirmListener(this, dialog, house));

        dialog.show();
    }

    /**
     * Asks the user to confirm before deleting; DeleteConfirmListener gets both the dialog and the
     * house to delete.
     */
    private void showDeleteConfirm(OwnerHouseEntity house) {
        final ConfirmDialog dialog = new ConfirmDialog(this)
                .setMessage("是否确认删除?");
        dialog.setOnConfirmListener(new DeleteConfirmListener(this, dialog, house));
        dialog.show();
    }


    /**
     * Each call replaces loadingDialog with a new dialog, so after two calls hideLoadingDialog can
     * only cancel the second one; any exception while building or showing it is printed and not
     * thrown.
     */
    public void showLoadingWithMessage(Context context, String msg) {
        try {

            loadingDialog = new LoadingDialog(context, msg);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only cancels a dialog that is showing; a null or already hidden dialog is left alone, and
     * exceptions are printed.
     */
    public void hideLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }


    /**
     * Called by the presenter with the loaded list.
     */
    @Override
    public void showHouseList(OwnerHouseListEntity entity) {
        this.houseListEntity = entity;
        // A null entity is still stored in houseListEntity, but the adapter and the empty view
        // keep their previous state.
        if (entity == null) {
            return;
        }
        adapter.setData(entity.HouseList);
        updateEmptyState();
    }

    /**
     * A null or empty HouseList shows the empty view and hides the list, otherwise the reverse;
     * houseListEntity itself must be non-null here.
     */
    private void updateEmptyState() {
        if (houseListEntity.HouseList == null || houseListEntity.HouseList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the house locally first for immediate feedback, then reloads from the presenter
     * whether or not anything was removed.
     */
    @Override
    public void removeHouse(OwnerHouseCallBackEntity entity) {
        // A probe entity holding only Id is built, because List.remove and indexOf find items
        // through equals.
        OwnerHouseEntity house = new OwnerHouseEntity();
        house.Id = entity.SourceId;
        if (houseListEntity.HouseList != null && !houseListEntity.HouseList.isEmpty()) {
            houseListEntity.HouseList.remove(house);
            adapter.setData(houseListEntity.HouseList);
            updateEmptyState();
        }
        ((OwnerHouseContract.Presenter) getPresenter()).loadData();
    }

    @Override
    public void updateHousePrice(OwnerHouseCallBackEntity entity) {

        OwnerHouseEntity house = new OwnerHouseEntity();
        house.Id = entity.SourceId;
        // A house no longer in the list keeps the list as it is. The reload runs only inside this
        // branch, unlike in removeHouse.
        if (houseListEntity.HouseList != null && !houseListEntity.HouseList.isEmpty()) {
            // indexOf returns -1 when no item equals the probe; for example, with SourceId missing
            // from the list, no price changes, but the adapter is still refreshed.
            int index = houseListEntity.HouseList.indexOf(house);
            if (index >= 0)
                houseListEntity.HouseList.get(index).Price = entity.Price;
            adapter.setData(houseListEntity.HouseList);
            updateEmptyState();
            ((OwnerHouseContract.Presenter) getPresenter()).loadData();
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * Shows the loading dialog with a fixed loading message on this activity.
     */
    public void showLoadingDialog() {
        showLoadingWithMessage(this, "正在加载...");
    }



    /**
     * 发布房源
     */
    class PublishReceiver extends BroadcastReceiver {

        /**
         * Checks the action again even though the filter only admits these two; either action
         * triggers a full reload through the presenter.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_POST_ownerhouse_sell")
                    || intent.getAction().equals("action_POST_ownerhouse_rent")) {
                //发布房源成功，需要重新进行加载
                Logger.i(TAG, "房源发布成功");
                ((OwnerHouseContract.Presenter) getPresenter()).loadData();

            }

        }
    }

    /**
     * Dims the whole activity window while the popup is shown and restores it on dismiss;
     * getWindow here is the enclosing activity's window.
     */
    class DimPopupWindow extends PopupWindow {

        public DimPopupWindow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        @Override
        public void dismiss() {
            // Sets the window alpha back to 1 after the popup closes, so it is restored whether
            // the dismiss came from code or from an outside touch.
            super.dismiss();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1f;
            getWindow().setAttributes(params);
        }

        @Override
        public void showAtLocation(View parent, int gravity, int x, int y) {
            // Only this show path dims the window (alpha 0.3 with FLAG_DIM_BEHIND); showing the
            // popup in any other way leaves the activity at full brightness.
            super.showAtLocation(parent, gravity, x, y);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.3f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);
        }
    }
}
