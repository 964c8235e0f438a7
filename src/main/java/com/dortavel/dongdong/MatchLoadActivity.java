/*
 * Loading screen that submits a housing demand (second-house, rent or loan) built from Intent
 * extras and then routes to the next screen. onCreate builds the views, queues the animations, and
 * then initData either sends a new demand chosen by SourceType or, when a DemandId was passed,
 * fetches matches directly. A successful second-house or rent send stores the returned id in
 * DemandId and continues to that same match fetch. isGetHouse and house_json carry the fetch
 * result into isShowDemand, which opens the match screen, posts FindHouseEvent and finishes. Loan
 * requests skip matching and open a customer-service chat instead.
 */
package com.dortavel.dongdong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.DemandApi;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.api.LoanApi;
import com.dortavel.api.RentDemandApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.callback.exception.ApiException;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.DemandMatchSourceRespone;
import com.dortavel.entity.FindHouseEvent;
import com.dortavel.entity.JsonRentSendDemand;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonSendDemand;
import com.dortavel.entity.SendDemandEvent;
import com.dortavel.entity.house.LoanEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MatchLoadActivity extends BaseActivity {
    private String TAG = MatchLoadActivity.class.getSimpleName();
    private FontTextView tv_message;
    private ImageView imgv_load, imgv_progress;
    private AnimationDrawable animationDrawable;
    /**
     * The message code the handler reacts to; any other what value is ignored.
     */
    private final int START_ANIM = 6;
    private Animation rotateAnimation = null;

    private int areaId;
    private int price;
    private int houseType;
    private int sourceType;
    private int loanType;
    private long LastReadDate;
    private int selBigAreaId;
    private int selSmallAreaId;
    private String selBigAreaName;
    private String selSmallAreaName;
    private int priceFrom, priceTo, loanDay, loanAmount, isSendPhone;
    private boolean isShow99;

    /**
     * Stays -1 until the match fetch returns, then becomes 1 on success or 0 on failure;
     * isShowDemand does nothing while it is negative.
     */
    private int isGetHouse = -1;
    /**
     * The raw JSON of a successful match reply, passed unparsed to the match screen; it stays
     * empty when the fetch fails.
     */
    private String house_json = "";

    /**
     * A value of 0 means no demand exists yet, so initData sends one first; a nonzero value skips
     * sending and goes straight to matching.
     */
    private int DemandId = 0;
    /**
     * Comma-separated room numbers built from the houseType bit mask in initData, together with
     * their display names in the next field.
     */
    private String unitTypeStr = "";
    private String unitTypeStrName = "";

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_ANIM:
                    animationDrawable.start();//播放动画

                    // rotateAnimation is loaded in initView, which onCreate calls before PlayAnim
                    // posts this message, so it is already set here.
                    LinearInterpolator lin = new LinearInterpolator();
                    rotateAnimation.setInterpolator(lin);
                    imgv_progress.startAnimation(rotateAnimation);
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_load);
        // The order matters: PlayAnim needs imgv_load from initView, and initData may set
        // tv_message and start network calls whose callbacks use the views.
        initView();
        PlayAnim();
        initData();
    }

    private void initView() {
        tv_message = (FontTextView) findViewById(R.id.tv_message);
        imgv_load = (ImageView) findViewById(R.id.imgv_load);
        imgv_progress = (ImageView) findViewById(R.id.imgv_progress);
        //加载动画
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.match_rotate);



    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            sourceType = intent.getIntExtra("SourceType", 0);
            DemandId = intent.getIntExtra("DemandId", 0);
            // LastReadDate arrives as a string extra. A missing or empty value becomes 0 (null
            // gives "0" and then 0L); a non-numeric string makes Long.parseLong throw
            // NumberFormatException.
            LastReadDate = Long.parseLong(StringUtils.isEmpty(intent.getStringExtra("LastReadDate"))?String.valueOf(0):intent.getStringExtra("LastReadDate"));

            areaId = intent.getIntExtra("AreaId", 0);
            price = intent.getIntExtra("Price", 0);
            houseType = intent.getIntExtra("HouseType", 0);
            selBigAreaId = intent.getIntExtra("selBigAreaId", 0);
            selSmallAreaId = intent.getIntExtra("selSmallAreaId", 0);
            selBigAreaName = intent.getStringExtra("selBigAreaName");
            selSmallAreaName = intent.getStringExtra("selSmallAreaName");
            priceFrom = intent.getIntExtra("PriceFrom", 0);
            priceTo = intent.getIntExtra("PriceTo", 0);
            isShow99 = intent.getBooleanExtra("isShow99", false);

            // houseType is a bit mask: 1 is one room, 2 two rooms, 4 three rooms and 8 four rooms.
            // Each set bit appends its number, with a leading comma only if an earlier bit was
            // set. E.g. houseType 10 (2|8) gives "2,4" plus the matching names; bits above 8 are
            // ignored.
            StringBuilder unitTypeBuilder = new StringBuilder();
            StringBuilder unitTypeNameBuilder = new StringBuilder();
            boolean is1, is2, is3;
            is1 = is2 = is3 = false;

            if ((houseType & 1) == 1) {
                unitTypeBuilder.append("1");
                unitTypeNameBuilder.append(getString(R.string.one_room));
                is1 = true;
            }
            if ((houseType & 2) == 2) {
                unitTypeBuilder.append(is1 == true ? ",2" : "2");
                unitTypeNameBuilder.append(is1 == true ? ("," + getString(R.string.two_room)) : getString(R.string.two_room));
                is2 = true;
            }
            if ((houseType & 4) == 4) {
                unitTypeBuilder.append((is1 == true || is2 == true) ? ",3" : "3");
                unitTypeNameBuilder.append((is1 == true || is2 == true) ? ("," + getString(R.string.three_room)) : getString(R.string.three_room));
                is3 = true;
            }
            if ((houseType & 8) == 8) {
                unitTypeBuilder.append((is1 == true || is2 == true || is3 == true) ? ",4" : "4");
                unitTypeNameBuilder.append((is1 == true || is2 == true || is3 == true) ? ("," + getString(R.string.four_room)) : getString(R.string.four_room));
            }
            unitTypeStr = unitTypeBuilder.toString();
            unitTypeStrName = unitTypeNameBuilder.toString();
        }
         // With no DemandId the demand is sent first. SourceType 1 sends a second-house demand, 2
         // a rent demand and 3 a loan; any other value starts no request and the animation keeps
         // running.
         if (DemandId == 0) {
            switch (sourceType) {
                case 1:
                    sendSecondHouseDemand();
                    break;
                case 2:
                    sendRentingHouseDemand();
                    break;
                case 3:
                    // Loan fields are read only on this path; extras that are absent default to 0.
                    if (intent != null) {
                        loanDay = intent.getIntExtra("LoanDay", 0);
                        loanAmount = intent.getIntExtra("LoanAmount", 0);
                        loanType = intent.getIntExtra("LoanType", 0);
                        isSendPhone = intent.getIntExtra("IsSendPhone", 0);
                    }
                    sendLoanDemand();
                    break;
            }

        } else {
            // For an existing demand, sending is skipped and the unitTypeStr built above filters
            // the match query.
            tv_message.setText("加载中");
            getMatchHouseList();
        }
    }

    /**
     * 播放帧动画
     */
    private void PlayAnim() {
        // The drawable is read back from the view after it is set; bg_match_load must inflate to
        // an AnimationDrawable, or the cast throws ClassCastException.
        imgv_load.setImageResource(R.drawable.bg_match_load);
        animationDrawable = (AnimationDrawable) imgv_load.getDrawable();
        handler.sendEmptyMessageDelayed(START_ANIM, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending send and match-fetch callbacks so they do not run against a
        // destroyed screen. The loan callback checks isActivityDead instead.
        sendRentListener.cancel();
        sendDemandListener.cancel();
        getDongSourceSearchListByDemandListener.cancel();
    }

    /**
     * Callback for the second-house send. On error it toasts the exception message, clears
     * AppContext.isResetSendDemand and closes the screen; a reply goes to dealSecondHouseDemand.
     */
    private StringObserver sendDemandListener = new StringObserver() {
        @Override
        public void onError(Throwable e) {
            IntentNavigator.showToast(MatchLoadActivity.this, e.getMessage());
            AppContext.isResetSendDemand = false;
            finish();
        }

        @Override
        public void onNext(String response) {
            dealSecondHouseDemand(response);

        }
    };

    /**
     * Sends area, price and the raw houseType mask as Beds, not the comma list used for matching.
     */
    private void sendSecondHouseDemand() {
        tv_message.setText("正在发送");
        HashMap<String, Object> params = new HashMap<>();
        params.put("Area", areaId);
        params.put("Price", price);
        params.put("Beds", houseType);
        DemandApi.sendDemand(params, sendDemandListener);
    }

    /**
     * Callback for the rent send. It mirrors the second-house listener but clears
     * isResetSendRentDemand and toasts e.toString() on error.
     */
    private StringObserver sendRentListener = new StringObserver() {

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(MatchLoadActivity.this)) return;
            IntentNavigator.showToast(MatchLoadActivity.this, e.toString());
            AppContext.isResetSendRentDemand = false;
            finish();
        }

        @Override
        public void onNext(String response) {
            if (LifecycleUtils.isActivityDead(MatchLoadActivity.this)) return;
            dealRentingHouseDemand(response);
        }
    };

    private void sendRentingHouseDemand() {
        tv_message.setText("正在发送");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Area", areaId);
        params.put("Price", price);
        params.put("Beds", houseType);
        RentDemandApi.sendRentDemand( params, sendRentListener);
    }

    //按揭
    private void sendLoanDemand() {
        tv_message.setText("正在发送");
        // An ApiException toasts its own message, and any other error is shown as a network error;
        // both paths finish the screen.
        LoanApi.applyLoan(loanDay,loanAmount, loanType, isSendPhone, new StringObserver() {
            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(MatchLoadActivity.this)) return;
                if(e instanceof ApiException){
                    IntentNavigator.showToast(getApplicationContext(),e.getMessage());
                }else{
                    NetworkUtils.showNetworkError(MatchLoadActivity.this);
                }
                finish();
            }

            @Override
            public void onNext(String response) {
                if (LifecycleUtils.isActivityDead(MatchLoadActivity.this)) return;
                dealLoanDemand(response);
            }
        });
    }

    /**
     * Callback for the match fetch. On error it sets isGetHouse to 0, so isShowDemand still opens
     * the match screen with an empty house_json before the network error is shown.
     */
    private StringObserver getDongSourceSearchListByDemandListener = new StringObserver() {

        @Override
        public void onError(Throwable e) {
            isGetHouse = 0;
            isShowDemand();
            NetworkUtils.showNetworkError(MatchLoadActivity.this);
            finish();
        }

        @Override
        public void onNext(String response) {
            dealMatchHouseList(response);
        }
    };



    private void getMatchHouseList() {
        // Filters by source type, area, price range and the comma-joined room list rather than the
        // raw mask.
        HouseSourceApi.getDongSourceSearchListByDemand(sourceType, areaId, priceFrom, priceTo, unitTypeStr, getDongSourceSearchListByDemandListener);
    }

    private void dealMatchHouseList(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<JsonResponse<DemandMatchSourceRespone, Object>>() {
        }.getType();
        JsonResponse<DemandMatchSourceRespone, Object> getModel = gson.fromJson(response, type);
        // A non-200 code still reaches isShowDemand with isGetHouse 0, so the match screen opens
        // with an empty house_json instead of this screen staying open.
        if (getModel.StatsCode == 200) {
            isGetHouse = 1;
            house_json = response;
        } else {
            isGetHouse = 0;
        }
        isShowDemand();
    }

    /**
     * Acts only once isGetHouse is set. The sixth argument is 0 for sourceType 1 and 1 for
     * sourceType 2; other source types skip navigation but still post FindHouseEvent and finish.
     */
    private void isShowDemand() {
        if (isGetHouse >= 0) {
            switch (sourceType) {
                case 1:
                    IntentNavigator.startDemandMatch(this, DemandId, house_json, unitTypeStr, unitTypeStrName, 0, areaId, houseType, selBigAreaId, selSmallAreaId, selBigAreaName, selSmallAreaName, price, priceFrom, priceTo, isShow99);
                    break;
                case 2:
                    IntentNavigator.startDemandMatch(this, DemandId, house_json, unitTypeStr, unitTypeStrName, 1, areaId, houseType, selBigAreaId, selSmallAreaId, selBigAreaName, selSmallAreaName, price, priceFrom, priceTo, isShow99);
                    break;
            }
            EventBus.getDefault().post(new FindHouseEvent());
            finish();
        }
    }

    private void dealSecondHouseDemand(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<JsonResponse<JsonSendDemand, String>>() {
        }.getType();
        JsonResponse<JsonSendDemand, String> getModel = gson.fromJson(response, type);
        // If a 200 reply has null Data, nothing further happens and the loading screen stays open.
        if (getModel.StatsCode == 200) {
            if (getModel.Data != null) {
                JsonSendDemand sendDemand = getModel.Data;
                // IsRepetition 0 means the demand was accepted, so its id becomes DemandId and
                // matching starts. Any other value posts the existing id, LastReadDate and flag in
                // a SendDemandEvent and finishes.
                if (sendDemand.IsRepetition == 0) {//0可添加
                    DemandId = sendDemand.DemandId;
                    tv_message.setText(R.string.match_load_nobroker_tip);
                    AppContext.isResetSendDemand = false;
                    getMatchHouseList();
                } else {//有重复
                    EventBus.getDefault().post(new SendDemandEvent(sourceType, getModel.Message, sendDemand.DemandId, sendDemand.LastReadDate,sendDemand.IsRepetition));
                    finish();
                }
            }
        } else {
            IntentNavigator.showToast(MatchLoadActivity.this, getModel.Message);
            finish();
        }
    }

    private void dealRentingHouseDemand(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<JsonResponse<JsonRentSendDemand, String>>() {
        }.getType();
        JsonResponse<JsonRentSendDemand, String> getModel = gson.fromJson(response, type);
        if (getModel.StatsCode == 200) {
            if (getModel.Data != null) {
                JsonRentSendDemand sendDemand = getModel.Data;
                if (sendDemand.IsRepetition == 0) {//0可添加
                    // Rent replies carry the id as RentDemandId, which goes into the same DemandId
                    // used by the match fetch.
                    DemandId = sendDemand.RentDemandId;
                    tv_message.setText(R.string.match_load_nobroker_tip);
                    AppContext.isResetSendRentDemand = false;
                    getMatchHouseList();
                } else {
                    EventBus.getDefault().post(new SendDemandEvent(sourceType, getModel.Message, sendDemand.RentDemandId, sendDemand.LastReadDate,sendDemand.IsRepetition));
                    finish();
                }
            }
        } else {
            IntentNavigator.showToast(MatchLoadActivity.this, getModel.Message);
            finish();
        }
    }

    //按揭需求
    private void dealLoanDemand(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<JsonResponse<LoanEntity, String>>() {
        }.getType();
        JsonResponse<LoanEntity,  String> getModel = gson.fromJson(response, type);
        // A 200 reply with Data opens a customer-service chat using the id from Data; otherwise
        // the server message is toasted. finish runs on every path.
        if (getModel.StatsCode == 200) {
            if (getModel.Data != null) {
                IntentNavigator.startCustomerServiceChat(this, getModel.Data.NeteaseId, 0, 2);
            }else{
                IntentNavigator.showToast(getApplicationContext(), getModel.Message);
            }
        } else {
            IntentNavigator.showToast(getApplicationContext(), getModel.Message);
        }
        finish();
    }
}
