/*
 * Shows the owner's sell and rent listings in a RecyclerView and lets the owner change a price,
 * mark a listing sold or rented, withdraw it, delete it or post it again. onCreate builds the
 * views, the two price popups and a refresh receiver, then asks the presenter for the list.
 * Adapter callbacks store the tapped listing in currentEntity and open a popup or confirm dialog,
 * whose buttons call the presenter and show a loading dialog. The presenter answers through the
 * view callbacks, which update the shared data field, redraw the list and fetch it again; a
 * broadcast for a new sell or rent post also triggers a fetch.
 */
package com.dortavel.dongdong.ownerhouse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortavel.base.BaseActivityNormal;
import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ownerhouse.OwnerHouseCallBackEntity;
import com.dortavel.entity.ownerhouse.OwnerHouseEntity;
import com.dortavel.entity.ownerhouse.OwnerHouseListEntity;
import com.dortavel.module.ownerhouse.OwnerHouseAdapter;
import com.dortavel.ownerhouse.contract.OwnerHouseListContract;
import com.dortavel.ownerhouse.presenter.OwnerHousePresenter;
import com.dortavel.utils.EmptyTips;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.LoadingDialog;

/**
 * Acts as its own view for the presenter, so the presenter reaches the activity through
 * getUiRealization and getContext.
 */
public class MyOwnerHouseListActivity extends BaseActivityNormal<OwnerHouseListContract.OwnerHouseListPresenter, OwnerHouseListContract.OwnerHouseListView>
        implements OwnerHouseListContract.OwnerHouseListView {

    private RecyclerView xrlv_ownerhouse;
    private OwnerHouseAdapter adapter;

    private PopupWindow changePricePopu;
    private PopupWindow sellPricePopu;
    private EditText et_sellprice;
    private ImageView iv_jian, iv_jia;
    private EditText et_price;
    /**
     * 单位
     */
    private TextView tv_unit;
    /**
     * 当前点记的实体
     */
    private OwnerHouseEntity currentEntity;
    /**
     * Null until the first successful fetch; the sell and rent buttons read it to tell "still
     * loading" apart from "no more posts allowed".
     */
    private OwnerHouseListEntity data;
    /**
     * Drives the press-and-hold repeat on the plus and minus images; its queue is cleared
     * wholesale when the finger lifts.
     */
    private Handler mHandler = new Handler();
    /**
     * 广播 通知刷新
     */
    private RefreshReceiver refreshReceiver;
    private final String TAG = "MyOwnerHouseListActivity";

    @Override
    public OwnerHouseListContract.OwnerHouseListPresenter createPresenter() {
        return new OwnerHousePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ownerhouse);
        initUI();
        // The receiver and both popups already exist when this fetch starts, so a reply can use
        // any of them.
        getPresenter().fetchHouseList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered in initUI, so it is removed here to match.
        if (refreshReceiver != null)
            unregisterReceiver(refreshReceiver);
    }

    private void initUI() {
        ((LinearLayout) findViewById(R.id.llyt_sell)).setOnClickListener(onClickListener);
        ((LinearLayout) findViewById(R.id.llyr_rent)).setOnClickListener(onClickListener);
        findViewById(R.id.imgbtn_back).setOnClickListener(onClickListener);
        ((TextView) findViewById(R.id.tv_title)).setText("我是业主");
        TextView tvRight = (TextView) findViewById(R.id.tv_action);
        tvRight.setText("我要贷款");
        // The loan button is wired to a click listener but stays invisible, so taps on it never
        // reach startHomeTab.
        tvRight.setVisibility(View.INVISIBLE);
        tvRight.setOnClickListener(onClickListener);
        xrlv_ownerhouse = (RecyclerView) findViewById(R.id.xrlv_ownerhouse);
        llyt_empty = findViewById(R.id.llyt_empty);
        ((TextView) findViewById(R.id.tv_empty_info)).setText(EmptyTips.getEmptyHint(41));
        adapter = new OwnerHouseAdapter(MyOwnerHouseListActivity.this);
        adapter.setActionListener(ownerHouseClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        xrlv_ownerhouse.setLayoutManager(layoutManager);
        xrlv_ownerhouse.setAdapter(adapter);

        refreshReceiver = new RefreshReceiver();
        // Both actions lead to the same refetch in RefreshReceiver.
        IntentFilter intentFilter = new IntentFilter("action_POST_ownerhouse_sell");
        intentFilter.addAction("action_POST_ownerhouse_rent");
        registerReceiver(refreshReceiver, intentFilter);


        initPoPu();
    }

    private void initPoPu() {
        initChangePricePoPu();
        initWriteSellPricePoPu();
    }

    private void initWriteSellPricePoPu() {
        View changePriceView = LayoutInflater.from(this).inflate(R.layout.view_ownerhouse_sellprice, null);
        initSellPriceUi(changePriceView);
        // Created focusable so the price field can take keyboard input while the popup is open.
        sellPricePopu = new OwnerPopupWindow(changePriceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background together with setOutsideTouchable lets a touch outside close the popup, and
        // that goes through OwnerPopupWindow.dismiss, which undims the window.
        sellPricePopu.setBackgroundDrawable(new ColorDrawable(0));
        sellPricePopu.setOutsideTouchable(true);
    }

    private void initChangePricePoPu() {
        View changePriceView = LayoutInflater.from(this).inflate(R.layout.view_ownerhouse_changeprice, null);
        initChangePriceUi(changePriceView);
        changePricePopu = new OwnerPopupWindow(changePriceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
            @Override
            public void showAtLocation(View parent, int gravity, int x, int y) {
                // y carries the source type: 1 = sell, otherwise rent
                getPresenter().setStepSize(y == 1 ? 10 : 100);
                tv_unit.setText(y == 1 ? "单位 : 万" : "单位 : 元/月");
                // Sale prices allow up to 5 digits (at most 99999) and rents up to 6 (at most
                // 999999); the presenter gets the same limit so its stepping stays within it.
                et_price.setFilters(new InputFilter[]{new InputFilter.LengthFilter(y == 1 ? 5 : 6)});
                getPresenter().setMaxLength(y == 1 ? 5 : 6);
                // The source type was carried in y only as a parameter, so the real vertical
                // offset is forced to 0 and the popup stays centred.
                super.showAtLocation(parent, gravity, x, 0);
            }
        };
        changePricePopu.setBackgroundDrawable(new ColorDrawable(0));
        changePricePopu.setOutsideTouchable(true);
    }

    private void initChangePriceUi(View changePriceView) {
        tv_unit = (TextView) changePriceView.findViewById(R.id.tv_unit);
        iv_jian = (ImageView) changePriceView.findViewById(R.id.iv_jian);
        iv_jia = (ImageView) changePriceView.findViewById(R.id.iv_jia);
        et_price = (EditText) changePriceView.findViewById(R.id.et_price);
        et_price.addTextChangedListener(textWatcher);
        TextView tv_ok = (TextView) changePriceView.findViewById(R.id.tv_ok);
        TextView tv_cancle = (TextView) changePriceView.findViewById(R.id.tv_cancle);
        iv_jian.setOnClickListener(onClickListener);
        iv_jia.setOnClickListener(onClickListener);
        tv_ok.setOnClickListener(onClickListener);
        tv_cancle.setOnClickListener(onClickListener);
        // Touch listeners sit alongside the click listeners: a tap steps once through onClick, a
        // hold keeps stepping through the runnables.
        iv_jian.setOnTouchListener(onTouchListener);
        iv_jia.setOnTouchListener(onTouchListener);
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //long click
                    mHandler.postDelayed(v == iv_jia ? runnableJia : runnableJian, 800);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    //click
                    mHandler.removeCallbacksAndMessages(null);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event to the view's own handling, so the click listener
            // still fires on release.
            return false;
        }
    };

    private void initSellPriceUi(View writeSellPriceView) {
        et_sellprice = (EditText) writeSellPriceView.findViewById(R.id.et_sellprice);
        et_sellprice.addTextChangedListener(textWatcher1);
        ((Button) writeSellPriceView.findViewById(R.id.btn_ok)).setOnClickListener(onClickListener);

    }

    /**
     * 增加数值
     **/
    private Runnable runnableJia = new Runnable() {

        @Override
        public void run() {
            getPresenter().increaseValue(et_price);
            // Reposts itself, so the value keeps changing until the touch listener empties the
            // handler queue.
            mHandler.postDelayed(this, 100);
        }
    };
    /**
     * 减小数值
     **/
    private Runnable runnableJian = new Runnable() {

        @Override
        public void run() {
            getPresenter().decreaseValue(et_price);
            // Same loop as runnableJia but stepping down.
            mHandler.postDelayed(this, 100);
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the price field from going empty or carrying a leading zero.
            String priceString = s.toString();
            if (TextUtils.isEmpty(priceString)) {
                // Clearing the field turns it into "0" with the caret after it, so the field never
                // parses as empty.
                et_price.setText("0");
                et_price.setSelection(1);
            } else {
                if (!priceString.equals("0") && priceString.startsWith("0")) {
                    // setText re-enters this watcher, so "007" loses one zero per pass, "07" then
                    // "7", and "0" alone is left as it is.
                    et_price.setText(priceString.substring(1));
                    // The caret lands at the end of the text as it stands after any further
                    // passes, e.g. "05" to "5" with the caret at 1.
                    et_price.setSelection(et_price.getText().length());
                }
            }
        }
    };
    private TextWatcher textWatcher1 = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same rules as textWatcher, applied to the sell price field.
            String priceString = s.toString();
            if (TextUtils.isEmpty(priceString)) {
                et_sellprice.setText("0");
                et_sellprice.setSelection(1);
            } else {
                if (!priceString.equals("0") && priceString.startsWith("0")) {
                    // As above, a value like "0050" becomes "50" over repeated passes, and the
                    // caret ends after the last digit.
                    et_sellprice.setText(priceString.substring(1));
                    et_sellprice.setSelection(et_sellprice.getText().length());
                }
            }
        }
    };

    private View llyt_empty;
    /**
     * 正在加载dialog
     */
    private LoadingDialog loadingDialog;


    /**
     * 房源操作回调
     */
    private OwnerHouseAdapter.OnOwnerHouseActionListener ownerHouseClickListener = new OwnerHouseAdapter.OnOwnerHouseActionListener() {

        @Override
        public void onChangePriceClick(OwnerHouseEntity entity, int position) {
            // Kept for tv_ok, which compares the entered price with this listing's price before
            // asking the presenter for an adjustment.
            currentEntity = entity;
            // Opens before the text is set, so the unit, length filter and step size for this
            // source type are already in place when the price is written.
            changePricePopu.showAtLocation(MyOwnerHouseListActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, entity.SourceType);
            // setText also runs textWatcher, so a price of 0 stays "0" and the caret is then moved
            // to the end.
            et_price.setText("" + entity.Price);
            et_price.setSelection(("" + entity.Price).length());
        }

        @Override
        public void onSellPriceClick(OwnerHouseEntity entity, int position) {
            currentEntity = entity;
            // Only sale listings ask for the final selling price; for any other type a confirm
            // dialog sends the listing through updatePrice with its current price.
            if (entity.SourceType == 1) {
                et_sellprice.setText("" + entity.Price);
                et_sellprice.setSelection(("" + entity.Price).length());
                sellPricePopu.showAtLocation(MyOwnerHouseListActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            } else {
                showMarkSureRentDialog("是否确认已出租?");
            }
        }

        @Override
        public void onCheckHouseDetails(OwnerHouseEntity entity, int position) {
            IntentNavigator.startBrowser(getContext(), entity.SourceUrl);
        }

        @Override
        public void onDeleteClick(OwnerHouseEntity entity, int position) {
            showDeleteDialog(entity);
        }

        @Override
        public void onCancelClick(OwnerHouseEntity entity, int position) {
            // Source type 1 reads as "sell", anything else as "rent" in the prompt; confirming
            // calls removeHouse.
            showMarkSureSellOrRentDialog("是否确认不" + (entity.SourceType == 1 ? "卖" : "租") + "了?", entity);
        }

        @Override
        public void onRepeatClick(OwnerHouseEntity entity, int position) {
            // Types other than 1 and 2 fall through and nothing opens.
            if (entity == null)
                return;
            if (entity.SourceType == 1) {//重新卖
                IntentNavigator.startAddOwnerHouseSell(MyOwnerHouseListActivity.this, entity.Id);
            } else if (entity.SourceType == 2) {//重新租
                IntentNavigator.startAddOwnerHouseRent(MyOwnerHouseListActivity.this, entity.Id);
            }
        }
    };


    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.tv_action:
                    IntentNavigator.startHomeTab(MyOwnerHouseListActivity.this, 1, 2);
                    break;
                case R.id.llyt_sell:
                    // Null means the first fetch has not returned, so the button only shows a wait
                    // message.
                    if (data == null) {
                        IntentNavigator.showToast(MyOwnerHouseListActivity.this, "正在获取,请稍候...");
                        return;
                    }
                    // The presenter opens the sale form only when the fetched data allows another
                    // post; otherwise the limit message is shown and nothing opens.
                    if (!data.IsCanSaleNew) {
                        IntentNavigator.showToast(MyOwnerHouseListActivity.this, "目前只允许发布三条，请删除后再来");
                        return;
                    } else {
                        getPresenter().openAddSaleHouse();
                    }
                    break;
                case R.id.llyr_rent:
                    if (data == null) {
                        IntentNavigator.showToast(MyOwnerHouseListActivity.this, "正在获取,请稍候...");
                        return;
                    }
                    if (!data.IsCanRentNew) {
                        IntentNavigator.showToast(MyOwnerHouseListActivity.this, "目前只允许发布三条，请删除后再来");
                        return;
                    } else {
                        getPresenter().openAddRentHouse();
                    }
                    break;
                case R.id.tv_cancle:
                    changePricePopu.dismiss();
                    break;
                case R.id.btn_ok:
                    try {
                        // The entered price is written into the shown listing before the request
                        // is sent; text that does not parse closes the popup with no request and
                        // no loading dialog.
                        currentEntity.Price = Integer.parseInt(et_sellprice.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        sellPricePopu.dismiss();
                        break;
                    }
                    getPresenter().updatePrice(currentEntity);
                    sellPricePopu.dismiss();
                    // The loading dialog is opened after the request call and is closed when the
                    // presenter calls cancleDialog.
                    showLoaddingDialog();
                    break;
                case R.id.iv_jian:
                    getPresenter().decreaseValue(et_price);
                    break;
                case R.id.iv_jia:
                    getPresenter().increaseValue(et_price);
                    break;
                case R.id.tv_ok:
                    try {
                        int price = Integer.parseInt(et_price.getText().toString().trim());
                        // An unchanged price only closes the popup, so no request or loading
                        // dialog is started.
                        if (price == currentEntity.Price) {
                            changePricePopu.dismiss();
                        } else {
                            getPresenter().adjustPrice(currentEntity, price);
                            changePricePopu.dismiss();
                            showLoaddingDialog();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        changePricePopu.dismiss();
                        // Closes any loading dialog still showing, since no request goes out on
                        // this path.
                        cancleDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 标记已出租
     */
    private void showMarkSureRentDialog(String content) {
        // Each call builds a new dialog; the final field holds the reference the listener needs to
        // close it.
        final CommonDialog commonDialog = new CommonDialog(this).setContent(content);
        commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (commonDialog != null)
                    commonDialog.dismiss();
                // Sends currentEntity with its price unchanged, as set by onSellPriceClick just
                // before.
                getPresenter().updatePrice(currentEntity);
                showLoaddingDialog();
            }

            @Override
            public void clickCancel() {
                if (commonDialog != null)
                    commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * 标记卖or租
     */
    private void showMarkSureSellOrRentDialog(String content, final OwnerHouseEntity ownerHouseEntity) {
        final CommonDialog commonDialog = new CommonDialog(this).setContent(content);
        commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (commonDialog != null)
                    commonDialog.dismiss();
                if (ownerHouseEntity != null)
                    getPresenter().removeHouse(ownerHouseEntity);
                showLoaddingDialog();
            }

            @Override
            public void clickCancel() {
                if (commonDialog != null)
                    commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * 删除提示框
     */
    private void showDeleteDialog(final OwnerHouseEntity ownerHouseEntity) {
        final CommonDialog commonDialog = new CommonDialog(this).setContent("是否确认删除?");
        commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (commonDialog != null)
                    commonDialog.dismiss();
                if (ownerHouseEntity != null)
                    getPresenter().deleteHouse(ownerHouseEntity);
                showLoaddingDialog();
            }

            @Override
            public void clickCancel() {
                if (commonDialog != null)
                    commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * 创建正在加载dialog
     */
    public void createLoadingDialog(Context context, String msg) {
        try {
            // Each call replaces the field, so cancleLoadingDialog can only close the most recent
            // dialog.
            loadingDialog = new LoadingDialog(context, msg);
            // Touches outside do not close it; it is meant to stay until cancleDialog runs.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁dialog
     */
    public void cancleLoadingDialog() {
        try {
            // Safe to call when no dialog was ever made or it is already gone.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetHouseListSuccess(OwnerHouseListEntity data) {
        // Stored before the null check, so a null reply puts the sell and rent buttons back into
        // the "please wait" state and leaves the list as it was.
        this.data = data;
        if (data == null)
            return;
        adapter.setItems(data.HouseList);
        checkDataIsEmpty();
    }

    private void checkDataIsEmpty() {
        // Switches between the empty-hint layout and the list, so only one of them shows at a
        // time.
        if (data.HouseList == null || data.HouseList.isEmpty()) {
            llyt_empty.setVisibility(View.VISIBLE);
            xrlv_ownerhouse.setVisibility(View.GONE);
        } else {
            llyt_empty.setVisibility(View.GONE);
            xrlv_ownerhouse.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeleteHouseSucceuss(OwnerHouseCallBackEntity ownerHouseCallBackEntity) {
        // Builds a probe with only the returned SourceId; remove matches an item only if
        // OwnerHouseEntity equality compares by Id.
        OwnerHouseEntity ownerHouseEntity = new OwnerHouseEntity();
        ownerHouseEntity.Id = ownerHouseCallBackEntity.SourceId;
        if (data.HouseList != null && !data.HouseList.isEmpty()) {
            // The local removal makes the item go away at once, and the refetch below then loads
            // the server's current list.
            data.HouseList.remove(ownerHouseEntity);
            adapter.setItems(data.HouseList);
            checkDataIsEmpty();
        }
        getPresenter().fetchHouseList();
    }

    @Override
    public void onAdjustpriceSucceuss(OwnerHouseCallBackEntity ownerHouseCallBackEntity) {
        // Same Id-only probe as the delete callback, used here with indexOf.
        OwnerHouseEntity ownerHouseEntity = new OwnerHouseEntity();
        ownerHouseEntity.Id = ownerHouseCallBackEntity.SourceId;
        // With no list there is nothing to update, and this path also skips the refetch.
        if (data.HouseList == null || data.HouseList.isEmpty())
            return;
        int index = data.HouseList.indexOf(ownerHouseEntity);
        // A listing not found leaves the list unchanged; a match takes the price the server
        // returned.
        if (index >= 0)
            data.HouseList.get(index).Price = ownerHouseCallBackEntity.Price;
        adapter.setItems(data.HouseList);
        checkDataIsEmpty();
        getPresenter().fetchHouseList();
    }

    @Override
    public void cancleDialog() {
        // The presenter calls this when a request finishes, through the view contract.
        cancleLoadingDialog();
    }

    public void showLoaddingDialog() {
        createLoadingDialog(this, "正在加载...");
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public OwnerHouseListContract.OwnerHouseListView getUiRealization() {
        return this;
    }

    /**
     * Inner class so it can reach the presenter; onDestroy unregisters it.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already admits only these two actions; each one reloads the list.
            if (intent.getAction().equals("action_POST_ownerhouse_sell") ||
                    intent.getAction().equals("action_POST_ownerhouse_rent")) {
                Logger2.log(TAG, "房源发布成功");
                getPresenter().fetchHouseList();
            }
        }
    }


    /**
     * 重写 解决popu 透明
     */
    private class OwnerPopupWindow extends PopupWindow {


        public OwnerPopupWindow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            WindowManager.LayoutParams layoutParams = MyOwnerHouseListActivity.this.getWindow().getAttributes();
            // Full opacity undoes the 0.3 set in showAtLocation.
            layoutParams.alpha = 1f;
            MyOwnerHouseListActivity.this.getWindow().setAttributes(layoutParams);
        }

        @Override
        public void showAtLocation(View parent, int gravity, int x, int y) {
            // The popup is shown first, then the activity window behind it is dimmed to 0.3 alpha.
            super.showAtLocation(parent, gravity, x, y);
            WindowManager.LayoutParams layoutParams = MyOwnerHouseListActivity.this.getWindow().getAttributes();
            layoutParams.alpha = 0.3f;
            // With FLAG_DIM_BEHIND set, the window behind the popup is dimmed.
            MyOwnerHouseListActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            MyOwnerHouseListActivity.this.getWindow().setAttributes(layoutParams);
        }
    }
}
