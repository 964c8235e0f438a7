/*
 * Drives the post-viewing evaluation screen for a booking. onCreate registers a complaint
 * broadcast receiver, builds the views, then reads the booking and broker ids from the intent and
 * requests the broker's details. getEvaluateListener stores that reply and posts runnable to fill
 * in the broker header. The send button reads the star rating, the checked tags (as a bit mask)
 * and the text, then submits them; evaluateListener then finishes the screen on success.
 * isLoadComplete and isComplain gate the call-phone and complaint actions, and onDestroy cancels
 * both request observers and unregisters the receiver.
 */
package com.dortavel.dongdong;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.BookingHouseApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.Logger2;
import com.dortavel.entity.EvaluateInfoEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.CreditworthinessHelper;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BookingEvaluateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The activity itself, used as the Context for toasts, dialogs and navigation calls.
     */
    private BookingEvaluateActivity mContext = BookingEvaluateActivity.this;

    /**
     * Listens for the complaint-refresh broadcast. While the activity is still alive, it marks the
     * booking as complained and relabels the action, so later taps on that action no longer open
     * the complaint screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!LifecycleUtils.isActivityDestroyed(BookingEvaluateActivity.this)) {
                isComplain = true;
                tv_action.setText("已投诉");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_evaluate);

        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter("action_lookhouse_complaint_refresh");
        registerReceiver(receiver, filter);

        // initUI must run first because initData writes into tv_action, which initUI looks up.
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both the submit observer and the broker-info observer; their onCancel overrides
        // close the loading dialog.
        evaluateListener.cancel();
        getEvaluateListener.cancel();

        unregisterReceiver(receiver);
    }

    private EditText et_suggest;
    private ArrayList<CheckBox> checkBoxs;
    private ImageButton imgbtn_back;
    private TextView tv_action, tv_evaluation, tv_details_brokername, tv_look_count;
    private RatingBar ratingBar;
    private Button btn_send;
    private ImageView imgv_broker_header, iv_creditworthiness;
    private LinearLayout llyt_call_phone;// 打电话
    private EvaluateInfoEntity evaluateInfoEntity;
    /**
     * Set only when the broker info arrives with non-null Data; the call-phone click checks it so
     * that evaluateInfoEntity is not read while it is still null.
     */
    private boolean isLoadComplete;// 经纪人的信息加载完毕
    /**
     * Starts from the launching intent and turns true on the complaint broadcast; while it is
     * true, tapping the complaint action does nothing.
     */
    private boolean isComplain;// 是否投诉过

    private void initUI() {
        et_suggest = (EditText) findViewById(R.id.et_suggest);

        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        imgbtn_back.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.booking_evaluation_title));

        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setVisibility(View.VISIBLE);
        tv_action.setText(getResources().getString(R.string.booking_evaluation_complaint));
        tv_action.setOnClickListener(this);

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(ratingBarChangeListener);

        tv_evaluation = (TextView) findViewById(R.id.tv_evaluation);

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        imgv_broker_header = (ImageView) findViewById(R.id.imgv_broker_header);
        tv_details_brokername = (TextView) findViewById(R.id.tv_details_brokername);
        llyt_call_phone = (LinearLayout) findViewById(R.id.llyt_call_phone);
        iv_creditworthiness = (ImageView) findViewById(R.id.iv_creditworthiness);
        tv_look_count = (TextView) findViewById(R.id.tv_look_count);
        llyt_call_phone.setOnClickListener(this);

        // Filling checkBoxs here fixes the order that getEvaluateType later turns into bit
        // positions.
        initEvaCheckBox();
    }

    /**
     * BrokerId, SourceID and BookingId come from intent extras and default to 0 when absent; Star
     * and EvaluateText are filled from the form only at submit.
     */
    private int Star, EvaluateType, BookingId, BrokerId, SourceID;
    private String EvaluateText;

    /**
     * The float rating is truncated to a whole star count to pick the label, so 3.5 stars shows
     * the same text as 3. A rating of 0 is pushed back to one star, so once the bar is touched at
     * least one star stays set.
     */
    private RatingBar.OnRatingBarChangeListener ratingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            Logger2.e("OnRatingBarChangeListener", "rating:" + rating);
            Logger2.e("OnRatingBarChangeListener", "fromUser:" + fromUser);
            String str = "";
            switch ((int) rating) {
                case 0:
                    str = "不满意";
                    ratingBar.setRating(1);
                    break;
                case 1:
                    str = "不满意";
                    break;
                case 2:
                    str = "很一般";
                    break;
                case 3:
                    str = "还行";
                    break;
                case 4:
                    str = "不错";
                    break;
                case 5:
                    str = "很满意";
                    break;
                default:
                    break;
            }
            tv_evaluation.setText(str);
        }
    };

    /**
     * Collects the check boxes from the first row, then the second, so each box's index in
     * checkBoxs, and with it its bit in getEvaluateType, follows that order.
     */
    private void initEvaCheckBox() {
        LinearLayout llyt_checks1 = (LinearLayout) findViewById(R.id.llyt_checks1);
        LinearLayout llyt_checks2 = (LinearLayout) findViewById(R.id.llyt_checks2);
        checkBoxs = new ArrayList<>();
        getAllCheckBoxs(llyt_checks1);
        getAllCheckBoxs(llyt_checks2);
    }

    /**
     * Every direct child of the group is cast to CheckBox, so any other kind of view placed in
     * these rows fails with ClassCastException.
     */
    private void getAllCheckBoxs(ViewGroup v) {
        int childs = v.getChildCount();

        for (int i = 0; i < childs; i++) {
            CheckBox o = (CheckBox) v.getChildAt(i);
            checkBoxs.add(o);
        }
    }

    /**
     * The complaint label is set from the intent before the broker request starts, so it is
     * correct even if that request fails.
     */
    private void initData() {
        BrokerId = getIntent().getIntExtra("BrokerId", 0);
        SourceID = getIntent().getIntExtra("SourceID", 0);
        BookingId = getIntent().getIntExtra("BookingId", 0);
        isComplain = getIntent().getBooleanExtra("isComplain", false);
        tv_action.setText(isComplain ? "已投诉" : "投诉");

        // The reply is handled by getEvaluateListener, which loads the broker details rather than
        // submitting anything.
        BookingHouseApi.getEvaluateInfo(BrokerId, getEvaluateListener);
    }

    /**
     * Handles the reply to the submission. On StatsCode 200 it broadcasts an appraisal refresh and
     * finishes the screen; the server's Message is toasted in every case, success included.
     */
    private StringObserver evaluateListener = new StringObserver() {
        Type mType = new TypeToken<JsonResponse<Object, Object>>() {
        }.getType();

        @Override
        public void onNext(String s) {
            // Parsed with Object type arguments because only StatsCode and Message are read from
            // this reply.
            JsonResponse<Object, Object> result = new Gson().fromJson(s, mType);
            cancleLoadingDialog();
            if (result.StatsCode == 200) {
                Intent mIntent = new Intent("action_lookhouse_appraise_refresh");
                BookingEvaluateActivity.this.sendBroadcast(mIntent);
                mContext.finish();
            }

            IntentNavigator.showToast((Context) mContext, (Object) result.Message);
        }

        @Override
        public void onError(Throwable e) {
            cancleLoadingDialog();
            IntentNavigator.showToast((Context) mContext,
                    (Object) getResources().getString(R.string.check_your_network_connection));
        }

        @Override
        public void onCancel() {
            super.onCancel();
            cancleLoadingDialog();
        }
    };

    /**
     * Shows the broker's number in a custom dialog. Tapping the detail text starts the call and
     * then closes the dialog; tapping cancel only closes it, and touching outside the dialog also
     * dismisses it.
     */
    @SuppressLint("InflateParams")
    private void showCallPhoneAlertDialog(final String telePhone) {

        View dialogView = LayoutInflater.from(this).inflate(R.layout.alertdialog_callphone, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        FontTextView tv_callphone_detail = (FontTextView) dialogView.findViewById(R.id.tv_callphone_detail);
        FontTextView tv_cancel = (FontTextView) dialogView.findViewById(R.id.tv_cancel);

        FontTextView tv_telphone_num = (FontTextView) dialogView.findViewById(R.id.tv_telphone_num);
        tv_telphone_num.setText(telePhone);
        dialog.show();
        tv_callphone_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentNavigator.startCallPhone(mContext, telePhone);
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Loads the broker details for BrokerId. On a 200 reply with data, it stores the entity, sets
     * isLoadComplete and posts runnable to fill the header. Any other status, or null data, leaves
     * the header empty and shows no message.
     */
    private StringObserver getEvaluateListener = new StringObserver() {
        Type mType = new TypeToken<JsonResponse<EvaluateInfoEntity, Object>>() {
        }.getType();

        @Override
        public void onNext(String s) {
            JsonResponse<EvaluateInfoEntity, Object> result = new Gson().fromJson(s, mType);
            cancleLoadingDialog();
            if (result.StatsCode == 200) {// 请求成功
                if (result.Data != null) {
                    isLoadComplete = true;
                    evaluateInfoEntity = result.Data;
                    mHandler.post(runnable);// 加载完毕后刷新UI
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            cancleLoadingDialog();
            IntentNavigator.showToast((Context) mContext,
                    (Object) getResources().getString(R.string.check_your_network_connection));
        }

        @Override
        public void onCancel() {
            super.onCancel();
            cancleLoadingDialog();
        }
    };

    /**
     * Created while the activity is being constructed on the main thread, so runnable runs on the
     * main looper where views may be touched.
     */
    private Handler mHandler = new Handler();
    /**
     * Reads evaluateInfoEntity without a null check, so it may only be posted after that field is
     * set, as getEvaluateListener does.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tv_details_brokername.setText(evaluateInfoEntity.NickName);

            CreditworthinessHelper.setCreditworthinessIcon(iv_creditworthiness, evaluateInfoEntity.StarLevel);
            // Appending "" turns the count into text; an int passed straight to setText would be
            // taken as a string resource id.
            tv_look_count.setText(evaluateInfoEntity.BookingHouseCount + "");

            // 经纪人头像赋值
            if (!TextUtils.isEmpty(evaluateInfoEntity.UserFace))
                com.bumptech.glide.Glide.with(mContext).load(evaluateInfoEntity.UserFace).placeholder(R.drawable.ic_user_man_head).into(imgv_broker_header);
        }
    };

    /**
     * 将选中的评价标签按位组合成评价类型
     */
    private int getEvaluateType() {
        // Bit i is set when box i is checked. For example, boxes 0 and 2 checked give 1 + 4 = 5,
        // and no boxes checked gives 0.
        int type = 0;
        for (int i = 0; i < checkBoxs.size(); i++) {
            if (checkBoxs.get(i).isChecked()) {
                type += (1 << i);
            }
        }
        return type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                mContext.finish();
                break;
            case R.id.tv_action:
                // The complaint screen opens only if no complaint is recorded yet; the trailing 2
                // is passed as it stands.
                if (!isComplain) {
                    IntentNavigator.startComplain(mContext, BrokerId, BookingId, 2);
                }
                break;
            case R.id.btn_send:// 提交
                EvaluateText = et_suggest.getText().toString().trim();
                int rating = (int) ratingBar.getRating();
                // A bar left at zero blocks the submission with a prompt, so no request is sent
                // without a star count.
                if (rating == 0) {
                    IntentNavigator.showToast((Context) mContext, (Object) "请评价服务");
                    return;
                }
                Star = rating;
                // The loading dialog opened here is closed by each of evaluateListener's
                // callbacks: onNext, onError and onCancel.
                createLoadingDialog(mContext, "正在提交...");
                // The tags are read from the check boxes at the moment of sending, so later
                // toggles have no effect on this request.
                BookingHouseApi.evaluate(BookingId, Star, getEvaluateType(), EvaluateText,
                        evaluateListener);
                break;
            case R.id.llyt_call_phone:// 打电话
                if (!isLoadComplete) {
                    IntentNavigator.showToast((Context) mContext, (Object) "正在加载经纪人信息...");
                    return;
                }
                // Safe to read here only because isLoadComplete guarantees evaluateInfoEntity was
                // set.
                showCallPhoneAlertDialog(evaluateInfoEntity.UserPhone);
                break;

            default:
                break;
        }
    }
}
